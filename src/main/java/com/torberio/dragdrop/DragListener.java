/*
 * Receives whole-drag start and end from DragController and can disable its handling.
 */
package com.torberio.dragdrop;

public interface DragListener {
    public void onDragStarted(Draggable draggable);
    public void onDragEnded(DropTarget target, boolean successful);
    public boolean isDragEnabled();
}
