/*
 * Sets up the joystick screen. It looks up the angle and offset text views and the JoystickView,
 * and reads the four angle and offset strings once. It then hands all of them to a single
 * JoystickListener, which is set on the Joystick widget to receive its events.
 */
package com.torberio.rocket;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jmedeisis.bugstick.Joystick;

public class JoystickActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.joystick);

	// setup text views for angle and offset
	final TextView angleView = (TextView) findViewById(R.id.tv_angle);
	final TextView offsetView = (TextView) findViewById(R.id.tv_offset);
	final JoystickView joystickView = (JoystickView) findViewById(R.id.bugview);

	final String defaultAngle = getString(R.string.angle_value_none);
	final String angleColonValue = getString(R.string.angle_value);
	final String defaultOffset = getString(R.string.offset_value_none);
	final String offsetColonValue = getString(R.string.offset_value);
   
	// setup position view
	final Joystick joystick = (Joystick) findViewById(R.id.joystick);
	
	// The argument order matters: each text view is followed by its value string, then comes the
	// drawing view, then the two "none" defaults.
	joystick.setJoystickListener(new JoystickListener(this,angleView,angleColonValue,offsetView,offsetColonValue,joystickView,defaultAngle,defaultOffset));
    }

}
