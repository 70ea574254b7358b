/*
 * Page callbacks that combine clicks, long clicks, touches and view creation with config changes
 * and navigation.
 */
package com.torberio.remotecontrol.ui;

import android.view.View;

public interface PageEventListener extends View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ViewHookListener
{ 
    void onConfigChanged(PageConfig config);
    void onNavigateThere (View v);
}
