package com.torberio.dragdrop;

/**
 * Receives what a drop changed: a page (a function cell) updated, added or removed, or a remote
 * deleted.
 */
public interface SpinnerItemListener {
    public void onPageUpdated(String text, int pageId);
    public void onPageAdded(String text, int pageId);
    public void onPageRemoved(String text, int pageId);
    public void onRemoteDeleted(int index);
}
