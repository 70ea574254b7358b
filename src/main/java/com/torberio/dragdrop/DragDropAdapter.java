package com.torberio.dragdrop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torberio.remotecontrol.ui.PageEventListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter over the names of a grid's cells; each cell listens to the drag controller and to the
 * page.
 */
public abstract class DragDropAdapter extends BaseAdapter {

    protected ArrayList<String> items;
    protected Context context;
    protected DragController dragListener;
    /**
     * The page that each cell gets as its click, long-click and touch listener.
     */
    public PageEventListener listener = null;
    protected ViewGroup parent;
    protected int width;
    protected int height;
    protected int padding;

    public DragDropAdapter(Context context, DragController dragController, String[] items) {
        this.context = context;
        this.dragListener = dragController;
        this.items = new ArrayList<String>(Arrays.asList(items));
        float density = context.getResources().getDisplayMetrics().density;
        width = height = (int) (96 * density);
        padding = (int) (4 * density);
    }

    /**
     * Moves the item to position n.
     * @return the item's former position, or -1 when it is absent
     */
    public abstract int moveItem(int n, String item);

    /**
     * Exchanges the items at the two positions.
     */
    public abstract void swapItems(int originalPosition, int newPosition);

    /**
     * Removes the item with this name.
     */
    public abstract void removeItem(String key);

    /**
     * Reverses the items.
     * @return the items in their new order
     */
    public abstract String[] reverseItems();

    /**
     * Appends an item.
     */
    public abstract void addItem(String key);

    /**
     * Appends the item of a page.
     */
    public void addItem(int pageId, String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Puts the item at the position; the item there takes its place.
     */
    public void setItem(int position, String item) {
        moveItem(position, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
