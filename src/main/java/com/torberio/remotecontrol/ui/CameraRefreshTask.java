package com.torberio.remotecontrol.ui;

import java.util.TimerTask;

class CameraRefreshTask extends TimerTask {
    final ControlFragment2 fragment;

    CameraRefreshTask(ControlFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * This runs on the Timer thread, so the image load is posted to the activity's UI thread. It
     * needs the fragment to still be attached.
     */
    public void run() {
        fragment.getActivity().runOnUiThread(new ImageLoadRunnable(this));
}

}
