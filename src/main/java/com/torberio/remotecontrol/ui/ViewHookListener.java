/*
 * Callback that receives a fragment's view right after it is inflated.
 */
package com.torberio.remotecontrol.ui;

import android.view.View;

public interface ViewHookListener {
    
    void onCreateViewHook(View view);
}
