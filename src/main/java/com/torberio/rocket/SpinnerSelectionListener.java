/*
 * Selection handler for the remote spinner. It takes the remote at the chosen position from the
 * fragment's remotesList and, if that remote has function names, binds it to the grid and makes it
 * current.
 */
package com.torberio.rocket;

import android.view.View;
import android.widget.AdapterView;

import com.torberio.dragdrop.DraggableSpinner;
import com.torberio.remotecontrol.ui.Remote;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

  final RemoteControlFragment owner;

  SpinnerSelectionListener(final RemoteControlFragment container) {
    owner = container;   
  }

  @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Remote remote = (Remote)owner.remotesList.get(position);
    if(remote.getFunctionNames() != null)
    {
      DraggableSpinner spinner = (DraggableSpinner) parent; 
      // The fragment is also reached through the spinner's listener field, which onCreateViewHook
      // set to the same fragment, to record spinnerRemote.
      RemoteControlFragment dragger = (RemoteControlFragment)spinner.listener;
      dragger.spinnerRemote = remote;
      owner.bindRemote(remote);       // apply remote effectively to the cells
      owner.currentRemote = remote;
    }
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) { }
}
