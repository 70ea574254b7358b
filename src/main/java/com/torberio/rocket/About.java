package com.torberio.rocket;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class About extends Activity implements ResultCallback {

    private RawHtmlLoadTask loader = new RawHtmlLoadTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// Registered as the loader's listener; onResult below leaves the list it receives unused.
	loader.listener = this;
	setContentView(R.layout.about);
	super.onCreate(savedInstanceState);
	App.setContext(getBaseContext());
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void onResult(ArrayList list) {
    }

    @Override
    public void onStart() {
	super.onStart();
	TextView copyrightTv = (TextView) findViewById(R.id.legal_text);
	TextView infoTv = (TextView) findViewById(R.id.info_text);
	TextView systemInfoTv = (TextView) findViewById(R.id.requirements_text);
	loader.setViews(copyrightTv, infoTv, systemInfoTv);
	// The resource order legal, info, requirements mirrors the order of the views handed to
	// setViews just above.
	// The task runs once; on a later start the views still show its texts.
	if (loader.getStatus() == AsyncTask.Status.PENDING)
	    loader.execute(new int[][] { { R.raw.legal, R.raw.info, R.raw.requirements } });
    }
}
