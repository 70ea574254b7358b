/*
 * Shows the legal, info and requirements texts. The factory stores the message and ids in the
 * argument bundle. On view creation, the fragment hands its three text views to a RawHtmlLoadTask
 * and runs it on the matching raw resources. Once onResult drops the loader, later view creations
 * skip loading.
 */
package com.torberio.rocket;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torberio.remotecontrol.ui.HookedViewListener;
import com.torberio.remotecontrol.ui.MapFragment;
import com.torberio.remotecontrol.ui.ViewHookListener;

import java.util.ArrayList;

public class LegalFragment extends MapFragment implements HookedViewListener, ResultCallback {
    
	private RawHtmlLoadTask loader = new RawHtmlLoadTask();
    

	public LegalFragment(int resId, int containerId) {
		super(resId, containerId);
	}
		
	public static ViewHookListener createLegalFragment(String mainText, int resId, int containerId) {
		LegalFragment fragment = new LegalFragment(resId, containerId);

        // Supply mainText input as an argument.
        Bundle args = new Bundle();
        args.putString("msg", mainText);
        args.putInt("ressourceID", resId);
        args.putInt("map_containerID", containerId);
        fragment.setArguments(args);
        
        return fragment;
	}

	@Override
	public void onResult(ArrayList payload) {
		loader = null;
	}

	@Override
	public void onCreateViewHook(View view) {
		if (loader != null) {
			// Registers this fragment, which is a ResultCallback, as the task's listener.
			loader.listener = this;
		    TextView legalText = (TextView)view.findViewById(R.id.legal_text);
		    TextView infoText = (TextView)view.findViewById(R.id.info_text);
		    TextView requirementsText = (TextView)view.findViewById(R.id.requirements_text);		   
		    loader.setViews(legalText, infoText, requirementsText);
		    // One row of three ids, in the same order as the views passed to setViews just above.
		    int[][] input = { { R.raw.legal, R.raw.info, R.raw.requirements } };
		    loader.execute(input);
		}
	}
}
