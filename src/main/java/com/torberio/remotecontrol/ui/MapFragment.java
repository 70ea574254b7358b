/*
 * Map page fragment that forwards info-window clicks, as the marker's position, to one static
 * MapClickListener. It switches its background to transparent on setup and to white on shutdown.
 * Setting a connection creates a CallbackDispatcher for it and at once dispatches STOP. The
 * joystick callbacks do nothing here.
 */
package com.torberio.remotecontrol.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import co.dalsaro.raspberrypi.io.MACROFUNCTION;
import co.dalsaro.raspberrypi.io.MacroSender;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torberio.rocket.SteeringType;

public class MapFragment extends ControlFragment2 implements
	OnInfoWindowClickListener, HookedViewListener, ShutdownListener, SetupListener {

	private final String TAG = MapFragment.class.getSimpleName();
	/**
	 * Static: the last listener set through any instance receives clicks from all instances.
	 */
	private static MapClickListener mapClickListener = null;
	private CallbackDispatcher controller = null;
	private boolean firstResume = true;
	
	/**
	 * 
	 * Construct {@link MapFragment}
	 * 
	 * @param layoutRes
	 *            content layout
	 * 
	 * @param containerId
	 *            containing view identifier
	 */
	public MapFragment(int layoutRes, int containerId) {
		super(layoutRes, containerId);
	}


	public MapFragment() {
	}

	/**
	 * 
	 * Passes the position to the map click listener, if one is set.
	 * 
	 * @param latLng
	 */
	private void notifyMapClick(final LatLng latLng) {
		if (mapClickListener != null) mapClickListener.onMapClick(latLng);
	}

	@Override
	public void updateJoystick(final float angle, final float offset, final SteeringType type) {
	}
	
	@Override
	public void setConnection(MacroSender connection) {
		// Needs rootView, so this must be called after the view exists; STOP is dispatched on
		// every new connection.
		this.controller = CallbackDispatcher.getInstance(rootView.getContext(), connection);
		this.controller.dispatchEvent(connection,MACROFUNCTION.STOP);
	}
	
	public void setMapClickListener(final MapClickListener listener) {
		mapClickListener = listener;
	}
	
	@Override
	public void onSetup() {
		setTransparentBackground();
	}
	
	@Override
	public void onReset() {
	}
	
	@Override
	public void onShutdown() {
		setWhiteBackground();
	}
	
	@Override
	public void resetJoystick() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		this.setResourceId(getArguments().getInt("ressourceID"));
		this.setContainerId(getArguments().getInt("map_containerID"));
	}

	@Override
	public void onCreateViewHook(View mView) {
		// Only logs at error level whenever the hook is called; no view setup happens here.
		Log.e(TAG,"This method should be never called. Do you missing the overrides, or your subclasses are still not instantiated?");
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		notifyMapClick(marker.getPosition());		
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
		// On the first resume only, this fragment's onPause runs before super.onResume; the flag
		// keeps later resumes from repeating it.
		if (firstResume) {
			this.onPause();
			firstResume = false;
		}
		super.onResume();
		if (connection == null) {
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		super.onSaveInstanceState(outBundle);

		if (outBundle != null) {
			// Same keys, spelling included, that onActivityCreated reads from the arguments.
			outBundle.putInt("ressourceID", this.resourceId);
			outBundle.putInt("map_containerID", this.containerId);
		}
	}
	
}
