/*
 * Hands the context, row layout resource and macro names unchanged to ArrayAdapter, which shows
 * one row per name.
 */
package com.torberio.rocket;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The editor's list of macro names.
 */
public class MacroSpinnerAdapter extends ArrayAdapter<String> {

    public MacroSpinnerAdapter(Context context, int resource, String[] macros) {
        super(context, resource, macros);
    }
}
