package com.torberio.dragdrop;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.torberio.rocket.R;

/**
 * This class is developed to process actions on droppable grid.
 * */
public class DroppableGrid extends GridView implements View.OnDragListener, IndicationListener {


    private final String tag = DroppableGrid.class.getSimpleName();

    private ImportZone importZone = null;
    public boolean highlighted = false;
    /**
     * The flash task calls back through this reference.
     */
    public final IndicationListener indicator = this;

    public DroppableGrid(Context context) {
        super(context);
    }

    public DroppableGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DroppableGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flash starts 4 s later on the calling thread and runs only while highlighted stays true.
     */
    private void startFlash() {
        Handler handler = new Handler();
        handler.postDelayed(new GridFlashTask(this, handler), 4000L);
        invalidate();
    }

    /**
     * Attaches ImportZone for dragging cell from it.
     * */
    public Boolean attachImportZone() {
        // The parent must be a View and the found view an ImportZone; when it is absent this
        // returns false and the grid never sees import-zone drags.
        this.importZone = (ImportZone) ((View)this.getParent()).findViewById(R.id.import_zone_view);
        if (this.importZone != null) {
            this.importZone.setOnDragListener(this);
            return true;
        }
        return false;
    }

    @Override
    public void onIndicationFinished(int levelAfterIndication) {
        // On level 1 a new function entry is added; setting the adapter again redraws the grid,
        // and clearing highlighted stops further flashing.
        if (levelAfterIndication == 1) // passed when an auto-flashing indication finishes
        {
            DragDropAdapter adapter = (DragDropAdapter)this.getAdapter();
            adapter.addItem(this.getResources().getString(R.string.newFunction));
            this.setAdapter(adapter);
            this.highlighted = false;
        }
        // The background always returns to Default, whatever level was passed.
        this.getBackground().setLevel(ImportZone.IndicationState.Default.ordinal());
    }

    /**
     * Clears the highlight after a cell of the grid has changed
     * @param source Source of the Draggable
     */
    public void onCellChanged (ImageCell source)
    {
        this.highlighted = false;
    }

    /**
     * Clears the flash after drag if source is empty
     * @param draggable Object of Draggable that has been dragged
     */
    public void clearFlashIfEmpty(Draggable draggable) {
        if (draggable instanceof ImageCell) {
            // Position -1 marks a cell placed outside a grid.
            if (((ImageCell)draggable).position == -1)
                this.highlighted = false;
        }
    }

    /**
     * Sets whether the DroppableGrid is highlighted.
     * @param imageCell drop target of the finished drag
     * @param highlight If to highlight or not
     */
    public void setHighlighted(DropTarget imageCell, boolean highlight) {
        this.highlighted = highlight;
    }

    /**
     * Handles drag events of the import zone.
     */
    public boolean handleDragEvent(View dropZone, DragEvent event) {
        // Shadows the field. Gives true for STARTED and ENTERED, false for EXITED and other
        // actions, and the field's current value for ENDED.
        boolean highlighted = true;

        if (!(dropZone instanceof DropTarget))
            return false;

        DropTarget target = (DropTarget)dropZone;

        switch (event.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                this.getBackground().setLevel(ImportZone.IndicationState.Active.ordinal());
                // Passes a null source, so targets reached this way must not use it.
                target.onDragEnter(null);
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                highlighted = false;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                this.getBackground().setLevel(ImportZone.IndicationState.Default.ordinal());
                target.onDragExit(null);
                highlighted = this.highlighted;
                break;

            default:
                highlighted = false;
                break;
        }
        return highlighted;
    }

    @Override
    public void setIndicationLevel(int indicationLevel) {
        this.getBackground().setLevel(indicationLevel);
        this.refreshDrawableState();
    }

    public boolean hasImportZone()
    {
        return this.importZone != null;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        highlighted = handleDragEvent(v, event);
        // Every true result schedules another flash task, so one drag can queue several.
        if (highlighted) startFlash();
        return highlighted;
    }
}
