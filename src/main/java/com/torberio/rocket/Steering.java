/*
 * Contract for turning a joystick angle, force and output range into a SteeringResult.
 */
package com.torberio.rocket;

public interface Steering {
 SteeringResult computeSteering(float steeringDegrees, double steeringForce, double range);
}
