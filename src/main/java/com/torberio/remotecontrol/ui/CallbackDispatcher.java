/*
 * Keeps one shared dispatcher with four listener lists. When an event arrives and a hook listener
 * is present, it notifies shutdown listeners, then macro listeners if an action was given, then
 * setup listeners. Callers get it through getInstance so that every caller works with the same
 * instance.
 */
package com.torberio.remotecontrol.ui;

import android.content.Context;
import android.util.Log;

import co.dalsaro.raspberrypi.io.MACROFUNCTION;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher {
    
    private final String TAG = CallbackDispatcher.class.getSimpleName();
    private HookedViewListener hookListener;
    private static CallbackDispatcher instance;
    private static Context appContext;
    /**
     * These are raw lists, and each dispatch method casts its entries to the matching listener
     * interface, so an entry of another type throws ClassCastException during dispatch.
     */
    private List macroListeners;
    private List shutdownListeners;
    private List pendingListeners;
    private List setupListeners;

    public CallbackDispatcher (Context context, co.dalsaro.raspberrypi.io.MacroSender connection) {
         macroListeners = new ArrayList();
         shutdownListeners = new ArrayList();
         pendingListeners = new ArrayList();
         setupListeners = new ArrayList ();
    }
    
    /**
     * Creation is synchronized and lazy: only the first call's arguments are used, and later calls
     * return the same instance and ignore theirs.
     */
    public static synchronized CallbackDispatcher getInstance (Context context, co.dalsaro.raspberrypi.io.MacroSender connection) {
        if (instance == null) {
            // The application context is kept instead of the caller's context, so the static
            // singleton holds no reference to an activity.
            appContext = context.getApplicationContext();
            instance = new CallbackDispatcher (appContext, connection);
        }
        return instance;
    }

    private void dispatchSetup() {
       for (Object listener:setupListeners) {
           ((SetupListener)listener).onSetup();
       }
    }

    private void dispatchShutdown() {
        for (Object listener:shutdownListeners) {
            ((ShutdownListener)listener).onShutdown();
        }
    }
    
    private void dispatchMacro() {
        for (Object listener: macroListeners)
        {
            ((MacroListener)listener).onMacro();
        }
    }

    /**
     * The order is fixed: shutdown listeners run first, macro listeners run only for a non-null
     * action, and setup listeners run last even when the action is null.
     */
    public void dispatchEvent(co.dalsaro.raspberrypi.io.MacroSender connection, MACROFUNCTION action) {
        if (hookListener == null) {
            Log.i(TAG, "No ceremony no fun");
        }
        else {
           dispatchShutdown();
            if (action != null) {
                dispatchMacro();
            }
            dispatchSetup();
        }
    }
}
