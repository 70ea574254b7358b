/*
 * A DeleteZone subclass that adds nothing beyond the three standard view constructors, which
 * Export calls through to and which layouts can inflate.
 */
package com.torberio.rocket;

import android.content.Context;
import android.util.AttributeSet;

import com.torberio.dragdrop.DeleteZone;

public class ExportZone extends DeleteZone {

    public ExportZone(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public ExportZone(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public ExportZone(Context context) {
	super(context);
    }

}
