package com.torberio.dragdrop;

import android.content.ClipData;
import android.view.View;

public interface Draggable {


    /**
     * Callback for drop completion
     * @param dropTarget The target that was dropped on
     * @param success Represents whether the drop was successful
     */
    public void onDropCompleted(DropTarget dropTarget, boolean success);

    /**
     * Checked before a drag starts and again when the source gets ACTION_DRAG_STARTED.
     */
    public boolean isDraggable();
    /**
     * May return null, as ImageCell does.
     */
    public ClipData getDragData();
    public View getView();

    /**
     * Callback for real-time hover
     */
    public void onDragSourceHover();

}
