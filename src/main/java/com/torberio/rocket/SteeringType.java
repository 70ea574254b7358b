/*
 * Steering modes a function can use; MacroFunctionFragment picks its diagram image by them.
 */
package com.torberio.rocket;

public enum SteeringType {
	Car,
	Camera,
	CameraCar
}
