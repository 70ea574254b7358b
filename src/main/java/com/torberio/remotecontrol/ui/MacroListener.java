/*
 * Callback run when the dispatcher delivers a macro event.
 */
package com.torberio.remotecontrol.ui;

public interface MacroListener {
    void onMacro();
}
