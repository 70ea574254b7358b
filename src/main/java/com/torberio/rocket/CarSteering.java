/*
 * Turns a joystick angle and force into two signed amounts scaled by range, logs them as P and T,
 * and returns them with 0 as the third value.
 */
package com.torberio.rocket;

import android.util.Log;

public class CarSteering extends BaseSteering {
	
    public CarSteering(SteeringType steeringType) {
    	super(null);
	}

	@Override
	public SteeringResult computeSteering(float steeringDegrees, double force,
			double range) {
		// The angle is scaled by 1.5 first: 60 degrees becomes 90, so cos gives about 0 and sin
		// gives the full force. Ceil rounds upward, so 49.2 becomes 50 and -49.8 becomes -49.
		float direction = steeringDegrees + steeringDegrees / 2f;
            double radians = direction * Math.PI / 180d;
            double left = force * Math.cos(radians);
            double right = force * Math.sin(radians);
            int leftTurn = (int)Math.ceil(left * range);
            int rightTurn = (int)Math.ceil(right * range);
            Log.d("Joystick", String.format("Joystick D: %f P: 0x%04x T: 0x%04x", direction, leftTurn, rightTurn));
         return new SteeringResult(leftTurn, rightTurn, 0x0000);
	}

}
