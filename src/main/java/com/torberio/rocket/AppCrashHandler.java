package com.torberio.rocket;

	/**
	 * Passes uncaught exceptions on a thread to App.logCrash, then to the handler installed before
	 * it, which ends the app.
	 */
	class AppCrashHandler implements Thread.UncaughtExceptionHandler {
		final App app;
		private final Thread.UncaughtExceptionHandler previous;
		AppCrashHandler(App application) {
			app = application;
			previous = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
	    public void uncaughtException(Thread thread, Throwable throwable) {
			app.logCrash(thread, throwable);
			if (previous != null)
				previous.uncaughtException(thread, throwable);
	    }
	}
