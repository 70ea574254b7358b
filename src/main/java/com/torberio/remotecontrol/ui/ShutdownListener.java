/*
 * Callback run when the dispatcher delivers a shutdown event.
 */
package com.torberio.remotecontrol.ui;

public interface ShutdownListener {
    void onShutdown();
}
