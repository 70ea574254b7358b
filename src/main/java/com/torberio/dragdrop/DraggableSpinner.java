/*
 * Spinner whose selected item text can be dragged but that never accepts drops. After a successful
 * drop it reports a position change to a Trash target or an item change to a ConnectionListener
 * target through the DragFeedback field. After a failed drop it restores its background and, if
 * armed, schedules a SpinnerFlashTask that runs while flashing is true.
 */
package com.torberio.dragdrop;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import com.torberio.rocket.ConnectionListener;
import com.torberio.rocket.GulliverException;
import com.torberio.rocket.R;
import com.torberio.rocket.Trash;

public class DraggableSpinner extends Spinner implements Draggable, DropTarget, IndicationListener {

    /**
     * Every constructor except the one taking defStyleRes sets this to false, and it selects the
     * empty or filled colours below.
     */
    private boolean empty = true;
    private final String tag = DraggableSpinner.class.getSimpleName();
    public DragFeedback listener = null;
    public IndicationListener indicator = this;
    /**
     * Package-private for SpinnerFlashTask; set on hover when armed and cleared by
     * onIndicationFinished.
     */
    boolean flashing = false;
    private boolean armed = false;

    public DraggableSpinner(Context context) {
        super(context);
        empty = false;
    }

    public DraggableSpinner(Context context, int mode) {
        super(context, mode);
        empty = false;
    }

    public DraggableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty = false;
    }

    public DraggableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        empty = false;
    }

    public DraggableSpinner(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void notifyItemChanged()
    {
        // Throws NullPointerException if no DragFeedback was assigned to listener.
        listener.onItemChanged(this.toString());
    }

    private void notifyPositionChanged()
    {
        listener.onPositionChanged(getSelectedItemPosition());
    }

    @Override
    public void onIndicationFinished(int levelAfterIndication) {
        this.flashing = false;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onDropCompleted(DropTarget target, boolean success) {
        if (success) {
            Log.d(tag, ".onDropCompleted - source: " + this.toString() + " with the target: " + target);
            // For example, dropping the third item on Trash reports position 2, while a
            // ConnectionListener target receives the item text.
            if (target instanceof Trash)
                notifyPositionChanged();
            else if (target instanceof ConnectionListener)
                notifyItemChanged();
        }
        else
        {
            setBackgroundResource((empty)? R.color.cell_empty : R.color.cell_filled);
            if (armed)
            {
                Handler handler = new Handler();
                // Handler() binds to the calling thread's looper, so the flash starts on the UI
                // thread one second after the failed drop.
                handler.postDelayed(new SpinnerFlashTask(this, handler), 1000L);
                invalidate();
            }
        }
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean acceptsDrop(Draggable source) {
        // Because of this, DragController's STARTED answer is false for any spinner that is not
        // the drag source.
        return false;
    }

    @Override
    public ClipData getDragData() {
        String text = this.toString();
        return ClipData.newPlainText(text, text);
    }

    @Override
    public void setIndicationLevel(int indicationLevel) {
    }

    @Override
    public void onDrop(Draggable source) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDragEnter(Draggable source) {
        setBackgroundResource((empty)? R.color.cell_empty_hover : R.color.cell_filled_hover);
    }

    public Boolean arm()
    {
        armed = true;
        return armed;
    }

    @Override
    public void onDragExit(Draggable source) {
        setBackgroundResource((empty)? R.color.cell_empty : R.color.cell_filled);
    }

    @Override
    public void onDragSourceHover() {
        if (armed) flashing = true;
    }

    @Override
    public String toString()
    {
        Object item = this.getSelectedItem();
        // When nothing is selected, for example with no adapter or an empty one, getDragData and
        // notifyItemChanged fail with this exception.
        if (item == null) // Handle developers' errors
            throw new GulliverException("Draggable item issue. Did you subscribed all draggable listeners?", null);

        return item.toString();
    }
}
