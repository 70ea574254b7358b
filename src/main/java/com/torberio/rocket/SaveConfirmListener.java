/*
 * Positive-button handler of the save dialog. For a current remote, it renames the stored remote
 * through the remote list and schedules a reconnect to refresh the spinner. It hides the save
 * button in every case.
 */
package com.torberio.rocket;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class SaveConfirmListener implements DialogInterface.OnClickListener {
  final RemoteControlFragment owner;
  private final View view;

  SaveConfirmListener(final RemoteControlFragment container, final View v) {
    owner = container;
    view = v;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(owner.currentRemote != null) {
      String oldName = owner.currentRemote.getName();
      // Uses the grid adapter's remote id, so a grid must have been bound before saving.
      owner.remoteAdapter.remotes.renameRemote(owner.database, oldName, 
          owner.adapter.getRemote().getRemoteId());
      owner.scheduleConnect(owner.rootView); // Refresh spinner
    }
    Button save = (Button) view.findViewById(R.id.btnSave);
    if(save != null) {
      save.setVisibility(View.GONE);
    }
  }
}
