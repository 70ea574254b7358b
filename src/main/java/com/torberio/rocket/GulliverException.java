/*
 * An unchecked exception that logs its message and cause when built with both. A null cause is
 * replaced by a placeholder Throwable, so getCause is not null for that constructor.
 */
package com.torberio.rocket;

import android.util.Log;

public class GulliverException extends RuntimeException {
    private static final long serialVersionUID = -6552581324576162270L;
    String message;

    public GulliverException() {
	super();
    }

    public GulliverException(String message, Throwable throwable) {
	super(message, (throwable == null) ? new Throwable("Not properly identified") : throwable);
	this.message = message;
	Log.e("GulliverException", message, throwable);
    }

}
