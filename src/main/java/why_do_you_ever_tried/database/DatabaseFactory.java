/*
 * Supplies the DatabaseHelper with the file name remotes.db. getInstance builds it lazily under
 * the class lock, from the application context so that no activity is held. onCreate creates the
 * remotes and remote functions tables from two string resources.
 */
package why_do_you_ever_tried.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torberio.rocket.DatabaseHelper;
import com.torberio.rocket.R;

/**
 * Makes the app's one DatabaseHelper, whose database holds the remotes and their functions.
 */
public class DatabaseFactory extends DatabaseHelper {

	private static final String DATABASE_NAME = "remotes.db";

	private DatabaseFactory(Context ctx) {
		super(ctx, databaseVersion, DATABASE_NAME);
	}

	public static synchronized DatabaseHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new DatabaseFactory(ctx.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(context.getString(R.string.createTableRemotes));
		database.execSQL(context.getString(R.string.createTableRemoteFunctions));
	}
}
