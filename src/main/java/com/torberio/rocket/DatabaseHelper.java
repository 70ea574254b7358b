/*
 * Opens the SQLite database and counts open connections. Each onOpen raises the count and turns on
 * foreign keys for writable connections. Each close lowers the count, and the real database is
 * closed only when no opens remain. Schema creation and upgrade do nothing. Static fields hold an
 * instance slot, the version, the name and an initialized flag that the constructor sets.
 */
package com.torberio.rocket;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	@Override
		public void onCreate(SQLiteDatabase database) {
		}

		public boolean isReady() {
			return ready;
		}

		@Override
		public synchronized void close() {
		 openCount--;
		 Log.i("Database connections suspended", String.valueOf(openCount));
		 // The count is reset to 0 after closing, so extra close calls cannot leave it below zero
		 // for later opens.
		 if (openCount <= 0) {
			 super.close();
			 openCount = 0;
		 }
		}

		@Override
		public synchronized void onOpen(SQLiteDatabase database) {
		 super.onOpen(database);
		 openCount++;
		 Log.i("Database connections grow", String.valueOf(openCount));
		 if (!database.isReadOnly()) {
			 database.execSQL("PRAGMA foreign_keys=ON;");
		 }
		}


		@SuppressWarnings("unused")
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldDatabaseVersion,
				                  int newDatabaseVersion) {
		}

	    protected static DatabaseHelper instance;
		protected static int databaseVersion = 1;
		protected static String  databaseName = "";

		/**
		 * Set by the constructor; MacroFunctionFragment.populateSpinner fills its spinner only
		 * once this is true.
		 */
		protected static boolean initialized = false;
		private static String logTag = DatabaseHelper.class.getSimpleName();
		protected static boolean loggingEnabled = false;
		protected boolean ready = true;
		protected int openCount = 0;

		protected Context   context;

		protected DatabaseHelper(Context ctx, int dbVersion, String name) {
			super(ctx, name, null, dbVersion);
			context = ctx;
			initialized = true;
		}
	}
