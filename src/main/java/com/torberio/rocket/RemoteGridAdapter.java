/*
 * Backs the drag-and-drop grid of a remote's function names and keeps the in-memory list and the
 * database in step. Removals, renames, reorders, additions and page moves write through
 * MultiTurnBase with a writable database from the given helper, while plain swaps change only the
 * list. getView builds StageCell views wired to the adapter's drag and touch listeners.
 */
package com.torberio.rocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.torberio.dragdrop.DragController;
import com.torberio.dragdrop.DragDropAdapter;
import com.torberio.dragdrop.DroppableGrid;
import com.torberio.remotecontrol.ui.PageConfig;
import com.torberio.remotecontrol.ui.Remote;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("ClickableViewAccessibility")
public class RemoteGridAdapter extends DragDropAdapter {	
    private DatabaseHelper dbHelper;
	private Remote remote;

	private static final String TAG = RemoteGridAdapter.class.getSimpleName();
	private MultiTurnBase multiTurn = new MultiTurnBase();
		
	private void setRemote(Remote remote) {
		this.remote = remote;
	}
	/**
	 *     Constructor for RemoteGridAdapter.
	 * 
	 * @param context
	 * @param dragController
	 * @param remote
	 */
	public RemoteGridAdapter(Context context, DragController dragController, Remote remote, DatabaseHelper dbHelper) {
		super(context, dragController, remote.getFunctionNames());
		setRemote(remote);
		this.dbHelper = dbHelper;
	}
	
    /**
     *    {@inheritDoc}
     */
	@Override
	public int moveItem(int n, String item) {		
		// Returns the item's current index, or -1 when it is absent, in which case nothing
		// changes. If the item already sits at n, renameItem is called with that same name as both
		// old and new; otherwise the two slots swap in memory only.
		int position = items.indexOf(item);
		if (position != -1) {
			if (n == position) { // rename
				renameItem(getItemAt(n), item);
			} else {
				swapItems(n, position);
			}
		}
		return position;
	}

	public String getItemAt(int position) {
		return items.get(position);
	}

	/**
	 *    {@inheritDoc}
	 */
	@Override
	public void swapItems(int originalPosition, int newPosition) {
		Collections.swap(items, originalPosition, newPosition);		
	}

	public void moveAndSave(int to, String name, PageConfig page) {
		moveItem(to, name);		
		// The list move happens first; the page's stored function name is then updated whether or
		// not the name was found.
		MultiTurnBase.updateFunctionName(name, page,dbHelper.getWritableDatabase());
	}

	@Override
	public void removeItem(String key) {
		int indexOfKey = items.indexOf(key);
		// A key not in the list gives index -1, and remove throws before the database delete runs.
		items.remove(indexOfKey);
		multiTurn.deleteFunction(getRemote().getRemoteId(), key, dbHelper.getWritableDatabase());
	}

	public void renameItem(String oldName, String newName) {
		int position = items.indexOf(oldName);
		// As in removeItem, an unknown oldName throws at set(-1) before the database rename.
		items.set(position, newName);
		MultiTurnBase.renameFunction(newName, oldName, dbHelper.getWritableDatabase());
	}

	/**
	 *    {@inheritDoc}
	 */
	@Override
	public String[] reverseItems() {
			// After reversing, each item's new index is written as its sort order: [a, b, c]
			// becomes [c, b, a] with c=0, b=1 and a=2.
			Collections.reverse(items);
			String[] functions = new String[items.size()];
			SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
			for (int i = 0; i < functions.length; ++i) {
			 functions[i] = items.get(i);
			 multiTurn.setFunctionSortOrder(functions[i], i, writableDatabase);
			}

			notifyDataSetChanged(); 
			return functions;
	}

	public Remote getRemote() {
		return remote;
	}

	/**
	 *    {@inheritDoc}
	 */
	@Override
	public void addItem(String key) {
		if (items == null) {
			items = new ArrayList<String>();
		}
		items.add(key);
		// The whole list, not just the new key, is passed to insertFunctions on every call.
		MultiTurnBase.insertFunctions(getRemote().getRemoteId(), items, dbHelper.getWritableDatabase());
	}

	/**
	 *    {@inheritDoc}
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The same parent is cast to DroppableGrid below, so this adapter only works inside such a
		// grid.
		this.parent = parent;
		// A new StageCell is built unless the recycled one was built for this key and position,
		// which then comes back unchanged.
		if (convertView == null || ((StageCell) convertView).position != position
				|| !items.get(position).equals(((StageCell) convertView).getName())) {
			// Recycled views are cast to StageCell, which holds because this method only returns
			// StageCells.
			String key = items.get(position);
			StageCell view = new StageCell(context, key);
			convertView = view;
			view.setImageResource(R.drawable.spinner_shape);
			view.setId(position);
			view.setLayoutParams(new AbsListView.LayoutParams(width, height));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			view.setPadding(padding, padding, padding, padding);
			view.position = position;
			view.grid = (DroppableGrid)parent;
			view.empty = false;									
			view.setOnDragListener(dragListener);
			view.setOnTouchListener(listener);			
			view.setOnClickListener(listener);
			view.setOnLongClickListener(listener);
		}
		return convertView;
	}
}
