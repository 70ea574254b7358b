package com.torberio.rocket;

	/**
	 * Passes uncaught exceptions on a thread to App.logCrash.
	 */
	class AppCrashHandler implements Thread.UncaughtExceptionHandler {
		final App app;
		AppCrashHandler(App application) {
			app = application;
		}

		@Override
	    public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
			app.logCrash(paramThread, paramThrowable);
	    }
	}
