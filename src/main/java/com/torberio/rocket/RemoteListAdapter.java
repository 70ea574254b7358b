/*
 * Spinner adapter over a RemotesList. Positions index the list directly, findRemote matches by
 * name, and addRemote uses a clone of the first remote as the template for a new one. Rows use the
 * platform's one-line layout and show each remote's toString text.
 */
package com.torberio.rocket;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.dalsaro.raspberrypi.io.MacroSender;

import com.torberio.remotecontrol.ui.Remote;

/**
 * Adapter listing the remotes in the drop down list.
 */
final class RemoteListAdapter extends BaseAdapter {

    final RemotesList remotes;

    RemoteListAdapter(final RemotesList model) {
      remotes = model;
    }

    public Remote findRemote (final String name) {
      return remotes.findRemoteByName (name);
    }

    /**
     * Indexes not below the list size are ignored, as is a null list.
     */
    public void removeRemote (int index) {
      if(remotes != null && remotes.size() > index) {
        remotes.removeRemote (index);
      }
    }

    /**
     * Returns -1 and adds nothing when the list is empty, since the first remote is the template.
     * The clone is cleared and given its own MacroSender on the same connection, and sendCommand
     * is then called with the name.
     */
    public int addRemote(final String name){
      int insertPoint = -1;
      if(remotes.size() != 0)
      {
        Remote remote = (Remote)((Remote)remotes.get(0)).clone();
        remote.clear();
        remote.setMacro(new MacroSender(remote.getMacro().getConnection()));
        remote.sendCommand(name);
        // The id is the size plus one, taken before adding, until storing the remote gives it the
        // id of its new row. With 3 remotes the returned position is 3.
        remote.setRemoteId(remotes.size() + 1);
        // The remote is added and then updated in the list before the spinner is told to refresh.
        remotes.addRemote(remote);
        remotes.updateRemote(remote);
        super.notifyDataSetChanged();
        // The new remote's index is the last one; with 3 remotes before the call, it is 3.
        insertPoint = (remotes.size() - 1);
      }
      return insertPoint;
    }

    @Override
    public int getCount() {
      return remotes.size();
    }

    @Override
    public Object getItem(int position) {
      return remotes.get (position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused as is, and only its text and style are reset.
      View view = convertView;
      if (view == null) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
      }

      // Show the remote's name
      TextView text= (TextView)view.findViewById(android.R.id.text1);
      text.setText (remotes.get(position).toString());
      text.setTextAppearance(App.getContext(), R.drawable.spinner_dropdown_view);
      text.setBackgroundResource(R.color.button_shadow);
      return view;
    }
}
