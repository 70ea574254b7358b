package com.torberio.rocket;

/**
 * Chooses the steering for a steering type: CameraSteering for Camera, CarSteering for any other.
 */
public class BaseSteering implements Steering {
	private final SteeringType steeringType;

	public BaseSteering(SteeringType steeringType) {
		this.steeringType = steeringType;
	}

	public Steering getStrategy() {
		if (steeringType == SteeringType.Camera) {
			return new CameraSteering(steeringType);
		}
		return new CarSteering(steeringType);
	}

	@Override
	public SteeringResult computeSteering(float steeringDegrees, double steeringForce, double range) {
		return getStrategy().computeSteering(steeringDegrees, steeringForce, range);
	}
}
