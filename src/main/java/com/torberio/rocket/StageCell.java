/*
 * Grid cell that shows connection state by animation. Attaching or showConnecting starts the
 * connection-progress frames, a parse error shows the disconnected frames, and a data error adds
 * an inconsistent frame. Each of these records startTime and schedules resetRunnable, and
 * checkElapsed restores the cell's icon bitmap once two seconds have passed since that time. The
 * animation field holds the last AnimationDrawable found and is reused by each of these steps.
 */
package com.torberio.rocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;

import co.dalsaro.raspberrypi.io.MacroListener;

import com.torberio.dragdrop.ImageCell;
import com.torberio.litograph.LocalIcon;

import java.util.List;

@SuppressLint("ViewConstructor")
public class StageCell extends ImageCell implements MacroListener, ConnectionListener {

	private long startTime;

	private final Runnable resetRunnable = new CellRefresher(this);
	
	@SuppressLint("Instantiatable")
	public StageCell(Context ctx, String key) {
		super(ctx, key);
	}	
	
	protected AnimationDrawable animation;
	
	// resets the animation once two seconds have passed since startTime
	final void checkElapsed() {
		// Elapsed time is a fraction of 2000 ms, capped at 1. After 1500 ms it is 0.75 and nothing
		// happens; from 2000 ms on it is 1 and the animation resets.
		float timeElapsed = Math.min(1, (SystemClock.uptimeMillis() - startTime)
				/ (float) 2e3);
		if (timeElapsed == 1) {
			resetAnimation();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void resetAnimation() {
		try {
			// A failed cast is only logged, so animation keeps whatever it held before, and that
			// is what gets stopped.
			animation = (AnimationDrawable)getDrawable();
		} catch (Exception ex) {
			Log.e("resetAnimation", ex.getLocalizedMessage());
		}		
		animation.stop();
		setImageBitmap(icon.getBitmap());	
	}
	
	@Override
	public void onError(String error) {
		Log.e("onInconsistentDataException", error);
		deleteItem();
	}
	
	@Override
	public void onIconsLoaded(List<LocalIcon> response) { 
		super.onIconsLoaded(response);
	}

	@Override
	public void onParseError(String error) {
		Log.e("onNetworkException", error);
		showDisconnected();
	}

	@Override
	public void onAttached() { showConnecting(); }

	@Override
	public void showConnecting() {
		setImageResource(R.drawable.connectionprogress);
		try {
			animation = (AnimationDrawable)getDrawable();
		} catch (Exception ex) {
			Log.e("setConnectionAttemptInProgress", ex.getLocalizedMessage());
		}		
		animation.start();
		startTime = SystemClock.uptimeMillis();
		// The reset is scheduled on the uptime clock 4000 ms after start, by which time the
		// two-second limit in checkElapsed has passed.
		animation.scheduleSelf(resetRunnable, startTime + 2 * 2000);	
	}

	@Override
	public void showDisconnected() {		
		try {
			// Once the connecting frames were reset to the plain image, the disconnected ones start anew.
			if (!(getDrawable() instanceof AnimationDrawable)) setImageResource(R.drawable.disconnectprogress);
			animation = (AnimationDrawable)getDrawable();
			// Each call appends another 2000 ms frame to the current animation, and the reset is
			// scheduled 2000 ms later.
			animation.addFrame(getResources().getDrawable(R.drawable.disconnectprogress),2000);
			startTime = SystemClock.uptimeMillis();
			animation.scheduleSelf(resetRunnable, startTime + 2000L);
		} catch (Exception ex) {
			// Any failure here is only logged and leaves the image as it was.
			Log.e("setDisconnected()", ex.getLocalizedMessage());
		}		
	}

	public void deleteItem() {
		try {			
			// Takes the same frame-and-reset steps as showDisconnected, but with the inconsistent
			// image and without first swapping in an animation, so while the cell shows a plain
			// bitmap the cast fails and is only logged.
			animation = (AnimationDrawable)getDrawable();
			animation.addFrame(getResources().getDrawable(R.drawable.inconsistent),2000);
			startTime = SystemClock.uptimeMillis();
			animation.scheduleSelf(resetRunnable, startTime + 2000L);
		} catch (Exception ex) {
			Log.e("setUndefined()", ex.getLocalizedMessage());
		}		
	}
	
	public StageCell (Context ctx, AttributeSet attrs) {
		super(ctx, attrs);  
	}

	public StageCell(String viewKey, String value, int resId) {
		super(viewKey, value, resId);
	}

	public StageCell(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	
}
