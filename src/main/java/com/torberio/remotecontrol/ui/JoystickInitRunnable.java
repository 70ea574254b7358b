/*
 * Creates a Joystick from the application context and the remote's steering setting, then hands it
 * to the callback on whichever thread runs this.
 */
package com.torberio.remotecontrol.ui;

import com.torberio.rocket.App;

import jmedeisis.bugstick.Joystick;

class JoystickInitRunnable implements Runnable {
    final Remote remote;
    private final JoystickReadyListener callback;

    JoystickInitRunnable(Remote remote, JoystickReadyListener callback) {
        this.remote = remote;
        this.callback = callback;
    }

    public void run() {
        Joystick joy = new Joystick(App.getContext(), remote.getSteering());
        callback.onJoystickReady(joy);
    }
}
