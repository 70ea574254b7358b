package com.torberio.dragdrop;

import android.os.Handler;

class SpinnerFlashTask implements Runnable {
    final DraggableSpinner spinner ;
    private final Handler handler ;

    SpinnerFlashTask(DraggableSpinner spinner, Handler handler) {
        this.spinner = spinner ;
        this.handler = handler ;
    }

    @Override public void run() {
        ImportZone.IndicationState[] states = { ImportZone.IndicationState.Busy, ImportZone.IndicationState.Active };
        // step starts at 2, so the loop runs once with step 1 and sets Active only.
        for (int step = states.length; spinner.flashing && --step > 0;) {
           synchronized (handler) {
               try {
                   if (spinner.indicator == null) return;
                   spinner.indicator.setIndicationLevel(states[step % states.length].ordinal());
                   // Holds the handler's monitor and blocks the posting thread for up to 500 ms.
                   handler.wait(500);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
        }
        // Reports level 1 only if flashing was not cleared meanwhile.
        if (spinner.flashing && spinner.indicator != null)
            spinner.indicator.onIndicationFinished(1);
    }
}
