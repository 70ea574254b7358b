package com.torberio.dragdrop;

import android.os.Handler;

class GridFlashTask implements Runnable {
    final DroppableGrid grid ;
    private final Handler handler ;
    private int step = 4;

    GridFlashTask(DroppableGrid grid, Handler handler) {
        this.grid = grid ;
        this.handler = handler ;
    }

    @Override public void run() {
        ImportZone.IndicationState[] states = { ImportZone.IndicationState.Busy, ImportZone.IndicationState.Active };
        // step runs 3, 2, 1, giving Active, Busy, Active for 500 ms each, and stops early once
        // highlighted is cleared. Each step posts the next, so the UI thread draws each level.
        if (grid.highlighted && --step > 0) {
            if (grid.indicator == null) return;
            grid.indicator.setIndicationLevel(states[step % states.length].ordinal());
            handler.postDelayed(this, 500);
            return;
        }
        // Level 1 makes the grid add a new function entry.
        if (grid.highlighted) grid.indicator.onIndicationFinished(1);
    }
}
