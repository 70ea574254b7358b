/*
 * Builds a URL from the connection's address and port 8080 and starts a MotionPictureLoader for
 * it. AsyncTask requires that start to happen on the UI thread.
 */
package com.torberio.remotecontrol.ui;

import android.widget.ImageView;

class ImageLoadRunnable implements Runnable {
    final CameraRefreshTask task;
    ImageLoadRunnable(CameraRefreshTask task) {
        this.task = task;
    }

    public void run() {
        String url = "http:/" + task.fragment.connection.getConnection().address + ":8080";
        MotionPictureLoader loader = new MotionPictureLoader((ImageView)task.fragment.rootView.findViewById(0), url);
        loader.execute(new String[]{url});
    }
}
