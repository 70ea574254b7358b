/*
 * Callback run when the dispatcher delivers a setup event.
 */
package com.torberio.remotecontrol.ui;

public interface SetupListener {
    void onSetup();
}
