/*
 * Static helpers read and write the remotes and remote_functions tables of a database the caller
 * supplies. They also move function rows of remotes that no longer exist into a backlog table.
 * Remotes are keyed by _id; functions are keyed by remote_ID plus function name and ordered by
 * sort_order, with latitude holding a trim value and steeringtype a SteeringType ordinal.
 * addRemote and insertRemote both run createBacklog before inserting. The class's own code never
 * stores map entries; its instance methods use only the database passed in.
 */
package com.torberio.rocket;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.torberio.remotecontrol.ui.PageConfig;
import com.torberio.remotecontrol.ui.Remote;
import com.torberio.remotecontrol.ui.Trim;

import co.dalsaro.raspberrypi.io.ConnectionConfig;
import co.dalsaro.raspberrypi.io.MacroSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MultiTurnBase extends LinkedHashMap {
    private static final long serialVersionUID = -6498079366462130808L;
    /**
     * These static fields are read through App's context when the class is first loaded, so
     * App.onCreate must have set that context before any member here is touched.
     */
    private static final String createBacklogTableSql = App.getContext().getString(R.string.createTableRemoteFunctionsBacklog);
    private static final String logTag = MultiTurnBase.class.getSimpleName();    
    public static final int trimLeft = App.getContext().getResources().getInteger(R.integer.SUPPORT_TRIMLEFT);
    public static final int trimRight = App.getContext().getResources().getInteger(R.integer.SUPPORT_TRIMRIGHT);
    /**
     * True when the resource integer is positive: 1 enables editing, 0 disables it.
     */
    public static final boolean editableFunctions = App.getContext().getResources().getInteger(R.integer.SUPPORT_EDITABLE_FUNCTIONS)>0;       
        
	/**
	 * Builds a MacroSender from the remote's row, or returns null when no row has that id. The
	 * port column is passed as ConnectionConfig's second argument, and updateRemote writes
	 * conf.timeout back to the same column.
	 */
	protected static MacroSender loadRemote(SQLiteDatabase db, int remoteID) {
	    MacroSender sender = null;
		String query = "select * from 'remotes' WHERE _id = " + remoteID;
		Cursor cur = db.rawQuery(query, null);

		if (cur != null) {
			if (cur.getCount() > 0) {
				int ipColumn = cur.getColumnIndex("ipaddress");
				int passwordColumn = cur.getColumnIndex("password");
				int nameColumn = cur.getColumnIndex("name");
				int usernameColumn = cur.getColumnIndex("username");
				int portColumn = cur.getColumnIndex("port");
				// Starting from position -1, moveToNext lands on the first row.
				cur.moveToNext();
				String ip = cur.getString(ipColumn);
				int timeout = cur.getInt(portColumn);
				String user = cur.getString(usernameColumn);
				String passwd = cur.getString(passwordColumn);
				ConnectionConfig conf = new ConnectionConfig(ip,timeout, user, passwd);
				sender = new MacroSender(conf);
				sender.setName(cur.getString(nameColumn));
			}
			cur.close();
		}
		return sender;
	}

	/**
	 * Returns null for a null or empty name or for a null database.
	 */
	public static LatLng getFunctionLocation(int remoteID, SQLiteDatabase db, String function) {
		LatLng location = null;
		if(function == null || function.isEmpty() || db == null) return location;
		String query = "select DISTINCT * from 'remote_functions' WHERE remote_ID = " + remoteID + " AND function = " + "'"
				+ new SqlEscapedString(function) + "'";
		Cursor cursor = db.rawQuery(query, null);
		Double lng;
		Double lat;
		if (cursor != null && cursor.getCount() > 0) {
			int latitudeColumn = cursor.getColumnIndex("latitude");
			int longitudeColumn = cursor.getColumnIndex("longitude");
			// Each matching row overwrites location, so when there are several rows the last one
			// read wins.
			for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
				lat = cursor.getDouble(latitudeColumn);
				lng = cursor.getDouble(longitudeColumn);
				location = new LatLng(lat, lng);
			}
		}else Log.e(logTag, "connection to the " + db.getPath() + " is not possible");
		if (cursor != null) cursor.close();

		return location;
	}



	/**
	 * Scans the function rows of all remotes in sort_order and returns the first whose name
	 * matches ignoring case, or null. The stored floats are truncated to int, so latitude 3.7
	 * becomes trim 3, and pageIndex receives the row's remote_ID.
	 */
	public static PageConfig getFunction(SQLiteDatabase db, String functionName) {
		PageConfig page = null;
		if (db != null) {
			String query = "select DISTINCT * from 'remote_functions' ORDER BY sort_order";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					int functionColumn = cursor.getColumnIndex("function");
					int latitudeColumn = cursor.getColumnIndex("latitude");
					int longitudeColumn = cursor.getColumnIndex("longitude");
					int remoteColumn = cursor.getColumnIndex("remote_ID");
					int steeringColumn = cursor.getColumnIndex("steeringtype");
					for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
						String name = cursor.getString(functionColumn);
						if (name.equalsIgnoreCase(functionName)) {
							page = new PageConfig(name);
							page.setCallback(new Trim((int) cursor.getFloat(latitudeColumn), (int) cursor.getFloat(longitudeColumn)));
							page.function = cursor.getString(functionColumn);
							page.name = page.function;
							page.pageIndex = cursor.getInt(remoteColumn);
							page.setSteeringType(cursor.getInt(steeringColumn));
							break;
						}
					}
				}else Log.e("remote_functions", "connection to the " + db.getPath() + " is not possible");
				cursor.close();
			}
		}
		return page;
	}

	/**
	 * Adds rows only for names that have no row yet under this remote; a negative remoteID does
	 * nothing.
	 */
	public static void insertFunctions(int remoteID, ArrayList<String> functionNames, SQLiteDatabase db) {
		if (remoteID >= 0) try {
		    int sort_key_count = 1;
			Iterator<String> it = functionNames.iterator();
			while (it.hasNext()) {
				String fn = it.next();
				LatLng found = getFunctionLocation(remoteID, db, fn);
				if (found == null) {
					ContentValues values = new ContentValues();
					values.put("function", fn);
					values.put("line2", "www.vendor.example");
					values.put("longitude", 0.0);
					values.put("latitude", 0.0);
					values.put("remote_ID", remoteID);
					values.put("steeringtype", 0);
					values.put("sort_order", sort_key_count);
					db.insert("remote_functions", null, values);
				}
				// The counter also advances for skipped names, so sort_order keeps each name's
				// list position: for [A, B, C] with B already stored, A gets 1 and C gets 3.
				sort_key_count++;
			}
		} catch (SQLiteException ex) {
			Log.e(logTag, ex.getLocalizedMessage());
		}

	}

	/**
	 * Matches by name alone, so a function with that name is renamed under every remote.
	 */
	public static void renameFunction(String new_name, String old_name, SQLiteDatabase db) {
		ContentValues args = new ContentValues();
		args.put("function", new_name);
		db.update("remote_functions", args, "function = " + "'" + new SqlEscapedString(old_name) + "'", null);

	}

	/**
	 * Selects the row by bound remote id and name; the trim goes into latitude. True when any row
	 * changed.
	 */
	public static boolean updateFunctionSteering(int remoteID, int trim, SteeringType steeringType, SQLiteDatabase db, String functionName){
	        final String args[] = { String.valueOf(remoteID),functionName };
	        ContentValues values = new ContentValues();
	        values.put("steeringtype", steeringType.ordinal());
	        values.put("latitude", (float) trim);
	        return(db.update("remote_functions", values, "remote_ID = ? AND function = ?", args) > 0);
	}
	

	/**
	 * Updates the IP address of a remote
	 */
	public static boolean updateRemoteAddress(int remoteID, String ip, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("ipaddress", ip);
		return (db.update("remotes", values, "_id = " + remoteID, null) > 0);
	}

	/**
	 * Copies each function row whose remote_ID matches no row in remotes into the backlog table,
	 * then deletes those rows from remote_functions. Returns false when any statement throws
	 * SQLiteException.
	 */
	protected static boolean createBacklog(SQLiteDatabase db) {
	    
	    boolean success = true; 
	    try {
			String sql = "INSERT INTO remote_functions_backlog SELECT * FROM remote_functions WHERE remote_ID NOT IN ( ";

			db.execSQL(createBacklogTableSql);

			String all_remotes_query = "select * from remotes";
			Cursor cur = db.rawQuery(all_remotes_query, null);

			if (cur != null) {
				if (cur.getCount() > 0) {

					int idColumn = cur.getColumnIndex("_id");
					int ix_r = 0;
					// Builds the id list: remotes 2 and 5 give "NOT IN ( 2, 5 )".
					for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext(), ix_r++) {
						if (ix_r > 0)
							sql += ", ";
						int id = cur.getInt(idColumn);
						sql += id;
					}
				}
				cur.close();
				sql += " )";
			}

			db.execSQL(sql);
			// The delete reuses the copy's WHERE clause, so it targets the rows the copy matched.
			sql = sql.replace("INSERT INTO remote_functions_backlog SELECT *", "DELETE");
			db.execSQL(sql);
		} catch (SQLiteException ex) {
			success=false;
			Log.e("Backlog ", ex.getLocalizedMessage());
		}
		return success;
	}

	/**
	 * Changes the information associated with the remote
	 */
	public static boolean updateRemote(Remote remote, SQLiteDatabase db) {
		// Overwrites the name and connection fields of the row whose _id is the remote's id;
		// returns true when a row changed.
		final ConnectionConfig conf = remote.getMacro().getConnection();
		final ContentValues values = new ContentValues();
		values.put("name", remote.getName());
		values.put("ipaddress", conf.address);
		values.put("port", conf.timeout);
		values.put("username", conf.username);
		values.put("password", conf.password);
		return (db.update("remotes", values, "_id = " + remote.getRemoteId(), null) > 0);
	}
	
	/**
	 * Adds a new remote to the database.
	 * 
	 * @param newRemoteName
	 *            Name of the new remote
	 * @param db
	 *            The current db
	 * @param defaultFunctionNames
	 *            A list of functions to populate the remote
	 * @return true if the remote and all its functions were saved
	 */
	public static boolean addRemote(String newRemoteName, SQLiteDatabase db, ArrayList<String> defaultFunctionNames) {
		Boolean success = false;
		// Orphaned function rows are moved to the backlog before the new remote row is inserted.
		createBacklog(db);
		ContentValues remoteValues = new ContentValues();
		remoteValues.put("name", newRemoteName);
		remoteValues.put("ipaddress", "192.168.178.61");
		remoteValues.put("port", 8000);
		remoteValues.put("username", "webiopi");
		remoteValues.put("password", "raspberry");
		long newRemoteId = db.insert("remotes", null, remoteValues);
		// insert returns -1 on failure; in that case no functions are written and the result stays
		// false.
		if (-1L != newRemoteId) {
			Iterator<String> fnIt = defaultFunctionNames.iterator();
			int sort_key_count = 0;
			success=true;
			while (fnIt.hasNext()) {
				ContentValues values = new ContentValues();
				String fn = fnIt.next();
				++sort_key_count;
				// Each name gets its 1-based position appended, so ["Lift", "Lift"] become "Lift
				// 1" and "Lift 2", which keeps repeated defaults distinct.
				values.put("function", fn + " " + sort_key_count);
				values.put("line2", "www.vendor.example");
				values.put("longitude", 0);
				values.put("latitude", 0);
				values.put("remote_ID", newRemoteId);
				values.put("steeringtype", 0);
				values.put("sort_order", sort_key_count);
				long insert = db.insert("remote_functions", null, values);
				// A failed function insert makes the result false, but the loop still writes the
				// remaining functions.
				if(insert==-1) success=false;
			}
		}
		return success;
	}

	/**
	 * Matches on the old name alone, across all remotes. Returns true when at least one row
	 * changed, and false when none did or a SQLiteException occurred.
	 */
	public static boolean updateFunctionName(String oldFunctionName, PageConfig changedPageInfo, SQLiteDatabase db) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put("function", changedPageInfo.function);
			int modified = db.update("remote_functions", values,
					"function = " + "'" + new SqlEscapedString(oldFunctionName) + "'", null);
			result = modified != 0;
		} catch (SQLiteException ex) {
			Log.e(logTag, ex.getLocalizedMessage());
		}

		return result;
	}

	/**
	 * Deletes the remote's function rows before the remote row. The follow-up SELECT only logs if
	 * the row is still there, and SQLiteExceptions are caught and logged.
	 */
	public static boolean deleteRemote(int remoteID, SQLiteDatabase db) {
		try {
			db.execSQL("DELETE FROM remote_functions WHERE remote_ID = " + remoteID);
			String sql = "DELETE FROM remotes WHERE _id = " + remoteID;
			db.execSQL(sql);
			// Verify that the remote is gone
			sql = "SELECT _id FROM remotes WHERE _id = " + remoteID;
			Cursor cur = db.rawQuery(sql, null);
			if (cur != null) {
				if (cur.getCount() > 0) {
					for (cur.moveToFirst(); cur.isAfterLast() == false; cur.moveToNext()) {
						int id = cur.getInt(0);
						if (id == remoteID) {
							Log.e("Verification of remote deletion: ", remoteID + " not erased");
							break;
						}
					}
				}
				cur.close();
			}

		} catch (SQLiteException ex) {
			Log.e("Save into DB", ex.getLocalizedMessage());
		}
		return true;
	}

	/**
	 * A null or empty name leaves the database untouched and returns false.
	 */
	public static boolean renameRemote(int remoteID, String new_name, SQLiteDatabase db) {
		boolean result = false;
		if (new_name != null && !new_name.isEmpty()) {
			ContentValues args = new ContentValues();
			args.put("name", new_name);
			int entries_updated = db.update("remotes", args, "_id = " + remoteID, null);
			result = entries_updated > 0;
		}
		return result;
	}

	/**
	 * Inserts a new remote row carrying the name of the given remote, which takes the row's id
	 */
	public static boolean insertRemote(Remote remote, SQLiteDatabase db) {
		ContentValues remoteValues = new ContentValues();
		remoteValues.put("name", remote.getName());
		// Orphans go to the backlog before the insert; the stored id is the new row id, or -1 when
		// the insert fails.
		createBacklog(db);
		remote.setRemoteId((int) db.insert("remotes", null, remoteValues));
		return false;
	}

	
	/**
	 * Matches by name alone, so each remote's function with that name gets the new order; returns
	 * the number of rows changed.
	 */
	public int setFunctionSortOrder(String function, int sort_order, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("sort_order", sort_order);
		return db.update("remote_functions", values,"function = " + "'" + new SqlEscapedString(function) + "'", null);
	}

	/**
	 * Unlike setFunctionSortOrder, this delete is limited to the given remote.
	 */
	public void deleteFunction(int remoteID, String function, SQLiteDatabase db) {
		db.execSQL("DELETE FROM remote_functions WHERE remote_ID = " + remoteID + " and function = " + "'" + new SqlEscapedString(function) + "'");
	}

}
