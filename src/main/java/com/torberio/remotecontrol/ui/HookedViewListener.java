/*
 * Marker type that adds no methods to ViewHookListener.
 */
package com.torberio.remotecontrol.ui;

public interface HookedViewListener extends ViewHookListener {
}
