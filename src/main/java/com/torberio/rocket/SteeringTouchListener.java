/*
 * On down, up and move touches, a Car steering type becomes Camera while other types stay. The
 * diagram then shows the stick image only for Car. Returning false leaves the event unconsumed.
 */
package com.torberio.rocket;

import android.view.MotionEvent;
import android.view.View;

class SteeringTouchListener implements View.OnTouchListener {
		final MacroFunctionFragment fragment;
		SteeringTouchListener(MacroFunctionFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
					fragment.steeringType = fragment.steeringType == SteeringType.Car ? SteeringType.Camera : fragment.steeringType; 
					break;
			}
			int id = fragment.steeringType == SteeringType.Car ? R.drawable.controlstickbig : R.drawable.raspycam;			
			fragment.diagramView.setImageResource(id);
			return false;
		}
	}
