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
	
	/**
	 * Stays -1 until setRemoteId is called.
	 */
	private int _iD = -1;
	private MacroSender macro;
	private JoystickReadyListener mJoystick;
	private Trim mTrim = null;
	private SteeringType mSteering = null;
	
	public Remote() {
		
	}
	
	public Remote(final int remote_Id, SQLiteDatabase db) {
		this.setRemoteId(remote_Id);
		List jl = queryFunctions(remote_Id, db);
		if (jl != null) {
			// The macro must be set before initJoysticks, because every function is mapped to its
			// name.
			this.setMacro(MultiTurnBase.loadRemote(db, remote_Id));
			initJoysticks(jl, db);
		}
	}

	/**
	 * Maps each function to the macro's name. For Car or Camera steering, the steering type is
	 * taken from the page. If there is no joystick listener yet, this remote becomes its own
	 * listener and takes the page's trim. Otherwise the existing listener receives a new Joystick.
	 * The last matching function wins.
	 */
	private void initJoysticks(List jl, SQLiteDatabase db) {
		for (final Object f : jl) {
			put((String)f, macro.getName());
			final PageConfig page = MultiTurnBase.getFunction(db, (String)f);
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
	 * Returns distinct function names in sort_order. An empty result is logged and yields an empty
	 * list.
	 */
	protected List queryFunctions(final int remoteId, final SQLiteDatabase db) {
		final List l = new ArrayList();

		String astmtKeys = "select DISTINCT function";
		astmtKeys = astmtKeys + " from 'remote_functions' ";
		astmtKeys = astmtKeys + "WHERE remote_ID = " + remoteId;
		astmtKeys = astmtKeys + " ORDER BY sort_order";

		final Cursor curKeys = db.rawQuery(astmtKeys, null);

		if (curKeys != null) {
			if (curKeys.getCount() > 0) {
				curKeys.moveToFirst();
				while (!curKeys.isAfterLast()) {
					l.add(curKeys.getString(0));
					curKeys.moveToNext();
				}
			} else
				Log.e("function names", "connection to the " + db.getPath()
						+ " is not possible");
			curKeys.close();
		}
		return l;
	}
	
	public void setRemoteId(final int id) {
		this._iD = id;
	}

	/**
	 * 
	 * @param mMacro
	 *            the new function {@link MacroSender}
	 */
	public void setMacro(final MacroSender mMacro) {
		this.macro = mMacro;
	}

	public void setTrim(Trim trim) {
		this.mTrim = trim;
	}

	public void setJoystick(final JoystickReadyListener mJoystick) {
		replaceJoystick(mJoystick);
	}
	
	public void setSteering(final SteeringType st) {
		this.mSteering = st;
	}
	
	/**
	 * The command becomes the macro's name, which is also what getName and toString return.
	 */
	public void sendCommand(final String command) {
		this.macro.setName(command);
	}
	
	@Override
	public void onJoystickReady(Joystick mJoystick) {
		// The joystick argument is ignored; this remote registers itself as the listener.
		this.mJoystick = this;
	}

	public void addFunctions(final String[] commands) {
		for (int i = 0, j = commands.length; i < j; i++) {
			put(commands[i], macro.getName());
		}
	}
	
	/**
	 * A RemoteControlFragment is also initialised 2000 ms later through a Handler on the calling
	 * thread's Looper. The field is replaced immediately.
	 */
	public void replaceJoystick(final JoystickReadyListener mJoystick) {
		if (mJoystick instanceof RemoteControlFragment) {
			Handler handler = new Handler();
			handler.postDelayed(new JoystickInitRunnable(this, mJoystick), 2000);
		}
		this.mJoystick = mJoystick;
	}
	
	/**
	 * 
	 * @return the names of the functions of this remote
	 */
	public String[] getFunctionNames() {
		final String[] functionNames = new String[keySet().size()];
		keySet().toArray(functionNames);
		return functionNames;
	}
	
	/**
	 * 
	 * @return Returns the remote ID
	 */
	public int getRemoteId() {
		return _iD;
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
