/*
 * An ExportZone that changes its image on drops and on connection events. A drop while the view is
 * enabled sets image level 1. showConnecting and showDisconnected swap in an animation drawable,
 * keep it in animation and start it.
 */
package com.torberio.rocket;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.torberio.dragdrop.Draggable;

public class Export extends ExportZone implements ConnectionListener {

    public Export(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public Export(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public Export(Context context) {
	super(context);
    }

    protected AnimationDrawable animation;

    @Override
    public void onDrop(Draggable draggedCell) {
	if (this.isEnabled()) {
	    setImageLevel(1);
	    this.invalidate();
	}
    }

    @Override
    public void showConnecting() {
	setImageResource(R.drawable.connectionprogress);
	// The cast requires these drawable resources to be animation lists; any other drawable type
	// throws ClassCastException here.
	animation = (AnimationDrawable) getDrawable();
	animation.start();
    }

    @Override
    public void showDisconnected() {
	setImageResource(R.drawable.disconnectprogress);
	animation = (AnimationDrawable) getDrawable();
	animation.start();
    }

}
