package com.torberio.dragdrop;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torberio.litograph.IconLoader;
import com.torberio.litograph.IconQueryListener;
import com.torberio.litograph.LocalIcon;
import com.torberio.litograph.LocalIconsCache;
import com.torberio.rocket.App;
import com.torberio.rocket.ExportZone;
import com.torberio.rocket.R;
import com.torberio.rocket.Trash;

import java.util.List;

/**
 * This class handles drop actions on ImageCells
 * */
public class ImageCell extends ImageView implements Draggable, DropTarget, IconQueryListener {

    /**
     * A cell stays empty until something is dropped on it; empty cells cannot be dragged or
     * clicked.
     */
    public boolean empty = true;
    /**
     * Position -1 means the cell is outside a grid: hover colours are skipped, drops refused, and
     * changes go to listener instead of the adapter.
     */
    public int position = -1;
    private String name = "";
    public DroppableGrid grid;
    protected LocalIconsCache iconCache;
    protected LocalIcon icon = null;
    private IconLoader iconLoader = null;
    private final String tag = ImageCell.class.getSimpleName();
    public SpinnerItemListener listener = null;
    private String label;

    /**
     * Only for XML layout support
     * @param context Context of implemented activity
     * @param attrs Attributes received from XML layout
     */
    public ImageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only for XML layout support
     * @param context Context of implemented activity
     * @param attrs Attributes received from XML layout
     * @param defStyle Default UI style
     */
    public ImageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ImageCell constructor
     * @param context Context of implemented activity
     * @param name Name of the ImageCell
     */
    public ImageCell(Context context, String name) {
        super(context);
        // The App context is set before setName starts the icon query.
        App.setContext(context);
        setName(name);
    }

    public ImageCell(String label, String name, int maxItems)
    {
        // Only label is kept; name stays "", so no icon query runs.
        super(App.getContext());
        this.label = label;
    }

    /**
     * The target must be an ImageCell or the cast throws. In a grid the target's name is written
     * at this cell's position; otherwise listener receives it with the target's position.
     */
    private void moveItemFrom(DropTarget source)
    {
        String item = source.toString();
        int ordinalPosition = ((ImageCell)source).position;
        if (grid != null) {
            DragDropAdapter adapter = (DragDropAdapter)grid.getAdapter();
            adapter.setItem(this.position, item);
            grid.setAdapter(adapter);
        }
        else
        {
            listener.onPageUpdated(item, ordinalPosition);
        }
    }

    /**
     * Starts an icon query for the name; results arrive in onIconsLoaded.
     */
    private void queryIcon(String name) {
        iconLoader = new IconLoader();
        iconLoader.listener = this;
        iconLoader.queryLocalIcon(name);
    }

    private void openPage()
    {
        // listener must be set before a drop on an ExportZone.
        this.listener.onPageAdded(name, this.position);
    }

    private void deleteItem()
    {
        this.empty = true;
        if (grid != null) {
            DragDropAdapter adapter = (DragDropAdapter)grid.getAdapter();
            // Removes by name, not by position.
            adapter.removeItem(name);
            grid.setAdapter(adapter);
            grid.onCellChanged(this);
        }
        else
            listener.onPageRemoved(name, this.position);
    }

    /**
     * Sets name for the ImageCell which is to be shown on the label if the image is not found
     * @param name Name of the ImageCell
     */
    private void setName(String name)
    {
        // Case-insensitive, so renaming "Stop" to "STOP" keeps the old name and starts no new
        // query. The initial "" means the first non-empty name always queries.
        if (!this.name.equalsIgnoreCase(name)) {
            this.name = name;
            this.queryIcon(this.name);
        }
    }

    @Override
    public void onDropCompleted(DropTarget target, boolean success) {
        // grid must be set for any cell with position >= 0.
        if (position >= 0) {
            clearColorFilter();
            invalidate();
            grid.setHighlighted(target, success);
        }
        // Trash deletes this cell's item, ExportZone exports it, and any other target has its own
        // item copied into this cell.
        if (success) {
            Log.d(tag, "ImageCell.onDropCompleted - source: " + position + " with the target: " + target);
            if (target instanceof Trash)
                deleteItem();
            else if (target instanceof ExportZone)
                openPage();
            else
                moveItemFrom(target);
        }
        else if (position >= 0)
            setBackgroundResource((empty)? R.color.cell_empty : R.color.cell_filled);
    }

    @Override
    public void onIconsLoaded(List<LocalIcon> icons) {
        LocalIcon nameIcon = null;
        // The first matching icon wins; results arriving after that are ignored.
        if (this.icon != null) return;
        for (LocalIcon icon : icons) {
            // Case-insensitive name match, as in setName.
            if (this.getName().equalsIgnoreCase(icon.getName()))
                nameIcon = icon;
            else continue;
            this.icon = nameIcon;
            // The cache is created only on the first match.
            if (this.iconCache == null)
            this.iconCache = LocalIconsCache.getInstance(super.getContext());
            this.iconCache.put(icon);
            Bitmap iconBitmap = nameIcon.getBitmap();
            if(iconBitmap != null)
                this.setImageBitmap(iconBitmap);
            return;
        }
    }

    @Override
    public boolean isDraggable() {
        return !this.empty;
    }

    @Override
    public boolean acceptsDrop(Draggable source) {
        // Accepts anything but itself, and only while placed in a grid.
        return (source != this && position >= 0);
    }

    /**
     * Used to provide drag data to the DragBuilder, but we manually process dropping
     * @return null
     */
    @Override
    public ClipData getDragData() {
        // DragController delivers drops through callbacks, so no clip data is needed.
        return null;
    }

    /**
     * This is called whenever an object has been dropped onto ImageCell and will be marked as "not empty".
     * @param source Source of the Draggable
     */
    @Override
    public void onDrop(Draggable source) {
        if (source != null) {
            Log.d(tag, "onDrop: " + position + " source: " + source);
            this.empty = false;
            // empty was cleared just above, so this always picks the filled colour.
            setBackgroundResource((empty)? R.color.cell_empty : R.color.cell_filled);
            // The source view must be an ImageView; other Draggable views throw ClassCastException
            // here.
            ImageView draggedView = (ImageView)source.getView();
            Drawable draggedImage = draggedView.getDrawable();
            if (draggedImage != null) {
                setImageDrawable(draggedImage);
                invalidate();
                // grid must be set here, even for a cell at position -1.
                grid.clearFlashIfEmpty(source);
            }
            else Log.e(tag, "onDrop. Null Drawable");
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDragEnter(Draggable source) {
        // Used for providing visual indications whenever an View accept dragged View
        // This only happens when dragged View hovers over the target View.
        if (position >= 0)
            setBackgroundResource((empty)? R.color.cell_empty_hover : R.color.cell_filled_hover);
    }

    @Override
    public void onDragExit(Draggable source) {
        // Used for reverting target View to its' pre-drag state
        if (position >= 0)
            setBackgroundResource((empty)? R.color.cell_empty : R.color.cell_filled);
    }

    @Override
    public void onDragSourceHover()
    {
        // A way builds plain colored layer on top of the View
        if (position >= 0) {
            setColorFilter(getResources().getColor(R.color.cell_nearly_empty));
            invalidate();
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean performClick() {
        // Empty cells return false and swallow clicks and long clicks.
        return (empty) ? false : super.performClick();
    }

    @Override
    public boolean performLongClick() {
        return (empty) ? false : super.performLongClick();
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
