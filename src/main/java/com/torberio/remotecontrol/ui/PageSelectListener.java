/*
 * Callback told which page was selected, as ControlFragment dispatches to its listeners.
 */
package com.torberio.remotecontrol.ui;

public interface PageSelectListener {

	void onPageSelected(PageInfo pageInfo);
}
