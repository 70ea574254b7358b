package com.torberio.remotecontrol.ui;

/**
 * Helper class for locking synchronization.
 */
class LockObject {
}
