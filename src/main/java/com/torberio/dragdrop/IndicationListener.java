/*
 * Lets a flash task step a view's indication level and report the final level.
 */
package com.torberio.dragdrop;

public interface IndicationListener {

    public void setIndicationLevel(int indicationLevel);
    public void onIndicationFinished(int levelAfterIndication);
}
