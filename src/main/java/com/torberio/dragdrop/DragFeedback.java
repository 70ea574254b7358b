package com.torberio.dragdrop;

/**
 * Receives the changes of a DraggableSpinner after a completed drop.
 */
public interface DragFeedback
{
    /**
     * onItemChanged gets the selected item text; onPositionChanged gets the selected index.
     */
    public void onItemChanged(String functionName);
    public void onPositionChanged(int position);
}
