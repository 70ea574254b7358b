package com.torberio.rocket;

/**
 * Wheel powers computed from a joystick position, and the direction: 0 or more drives on, below
 * 0 reverses.
 */
public class SteeringResult {
	private final int leftPower;
	private final int rightPower;
	private final int direction;

	public SteeringResult(int leftPower, int rightPower, int direction) {
		this.leftPower = leftPower;
		this.rightPower = rightPower;
		this.direction = direction;
	}

	public int getLeftPower() {
		return leftPower;
	}

	public int getRightPower() {
		return rightPower;
	}

	public int getDirection() {
		return direction;
	}
}
