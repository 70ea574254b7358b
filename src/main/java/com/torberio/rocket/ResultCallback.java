/*
 * Callback that RawHtmlLoadTask calls with the loaded Spanned texts after it has shown them.
 */
package com.torberio.rocket;

import java.util.ArrayList;

public interface ResultCallback {
	public void onResult(ArrayList texts);
}
