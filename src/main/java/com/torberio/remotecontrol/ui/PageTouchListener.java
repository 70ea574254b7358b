/*
 * Groups click, long-click, touch and view-creation callbacks under one type.
 */
package com.torberio.remotecontrol.ui;

import android.view.View;

public interface PageTouchListener extends View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ViewHookListener
{
}
