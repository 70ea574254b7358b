/*
 * Shows joystick input on screen. Each update writes the angle and magnitude into their text views
 * through the given formats and sets the joystick view's velocity from the same reading.
 * resetJoystick restores the idle texts and stops the view, while onReset does nothing.
 */
package com.torberio.rocket;

import android.widget.TextView;

class JoystickListener implements jmedeisis.bugstick.JoystickListener {
		final JoystickActivity activity;
		private final TextView angleView;
		private final String angleFormat;
		private final TextView magnitudeView;
		private final String magnitudeFormat;
		private final JoystickView joystickView;
		private final String idleAngleText;
		private final String idleMagnitudeText;

		JoystickListener(JoystickActivity activity, TextView angleView, String degreesText, TextView magnitudeView, String magnitudeText, JoystickView joystickView, String idleAngle, String idleMagnitude) {
			this.activity = activity;
			this.angleView = angleView;
			this.angleFormat = degreesText;
			this.magnitudeView = magnitudeView;
			this.magnitudeFormat = magnitudeText;
			this.joystickView = joystickView;
			this.idleAngleText = idleAngle;
			this.idleMagnitudeText = idleMagnitude;
		}

		@Override
		public void updateJoystick(float degrees, float magnitude, SteeringType steeringType) {
			// Each format receives one float, so its specifier must accept a floating-point value,
			// such as %.1f.
			angleView.setText(String.format(angleFormat, degrees));
			magnitudeView.setText(String.format(magnitudeFormat, magnitude));

			// animate the joystick view
			double radians = degrees * Math.PI / 180d;
			// Converts the polar reading into a velocity of up to 300 per unit of magnitude. The y
			// value is negated because screen y grows downward, so at 90 degrees and magnitude
			// 0.5, x is about 0 and y is -150.
			float offsetX = (float) Math.cos(radians) * magnitude * 300f;
			float offsetY = -(float) Math.sin(radians) * magnitude * 300f;
			joystickView.setVelocity(offsetX, offsetY);
		}

		@Override
		public void onReset() {
		}

		@Override
		public void resetJoystick() {
			angleView.setText(idleAngleText);
			magnitudeView.setText(idleMagnitudeText);
			joystickView.setVelocity(0, 0);
		}
	}
