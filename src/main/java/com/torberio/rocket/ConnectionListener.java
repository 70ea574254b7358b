/*
 * Callbacks for showing that a connection attempt started or that the connection was lost;
 * StageCell implements both.
 */
package com.torberio.rocket;

public interface ConnectionListener {
	public abstract void showConnecting();
	public abstract void showDisconnected();	
}
