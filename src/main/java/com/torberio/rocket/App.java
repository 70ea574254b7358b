/*
 * Holds a process-wide Context in a static field for code that has none at hand, plus a static
 * crash-reporting flag. onCreate stores the Application itself and installs an AppCrashHandler as
 * the default handler for uncaught exceptions. setContext overwrites the stored context, so
 * readers see whichever value was set last.
 */
package com.torberio.rocket;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class App extends Application {
    private static Context context;
    private static boolean reportCrashes = true;
    private final String logTag = App.class.getSimpleName();

    public static Context getContext() {
	return context;
    }

    public final static void setContext(Context ctx) {
	context = ctx;
    }

    final void logCrash(Thread t, Throwable e) {

	Log.e(logTag, "Reason for the crash:" + e.getMessage());

    }

    public final static void setReportCrashes(boolean reportCrashes) {
        App.reportCrashes = reportCrashes;
    }

    public final static void disableReportCrashes() {
        App.setReportCrashes(false);
    }

    public final static boolean isReportCrashes() {
        return reportCrashes;
    }

    @Override
    public void onCreate() {
	super.onCreate();

	App.context = this;
	Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler(this));
    }

}
