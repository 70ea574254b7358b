package com.torberio.rocket;

import android.util.Log;

public class CarSteering extends BaseSteering {
	
    public CarSteering(SteeringType steeringType) {
    	super(null);
	}

	@Override
	public SteeringResult computeSteering(float steeringDegrees, double force,
			double range) {
		// The angle is scaled by 1.5, so 30° becomes 45°.
		float direction = (float)(steeringDegrees + steeringDegrees / 2f);
            double radd = direction * Math.PI / 180d;
            double left = force * Math.cos(radd);
            double right = force * Math.sin(radd);
            // ceil rounds up. At 45° with force 1 and range 100, both outputs are ceil(70.7) = 71.
            // The third value is always 0.
            int left_pos = (int)Math.ceil(left * range);
            int top_pos = (int)Math.ceil(right * range);
            Log.d("Joystick", String.format("Joystick D: %f P: 0x%04x T: 0x%04x", direction, left_pos, top_pos));
         return new SteeringResult(left_pos, top_pos, 0x0000);
	}

}
