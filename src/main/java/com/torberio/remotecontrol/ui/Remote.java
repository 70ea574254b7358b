/*
 * A remote is loaded from a SQLite database. It stores each function name as a key mapped to the
 * name of its MacroSender, and records the steering type, joystick listener and trim of its Car or
 * Camera functions. The database constructor reads the function names and loads the macro before
 * it walks the functions, since each put here reads macro.getName(). sendCommand renames that
 * macro, so later puts and toString use the new name.
 */
package com.torberio.remotecontrol.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import co.dalsaro.raspberrypi.io.MacroSender;

import com.torberio.rocket.App;
import com.torberio.rocket.MultiTurnBase;
import com.torberio.rocket.RemoteControlFragment;
import com.torberio.rocket.SteeringType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jmedeisis.bugstick.Joystick;

/**
 * A remote: maps each of its function names to the name of its macro and
 * keeps the joystick, trim and steering type of its steering function.
 */
public class Remote extends MultiTurnBase implements
		JoystickReadyListener, Serializable {

	private static final long serialVersionUID = 3187849860198110418L;

	protected static final String TAG = Remote.class.getSimpleName();
	
	private int remoteId = -1;
	private MacroSender macro;
	private JoystickReadyListener mJoystick;
	private Trim mTrim = null;
	private SteeringType mSteering = null;
	
	public Remote() {
		
	}
	
	public Remote(final int remoteId, SQLiteDatabase db) {
		this.setRemoteId(remoteId);
		List functions = queryFunctions(remoteId, db);
		if (functions != null) {
			this.setMacro(MultiTurnBase.loadRemote(db, remoteId));
			initJoysticks(functions, db);
		}
	}

	/**
	 * Each Car or Camera function overwrites the steering type, so the last one wins. The first
	 * such function finds no joystick, so it runs this.onJoystickReady, which makes this remote
	 * its own joystick, and it takes that page's trim. Every later one reaches the joystick branch
	 * and leaves the trim as it is. Example: a Car function followed by a Camera one gives Camera
	 * steering and the Car page's trim.
	 */
	private void initJoysticks(List functions, SQLiteDatabase db) {
		for (final Object function : functions) {
			put((String)function, macro.getName());
			final PageConfig page = MultiTurnBase.getFunction(db, (String)function);
			if (page.getSteeringType() != null &&(page.getSteeringType() == SteeringType.Car
					|| page.getSteeringType() == SteeringType.Camera)) {
				setSteering(page.getSteeringType());
				if(getJoystick()!=null) {
					getJoystick().onJoystickReady(new Joystick(App.getContext(), getSteering()));
				} else {
					onJoystickReady(new Joystick(App.getContext(),getSteering()));
					setTrim(page.getCallback());
				}
			}
		}
	}
	
	/**
	 * 
	 * @return the name of the current {@link MacroSender}
	 */
	public String getName() {
		return macro.getName();
	}
	

	/**
	 * remoteId is an int concatenated into the SQL, so only its digits reach the query. Returns an
	 * empty list when the cursor is null or has no rows; the no-rows case is logged.
	 */
	protected List queryFunctions(final int remoteId, final SQLiteDatabase db) {
		final List names = new ArrayList();

		String query = "select DISTINCT function";
		query = query + " from 'remote_functions' ";
		query = query + "WHERE remote_ID = " + remoteId;
		query = query + " ORDER BY sort_order";

		final Cursor cursor = db.rawQuery(query, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					names.add(cursor.getString(0));
					cursor.moveToNext();
				}
			} else
				Log.e("function names", "connection to the " + db.getPath()
						+ " is not possible");
			cursor.close();
		}
		return names;
	}
	
	public void setRemoteId(final int id) {
		this.remoteId = id;
	}

	/**
	 * 
	 * @param macro
	 *            the new function {@link MacroSender}
	 */
	public void setMacro(final MacroSender macro) {
		this.macro = macro;
	}

	public void setTrim(Trim trim) {
		this.mTrim = trim;
	}

	public void setJoystick(final JoystickReadyListener listener) {
		replaceJoystick(listener);
	}
	
	public void setSteering(final SteeringType st) {
		this.mSteering = st;
	}
	
	public void sendCommand(final String command) {
		// Renames the shared macro; keys already stored keep the old name as their value.
		this.macro.setName(command);
	}
	
	@Override
	public void onJoystickReady(Joystick joystick) {
		// The Joystick argument is not kept; the remote records itself as the joystick listener.
		this.mJoystick = this;
	}

	public void addFunctions(final String[] commands) {
		for (int i = 0, j = commands.length; i < j; i++) {
			put(commands[i], macro.getName());
		}
	}
	
	public void replaceJoystick(final JoystickReadyListener listener) {
		if (listener instanceof RemoteControlFragment) {
			Handler handler = new Handler();
			// Posted on a Handler tied to the calling thread's Looper, so this needs such a
			// thread. mJoystick is updated at once, before the delayed runnable runs.
			handler.postDelayed(new JoystickInitRunnable(this, listener), 2000);
		}
		this.mJoystick = listener;
	}
	
	/**
	 * 
	 * @return the names of the functions of this remote
	 */
	public String[] getFunctionNames() {
		// The names follow the key set's iteration order.
		final String[] functionNames = new String[keySet().size()];
		keySet().toArray(functionNames);
		return functionNames;
	}
	
	/**
	 * 
	 * @return Returns the remote ID
	 */
	public int getRemoteId() {
		return remoteId;
	}

	public MacroSender getMacro() {
		return macro;
	}
	
	public JoystickReadyListener getJoystick() {
		return this.mJoystick;
	}
	
	public Trim getTrim() {
		return this.mTrim;
	}
	
	public SteeringType getSteering() {
		return this.mSteering;
	}
	
	@Override
	public String toString() {
		return macro.getName();
	}
}
