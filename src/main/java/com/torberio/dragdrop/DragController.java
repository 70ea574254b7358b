/*
 * Bridges Android's drag events to the Draggable and DropTarget callbacks. beginDrag records the
 * source and resets the per-drag flags before startDrag. Android then calls onDrag once per
 * listening view for each event. The first ACTION_DRAG_STARTED notifies the DragListener, and an
 * accepted drop records the target and sets dropped. The first ACTION_DRAG_ENDED reports both to
 * the source and the listener, then clears them for the next drag. A view may be Draggable,
 * DropTarget, both or neither, and those roles decide its answers.
 */
package com.torberio.dragdrop;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

public class DragController implements View.OnDragListener {

    /**
     * May be null, and every use below checks it; when set, isDragEnabled can switch the whole
     * controller off.
     */
    private DragListener listener;
    private Draggable source = null;
    private DropTarget target = null;
    private final String tag = DragController.class.getSimpleName();
    /**
     * Together these make the start and end notifications happen once per drag, even though every
     * listening view receives both events.
     */
    private boolean dragStarted;
    private boolean dropped;

    public DragController(DragListener listener)
    {
        this.listener = listener;
    }

    /**
     * Starts the drag process
     * @param dragger View that implements Draggable
     */
    public boolean beginDrag(View dragger) {
        boolean isDraggable = true;
        Draggable draggable = null;
        try
        {
            // A view that is not Draggable fails this cast and beginDrag returns false without
            // starting a drag.
            draggable = (Draggable) dragger;
        } catch (ClassCastException e)
        {
            isDraggable = false;
        }
        if (!isDraggable) return false;
        if (!draggable.isDraggable()) return false;

        dragStarted = false;
        dropped = false;
        source = draggable;
        target = null;
        // The local state argument is null, so the source travels in the field rather than in the
        // event.
        dragger.startDrag(draggable.getDragData(), new View.DragShadowBuilder(dragger),null,0);

        return true;
    }

    /**
     * {@link View.OnDragListener} interface being able as respond to drag events.
     */
    @Override
    public boolean onDrag(View runningView, DragEvent event) {
        boolean handled = true;

        // While the listener reports drag disabled, every event on every view is refused.
        if (this.listener != null && !listener.isDragEnabled()) return false;

        boolean isDraggable = true;
        Draggable view = null;
        try
        {
            view = (Draggable) runningView;
        } catch (ClassCastException e)
        {
            isDraggable = false;
        }
        boolean isDropTarget = true;
        // Shadows the field; only this.target is reported when the drag ends.
        DropTarget target = null;
        try
        {
            target = (DropTarget) runningView;
        } catch (ClassCastException e)
        {
            isDropTarget = false;
        }

        switch (event.getAction()) {

            // begin dragging the object.
            case DragEvent.ACTION_DRAG_STARTED:
                // STARTED reaches every listening view, so only the first one resets dropped and
                // notifies the listener.
                if (!dragStarted)
                {
                    dragStarted = true;
                    dropped = false;
                    if (this.listener != null) this.listener.onDragStarted(this.source);
                }
                if (isDraggable)
                {
                    // A true answer to STARTED keeps this view receiving the drag's later events.
                    // The source answers true only while still draggable, and is told it is being
                    // hovered; any other view answers according to whether it accepts the source.
                    if (view == this.source) // local object
                        if (view.isDraggable())
                            view.onDragSourceHover();
                        else
                            handled = false;
                    else
                    {
                        if (isDropTarget)
                            handled = target.acceptsDrop(this.source);
                        else handled = false;
                    }
                }
                else
                    handled = isDropTarget? target.acceptsDrop(this.source) : false;
                return handled;

            // the object is entering the target window.
            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d(tag, ".onDrag - entered view");
                if (isDropTarget)
                {
                    target.onDragEnter(this.source);
                    // Remembered as the current hover target; DRAG_EXITED on the same view clears
                    // it again.
                    this.target = target;
                }
                else
                    handled = false;
                break;

            // the object has left the target window.
            case DragEvent.ACTION_DRAG_EXITED:
                Log.d(tag, ".onDrag - exited view");
                if (isDropTarget)
                {
                    this.target = null;
                    target.onDragExit(this.source);
                }
                else
                    handled = false;
                break;

            // the drop occurred over the target.
            case DragEvent.ACTION_DROP:
                Log.d(tag, ".onDrag - dropped");
                if (isDropTarget)
                {
                    // Acceptance is checked again at drop time, so a target disabled during the
                    // drag ignores the drop.
                    if (target.acceptsDrop(this.source))
                    {
                        target.onDrop(this.source);
                        this.target = target;
                        // Only a drop the target accepted counts as success in the end callbacks.
                        dropped = true;
                    }
                }
                else
                    handled = false;
                break;

            // drop completed.
            case DragEvent.ACTION_DRAG_ENDED:
                Log.d(tag, ".onDrag - ended");
                if (dragStarted)
                {
                    Log.d(tag, ".onDrag DragSource: " + this.source);
                    // For example, a drop accepted by a DeleteZone reports that zone and true,
                    // while a drag that left its last target before release reports null and
                    // false.
                    if (this.source != null) this.source.onDropCompleted(this.target, dropped);
                    if (this.listener != null) this.listener.onDragEnded(this.target, dropped);
                }
                else
                    handled = false;
                // Runs for every view's ENDED event; only the first sees dragStarted true, so the
                // rest return false without notifying again.
                dragStarted = false;
                this.source = null;
                this.target = null;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
