/*
 * Produces the fragment shown at a given pager position.
 */
package com.torberio.remotecontrol.ui;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
    Fragment createFragment(int pageIndex);
}
