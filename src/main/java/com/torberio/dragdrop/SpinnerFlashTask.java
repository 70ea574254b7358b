package com.torberio.dragdrop;

import android.os.Handler;

class SpinnerFlashTask implements Runnable {
    final DraggableSpinner spinner ;
    private final Handler handler ;
    private int step = 2;

    SpinnerFlashTask(DraggableSpinner spinner, Handler handler) {
        this.spinner = spinner ;
        this.handler = handler ;
    }

    @Override public void run() {
        ImportZone.IndicationState[] states = { ImportZone.IndicationState.Busy, ImportZone.IndicationState.Active };
        // step starts at 2, so one step with step 1 sets Active only; it posts the rest 500 ms
        // later instead of blocking the posting thread.
        if (spinner.flashing && --step > 0) {
            if (spinner.indicator == null) return;
            spinner.indicator.setIndicationLevel(states[step % states.length].ordinal());
            handler.postDelayed(this, 500);
            return;
        }
        // Reports level 1 only if flashing was not cleared meanwhile.
        if (spinner.flashing && spinner.indicator != null)
            spinner.indicator.onIndicationFinished(1);
    }
}
