/*
 * Trash drop target. It accepts drops only while enabled and visible, shows a short toast on each
 * drop, and marks hover and rest by switching its drawable's level between 2 and 1.
 */
package com.torberio.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Drop zone that acts as the trash for dragged items.
 * */

public class DeleteZone extends ImageView implements DropTarget {

    private boolean enabled = true;

    public DeleteZone(Context context) {
        super(context);
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteZone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows Toast message
     * @param text Notification message
     */
    public void showToast(String text) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(getContext(), text, duration);
        toast.show();
    }

    @Override
    public boolean acceptsDrop(Draggable source) {
        // DragController asks this at drag start and again at drop, so a hidden zone refuses both.
        return isEnabled();
    }

    /**
     * Notifies that the dropped item was moved to trash.
     *
     * @param source Dropped item
     */
    @Override
    public void onDrop(Draggable source) {
        if (isEnabled()) {
            showToast("Moved to trash.");
            // Back to level 1, the same level onDragExit sets, so the hover level from onDragEnter
            // does not remain after the drop.
            setImageLevel(1);
            invalidate();
        }
    }

    @Override
    public void onDragEnter(Draggable source) {
        if (isEnabled())
          setImageLevel(2);
    }

    @Override
    public void onDragExit(Draggable source) {
        if (isEnabled())
            setImageLevel(1);
    }

    @Override
    public boolean isEnabled() {
        // Overrides View.isEnabled, so the enabled field and visibility together gate every drop
        // callback here.
        return this.enabled && this.getVisibility() == View.VISIBLE;
    }
}
