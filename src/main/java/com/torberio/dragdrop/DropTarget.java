package com.torberio.dragdrop;

/**
 * DragController calls acceptsDrop at drag start and again at drop. DroppableGrid may pass a null
 * source to onDragEnter and onDragExit.
 */
public interface DropTarget {

    /**
     * Returns whether this View can accept the dragged object.
     * @return True if this View can accept the object.
     */
    public boolean acceptsDrop(Draggable source);

    /**
     * If {@link #acceptsDrop(Draggable)} returns true, callback when the object is dropped on this View.
     * @param source
     *            Dragged Draggable object to set upon drop
     */
    public void onDrop(Draggable source);

    /**
     * If {@link #acceptsDrop(Draggable)} returns true, callback when the dragged object is hovered over this View.
     */
    public void onDragEnter(Draggable source);

    /**
     * If {@link #acceptsDrop(Draggable)} return true, callback when the dragged object was hovering over this View and is now leaving.
     */
    public void onDragExit(Draggable source);

}
