package com.torberio.indicators;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The countdown bar: one step a second.
 */
public class GulliverProgressBar extends ProgressBar {

    public GulliverProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Advances the bar a step.
     */
    public void start() {
        incrementProgressBy(1);
    }

    /**
     * Back to the start.
     */
    public void reset() {
        setProgress(0);
    }
}
