package com.torberio.remotecontrol.ui;

import android.app.Activity;

import java.util.TimerTask;

class CameraRefreshTask extends TimerTask {
    final ControlFragment2 fragment;

    CameraRefreshTask(ControlFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * This runs on the Timer thread, so the image load is posted to the activity's UI thread. While
     * the fragment is detached nothing is posted.
     */
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new ImageLoadRunnable(this));
}

}
