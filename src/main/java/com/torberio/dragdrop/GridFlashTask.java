package com.torberio.dragdrop;

import android.os.Handler;

class GridFlashTask implements Runnable {
    final DroppableGrid grid ;
    private final Handler handler ;

    GridFlashTask(DroppableGrid grid, Handler handler) {
        this.grid = grid ;
        this.handler = handler ;
    }

    @Override public void run() {
        ImportZone.IndicationState[] states = { ImportZone.IndicationState.Busy, ImportZone.IndicationState.Active };
        // step runs 3, 2, 1, giving Active, Busy, Active for 500 ms each, and stops early once
        // highlighted is cleared.
        for (int step = 4; grid.highlighted && --step > 0;) {
           synchronized (handler) {
               try {
                   if (grid.indicator == null) return;
                   grid.indicator.setIndicationLevel(states[step % states.length].ordinal());
                   handler.wait(500);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
           }
        }
        // Level 1 makes the grid add a new function entry.
        if (grid.highlighted) grid.indicator.onIndicationFinished(1);
    }
}
