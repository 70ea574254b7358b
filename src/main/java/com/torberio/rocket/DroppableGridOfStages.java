/*
 * A DroppableGrid for stage cells that grows by one function cell when an indication finishes at
 * level 1. It also clears its inherited highlighted flag when a stage cell is dropped without ever
 * landing in a position.
 */
package com.torberio.rocket;

import android.content.Context;
import android.util.AttributeSet;

import com.torberio.dragdrop.Draggable;
import com.torberio.dragdrop.DroppableGrid;
import com.torberio.dragdrop.ImportZone.IndicationState;

public class DroppableGridOfStages extends DroppableGrid {

    public DroppableGridOfStages(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public DroppableGridOfStages(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public DroppableGridOfStages(Context context) {
	super(context);
    }

    /* Level 1 adds a new function cell to the grid */
    @Override
    public void onIndicationFinished(int level) {
	// Only level 1 adds a cell, titled with the newFunction string, and re-setting the adapter
	// makes the grid rebuild from it. The background is reset to the Default state for every
	// level.
	if (level == 1) {
	    RemoteGridAdapter adapter = (RemoteGridAdapter) this.getAdapter();
	    adapter.addItem(getResources().getString(R.string.newFunction));
	    this.setAdapter(adapter);
	    highlighted = false;
	}

	this.getBackground().setLevel(IndicationState.Default.ordinal());
    }

    @Override
    public void clearFlashIfEmpty(Draggable draggable) {
	if (draggable instanceof StageCell) {
	    if (((StageCell) draggable).position == -1)
		highlighted = false;
	}
    }

}
