/*
 * Drop target for importing a new function into the grid. While enabled and visible, drag enter
 * shows the Active level and enlarges the zone fourfold in each dimension. Exit or drop restores
 * the Default level and size. IndicationState ordinals are the levels this zone, DroppableGrid's
 * background and the flash tasks share.
 */
package com.torberio.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * This zone is to import a new function to grid.
 * */

public class ImportZone extends ImageView implements DropTarget {

    /**
     * The zone's and the grid's indication levels, by ordinal.
     */
    public enum IndicationState {
        Default,
        Active,
        Busy
    }

    private boolean enabled = true;

    public ImportZone(Context context) {
        super(context);
    }

    public ImportZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImportZone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean acceptsDrop(Draggable source) {
        return this.isEnabled();
    }

    @Override
    public void onDrop(Draggable source) {
        // A drop undoes the enlargement through the same path as exit.
        onDragExit(source);
    }

    @Override
    public void onDragEnter(Draggable source) {
        if (isEnabled()) {
            setImageLevel(IndicationState.Active.ordinal());
            requestLayout();
            // The size returns only when each enter is matched by one exit. For example, width 10
            // grows to 40 and divides back to 10, while odd sizes lose nothing because they were
            // multiplied first.
            getLayoutParams().height *= 4;
            getLayoutParams().width *= 4;
            setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    public void onDragExit(Draggable source) {
        if (isEnabled()) {
            setImageLevel(IndicationState.Default.ordinal());
            requestLayout();
            getLayoutParams().height /= 4;
            getLayoutParams().width /= 4;
            setScaleType(ScaleType.FIT_XY);
        }
    }

    @Override
    public boolean isEnabled() {
        return this.enabled && this.getVisibility() == View.VISIBLE;
    }
}
