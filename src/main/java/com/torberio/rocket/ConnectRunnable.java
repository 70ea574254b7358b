/*
 * Delayed connection step that the fragment's scheduleConnect posts. It fetches the database for
 * the view's context, waits while logging is enabled, and then loads the remotes into the
 * fragment. Results go back through the owner's database field and its loadRemotes method. A
 * database that is not ready only shows a toast.
 */
package com.torberio.rocket;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import why_do_you_ever_tried.database.DatabaseFactory;

class ConnectRunnable implements Runnable {
  final RemoteControlFragment owner;
  private final View view;
  private final Handler handler;

  ConnectRunnable(final RemoteControlFragment container, final View v, Handler h)
  {
    owner = container;
    view = v;
    handler = h;
  }

  @Override
  public void run() {
    owner.database = DatabaseFactory.getInstance(view.getContext());
    if(owner.database.isReady()) {
      int i = 1000;
      // Blocks the thread running this runnable for at most 1000 rounds of up to 100 ms each while
      // DatabaseHelper.loggingEnabled stays true; the handler serves only as the monitor to wait
      // on.
      while(DatabaseHelper.loggingEnabled && i-- > 0) {
        try {
          synchronized (handler) {
            handler.wait(100);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // Remotes are loaded only once DatabaseHelper.initialized is set; otherwise the wait ends
      // with nothing else done.
      if(DatabaseHelper.initialized) {
        View loadButton = view.findViewById(R.id.btnLoad);
        if(loadButton != null) {
          Toast.makeText(view.getContext(),
              ((Button) loadButton).getText(), Toast.LENGTH_LONG).show();
        }
        owner.loadRemotes (owner.database, loadButton);
      }
    } else {
      Toast.makeText(view.getContext(),
        R.string.AttentionNotCompatible, Toast.LENGTH_LONG).show();
    }
  } // end run
}
