/*
 * Page fragment that shows the joystick's angle and offset as text, drives the joystick view's
 * velocity from them, and runs a second-by-second progress countdown. Page selections go out
 * through a static listener list that every instance shares, in registration order. The countdown
 * state lives in countdownMs, which CountdownTask decrements through this fragment. resourceId and
 * containerId are saved under the same bundle keys that onActivityCreated reads from the
 * arguments.
 */
package com.torberio.remotecontrol.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import co.dalsaro.raspberrypi.io.MacroSender;

import com.google.android.gms.maps.GoogleMap;
import com.torberio.rocket.App;
import com.torberio.rocket.R;
import com.torberio.rocket.SteeringType;

import java.util.ArrayList;
import java.util.List;

public class ControlFragment extends ControlFragment2 implements
PageTouchListener {

	/**
	 * Static, so listeners added via any instance are notified by every instance; adding one twice
	 * makes it fire twice.
	 */
	private static List listeners = new ArrayList();
	private boolean stopRequested = false;
	private final String TAG = ControlFragment.class.getSimpleName();
	/**
	 * Remaining countdown in milliseconds, package-visible so that CountdownTask can decrement it.
	 */
	int countdownMs = 10000;
	
	/**
	 * 
	 * Construct {@link ControlFragment}
	 * 
	 * @param layoutRes
	 *            content layout
	 * 
	 * @param containerId
	 *            containing view identifier
	 */
	public ControlFragment(int layoutRes, int containerId) {
		super(layoutRes, containerId);
	}
	
	public ControlFragment() {
	}
	
	@Override
	public void updateJoystick(final float angle, final float offset, final SteeringType type) {
		final String angleFormat = getString(R.string.angle_value);
		final String offsetFormat = getString(R.string.offset_value);
		tvAngle.setText(String.format(angleFormat, angle));
		tvOffset.setText(String.format(offsetFormat, offset));
		// polar (angle in degrees, offset) to cartesian, scaled by 300
		float x = (float) Math.cos(angle * Math.PI / 180) * offset * 300;
		// For angle 90 and offset 0.5 this gives x near 0 and y = -150.
		float y = -(float) Math.sin(angle * Math.PI / 180) * offset * 300;
		this.getJoystickView().setVelocity(x, y);
	}
	
	/**
	 * Only raises the flag; onClick routes every click here, whatever the view.
	 */
	public void onCancelClick(View view) {
		this.stopRequested = true;
	}
	
	@Override
	public void setConnection(MacroSender connection) {
		this.connection = connection;
	}

	/**
	 * 
	 * Registers a listener that is told about selected pages.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addPageSelectListener(PageSelectListener listener) {
		listeners.add(listener);
	}

	/**
	 * 
	 * Passes the page info to all registered listeners.
	 * 
	 * @param pageInfo
	 *            the selected page
	 */
	protected void dispatchPageSelected(final PageInfo pageInfo) {
		for (final Object listener : listeners) {
			((PageSelectListener) listener).onPageSelected(pageInfo);
		}
	}

	@Override
	public void onReset() {
	}

	/**
	 * Shows the Add button, the way to a first remote.
	 */
	protected void updateButtons() {
		// Requires rootView; a layout without btnAdd is left unchanged.
		View add = rootView.findViewById(R.id.btnAdd);
		if (add != null) {
			add.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void resetJoystick() {
		final String ofForm = getString(R.string.offset_value_none);
		final String tvForm = getString(R.string.angle_value_none);
		tvAngle.setText(tvForm);
		tvOffset.setText(ofForm);
		this.getJoystickView().setVelocity(0, 0);
	}
	
	/**
	 * 
	 * Counts down in steps of one second, updating the progress until the
	 * time is up.
	 * 
	 * @param n
	 *            countdown length in seconds
	 */
	public void startCountdown(final int n) {
		// With n = 3 the first tick runs at once and leaves 2000 ms. Ticks follow each second, so
		// the bar hides at the third tick, two seconds in.
		countdownMs = n*1000;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The Handler binds to the calling thread's Looper, so this must be called on a thread
			// that has one, normally the UI thread.
			final Handler handler = new Handler();
			initProgressBar();
			startProgress();
			final Runnable runnable = new CountdownTask(this,handler);
			runnable.run();
		} else {
			// Before Jelly Bean no countdown runs; only a toast is shown.
			Toast.makeText(App.getContext(),
					getResources().getString(R.string.loading_database),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		// The values come from the fragment arguments, not from savedInstanceState, so
		// getArguments() must be non-null.
		this.setResourceId(getArguments().getInt("ressourceID"));
		this.setContainerId(getArguments().getInt("map_containerID"));
	}
	
	@Override
	public void onClick(View v) {
		Log.i(TAG,"Button being clicked Id= " + v.getId());
		this.onCancelClick(v);
	}
	
	@Override
	public void onCreateViewHook(View mView) {
	}
	
	@Override
	public boolean onLongClick(View view) {
		return false;
	}
	
	@Override
	public void onMapReady(GoogleMap map) {

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);

		if (outBundle != null) {
			// Same keys, including the spelling ressourceID, that onActivityCreated reads.
			outBundle.putInt("ressourceID", this.resourceId);
			outBundle.putInt("map_containerID", this.containerId);
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
