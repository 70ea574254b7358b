/*
 * Holds one page's settings: a display name, an id, the macro function name, a steering type
 * chosen from an integer code, and a Trim callback.
 */
package com.torberio.remotecontrol.ui;

import co.dalsaro.raspberrypi.io.MACROFUNCTION;

import com.torberio.rocket.SteeringType;

public class PageConfig {
    public String name;
    public int pageId;
    public String function; // underlying function
    private SteeringType steeringType;
    private Trim callback;
    public int pageIndex;

    public PageConfig (String function) {
        this.function = function;
    }

    public PageConfig (String name, int pageId) {
        this.name = name;
        this.pageId = pageId;
        // Pages built from a name and an id start with the UNKNOWN function name.
        function = MACROFUNCTION.UNKNOWN.name();
    }

    public CharSequence getFunction() {
        return function;
    }

    /**
     * Maps 1 to Camera and 2 to CameraCar, and every other value, 0 included, to Car. Until this
     * is called, getSteeringType returns null.
     */
    public void setSteeringType(int steering) {
        switch (steering) {
            case 1: steeringType = SteeringType.Camera;
                break;
            case 2: steeringType = SteeringType.CameraCar;
                break;
            default: steeringType = SteeringType.Car;
                break;
        }
    }

    public void setCallback (Trim callback) {
        this.callback = callback;
    }

    public Trim getCallback () {
        return callback;
    }

    public SteeringType getSteeringType() {
        return steeringType;
    }

}
