/*
 * Background task that reads raw resources as HTML and shows the first three texts in three text
 * views. doInBackground turns the first int array into a list of Spanned texts. onPostExecute, on
 * the UI thread, passes that list to showResults, which sets each view's text, link colour and
 * link kinds and then notifies the listener. setViews and listener must be set before execute,
 * because showResults dereferences them.
 */
package com.torberio.rocket;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Loads HTML texts from raw resources in the background and shows them in three text views.
 */
public class RawHtmlLoadTask extends AsyncTask<Object, Integer, Object>{
	
	private TextView firstView;
	private TextView secondView;
	private TextView thirdView;
	public ResultCallback listener = null;
	
	/**
	 * Reads the resource line by line through the app context. Line breaks are dropped, because
	 * readLine strips them and nothing is appended between lines. Returns null if reading fails,
	 * and the reader is closed in every case.
	 */
	private static String readRawResource(int resourceId) 
	{
		Resources resources = App.getContext().getResources();
		InputStream txtInput = resources.openRawResource(resourceId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(txtInput));
		
		String line;
		StringBuilder content = new StringBuilder();     
		try {
			while ((line = reader.readLine()) != null)
			        content.append(line);
		} 
		catch (IOException e) {
			return null;
		}        
		finally {
			try { reader.close(); } catch (IOException e) { }
		}
		return content.toString();
	}
	 
	
	/**
	 * Only the first array is used. Each id becomes one Spanned entry in the same order, so index
	 * 0 feeds firstView, 1 feeds secondView and 2 feeds thirdView.
	 */
	protected ArrayList buildHtmlList(int[]... params)	{
		int[] resources = params[0];
		ArrayList texts = new ArrayList();
		for(int idx = 0; idx < resources.length; idx++) {
			Spanned text = Html.fromHtml(readRawResource(resources[idx]));
			texts.add(text);			
		}
		return texts;
	}

	public void setViews(TextView firstView, TextView secondView, TextView thirdView)	{
		this.firstView = firstView;
		this.secondView = secondView;
		this.thirdView = thirdView;
	}
	
	/**
	 * Needs at least three entries. A null result skips the views and the listener.
	 */
	protected void showResults(ArrayList result)	{
		super.onPostExecute(result);
		if(result != null) {
			firstView.setText((CharSequence) result.get(0));
			firstView.setLinkTextColor(Color.WHITE);
			Linkify.addLinks(firstView, Linkify.WEB_URLS);
			
			secondView.setText((CharSequence) result.get(1));
			secondView.setLinkTextColor(Color.WHITE);
			// The second view links every kind Linkify knows, such as e-mail and phone numbers;
			// the other two link web URLs only.
			Linkify.addLinks(secondView, Linkify.ALL);
			
			thirdView.setText((CharSequence) result.get(2));
			thirdView.setLinkTextColor(Color.MAGENTA);
			Linkify.addLinks(thirdView, Linkify.WEB_URLS);
			
			listener.onResult(result);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The varargs array itself must be an int[][], for example execute(new int[][] { ids }).
		// An Object[] holding int arrays would fail this cast.
		return buildHtmlList ((int[][]) params);
	}
	
	/**
	 *  Shows the loaded texts in the views and passes them to the listener.
	 */
	@Override
	protected void onPostExecute(Object result) {		
		showResults ((ArrayList)result);
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
