/*
 * One countdown tick: subtracts a second from the owner's countdownMs and reschedules itself on
 * the handler until the count reaches zero, then hides the progress bar.
 */
package com.torberio.remotecontrol.ui;

import android.os.Handler;

class CountdownTask implements Runnable {

	private final Handler handler;
	final ControlFragment owner;

	CountdownTask(final ControlFragment fragment,
			final Handler handler) {
		owner = fragment;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		owner.countdownMs -= 1000;
		if (owner.countdownMs > 0) {
			owner.startProgress();
			handler.postDelayed(this, 1000);
		} else {
			owner.hideProgressBar();
		}
	}
}
