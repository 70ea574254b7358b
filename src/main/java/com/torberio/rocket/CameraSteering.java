/*
 * Turns a joystick angle and force into left and right turn amounts for camera steering, logs
 * them, and returns both as absolute values along with the right amount with its sign kept.
 */
package com.torberio.rocket;

import android.util.Log;

public class CameraSteering extends BaseSteering {
	
    public CameraSteering(SteeringType steeringType) {
    	super(null);
	}

	@Override
	public SteeringResult computeSteering(float steeringDegrees, double force,
			double range) {
		float direction = steeringDegrees + steeringDegrees / 2f;
            double radians = direction * Math.PI / 180d;
            double left = force * Math.cos(radians);
            double right = force * Math.sin(radians);
            int leftTurn = (int)Math.ceil(left * range);
        	int rightTurn = (int)Math.ceil(right * range);
        	// The sign is kept before abs so the turn's direction survives; a right amount of -50
        	// is returned as both 50 and -50.
        	int signedRightTurn = rightTurn;
        	leftTurn = (int)Math.abs(leftTurn);
            rightTurn = (int)Math.abs(rightTurn);
            Log.d("Joystick", String.format("Joystick D: %f R: 0x%04x L: 0x%04x", direction, leftTurn, rightTurn));
         return new SteeringResult(leftTurn, rightTurn, signedRightTurn);
	}

}
