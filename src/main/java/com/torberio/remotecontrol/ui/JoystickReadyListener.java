/*
 * Receives a joystick once it has been created.
 */
package com.torberio.remotecontrol.ui;

import jmedeisis.bugstick.Joystick;

public interface JoystickReadyListener {
    void onJoystickReady(Joystick result);
}
