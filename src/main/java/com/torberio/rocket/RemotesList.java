package com.torberio.rocket;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torberio.remotecontrol.ui.Remote;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * In-memory list of Remote objects loaded from the remotes table; generic add and remove route
 * through addRemote and removeRemote.
 */
public class RemotesList extends ArrayList {
	private static final long serialVersionUID = 3187849860198110418L;
	private static final String logTag = RemotesList.class.getSimpleName();
	private DatabaseHelper repository = null;

	public RemotesList(DatabaseHelper repo) {
		super();
		repository = repo;
		// Remotes load only when sqlite_master lists a remotes table; otherwise the list stays
		// empty.
		SQLiteDatabase db = repo.getWritableDatabase();
		if (db != null) {
			String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'remotes'";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					loadRemotes(db);
				}else Log.e("Init","empty cursor in the db");
				cursor.close();
			}
		}

	}

	private void loadRemotes(SQLiteDatabase db) {
		String query = "select * from remotes";
		Cursor cursor = db.rawQuery(query, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {

				int idColumn = cursor.getColumnIndex("_id");
				for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
					int remoteID = cursor.getInt(idColumn);
					Remote remote = new Remote(remoteID, db);
					addRemote(remote);
				}
			}
			cursor.close();
		}
	}

	/**
	 * Removes a remote by its index
	 * 
	 * @param index
	 *            The index of the remote in this list
	 * @return The removed remote
	 */
	public Remote removeRemote(int index) {
		Remote remoteToDelete = null;
		SQLiteDatabase db = repository.getWritableDatabase();
		if (db != null) {
			// The list entry is dropped only after the database delete of its remote reports
			// success.
			if (true == MultiTurnBase.deleteRemote(((Remote) get(index)).getRemoteId(), db)) {
				remoteToDelete = (Remote) super.remove(index);
			}
		}
		return remoteToDelete;
	}



	/**
	 * Search for a remote with the given name
	 * 
	 * @param remoteName
	 *            The name of the remote
	 * @return The remote, or null if no remote has that name
	 */
	public Remote findRemoteByName(String remoteName) {
		Remote found = null;
		Iterator<Remote> each = super.iterator();
		while (each.hasNext()) {
			Remote next = each.next();
			// A null name matches only a remote whose name is null; the first match wins.
			if (remoteName == null ? next.getName() == null : remoteName.equals(next.getName())) {
				found = next;
				break;
			}
		}
		return found;
	}

	/**
	 * Change the name of a remote. Will not change the IP # etc.
	 * 
	 * @param repo
	 *            The repository to do the change on.
	 * @param remoteID
	 *            The ID of the remote
	 * @param new_name
	 *            The new name for the remote
	 */
	public void renameRemote(DatabaseHelper repo, String new_name, int remoteID) {
		SQLiteDatabase db = repo.getWritableDatabase();
		MultiTurnBase.renameRemote(remoteID, new_name, db);
		// The helper passed in is closed after the rename.
		repo.close();
	}

	
	 /**
	  * Non-Remote objects throw ClassCastException here.
	  */
	 @Override
	public boolean add(Object object) {
		 return addRemote((Remote)object);
	}
	
	/**
	 * Adds a remote
	 * 
	 * @param remote
	 *            A remote to add, must already have the functions
	 */
	public boolean addRemote(Remote remote) {
		return super.add(remote);

	}

	/**
	 * Inserts a new remotes row through MultiTurnBase.insertRemote; the in-memory list is not
	 * changed. A null database gives false.
	 */
	public boolean updateRemote(Remote remote) {
		SQLiteDatabase db = repository.getWritableDatabase();
		return db == null ? false : MultiTurnBase.insertRemote(remote, db);
	}

	/**
	 * Removing by index also deletes the remote from the database.
	 */
	@Override
	public Object remove(int index) {
		return removeRemote(index);
	}
}
