/*
 * Stand-in for the listener of the Bugstick joystick, which no registry here serves, in the
 * spelling this app implements it with.
 */
package jmedeisis.bugstick;

import com.torberio.rocket.SteeringType;

public interface JoystickListener {
    /**
     * The stick is pressed.
     */
    void onReset();

    /**
     * The stick is moved: degrees counter-clockwise from the right (0 to 360), offset from 0 at
     * the centre to 1 at the edge.
     */
    void updateJoystick(float degrees, float offset, SteeringType steeringType);

    /**
     * The stick is released.
     */
    void resetJoystick();
}
