package com.torberio.remotecontrol.ui;

/**
 * The trim of a steering function: the range its wheel powers are scaled by, 0 for the default.
 */
public class Trim {
	private final int offset;

	/**
	 * @param offset the stored trim (the function's latitude)
	 * @param longitude the function's longitude, which the trim does not use
	 */
	public Trim(int offset, int longitude) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}
}
