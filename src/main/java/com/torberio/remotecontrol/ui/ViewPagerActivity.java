/*
 * Base activity for a non-swipeable pager whose pages are addressed by PageConfig keys. onCreate
 * reads the fixed page positions from integer resources into static fields, then builds the
 * adapter. A page selected from a ControlFragment arrives in onPageSelected, which looks up or
 * allocates the key's page index and moves the pager there. initAdapter and createFragment here
 * only log, and initAdapter also throws, so a subclass must override both before the pager works.
 */
package com.torberio.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.torberio.rocket.App;
import com.torberio.rocket.R;

import java.util.HashMap;

public class ViewPagerActivity extends FragmentActivity
		implements PageSelectListener, MapClickListener, FragmentFactory {
	
	private final String TAG = ViewPagerActivity.class.getSimpleName();
	
	/**
	 * Static, so every instance shares the values last read in onCreate.
	 */
	static protected int pagesMinSize = 0;
	static protected int currentLocationPage = 0;
	static protected int mainPage = 0;
	static protected int lastPageIndex = 0;
	protected GulliverViewPagerNonSwipeable viewPager;
	protected ControlFragment2 locationFragment;
	protected ControlFragment2 mainFragment;
	RemotePagerAdapter pagerAdapter = null;
	protected HashMap fragments = new HashMap();
	/**
	 * The page index of each key that has a page.
	 */
	protected HashMap pageIndexes = new HashMap();
	/**
	 * Key whose page is being created; pageIndexFor sets it before initAdapter so the subclass can
	 * build that page's fragment.
	 */
	protected PageConfig pendingKey = null;
	
	/**
	 * Returns the page index stored for the given key; for an unknown key a
	 * new page index is allocated and the adapter is set up for it.
	 */
	private int pageIndexFor(PageConfig key) {
		int pageIndex = 0;
		if (pageIndexes.containsKey(key)) {
			pageIndex = ((Integer) pageIndexes.get(key)).intValue();
			Log.i(TAG, key.toString()+" recovers page fragment: " + pageIndex);
		} else {
			// With pagesMinSize 2 and no page allocated yet, the first new key gets 3. The index
			// stored for it afterwards is the adapter's last page index, which this call does not
			// return.
			lastPageIndex = lastPageIndex > 0 ? lastPageIndex + 1 : pagesMinSize + 1;
			pageIndex = lastPageIndex;
			FragmentManager fm = getSupportFragmentManager();
			pendingKey = key;
			Log.i(TAG, key.toString()+" creates page fragment: " + pageIndex);
			initAdapter(fm, pageIndex);
			lastPageIndex = pagerAdapter.getLastPageIndex(); 
			pageIndexes.put(key, lastPageIndex);
		}
		return pageIndex;
	}
	
	private void setupPager() {
		FragmentManager fm = getSupportFragmentManager();
		viewPager = (GulliverViewPagerNonSwipeable) findViewById(R.id.viewPager);
		viewPager.setAdapter(new RemotePagerAdapter(fm, pagesMinSize, this.getResources()));
		// In ViewPagerComposer this replaces the adapter set just above with one whose factory is
		// the activity, so pagerAdapter is read back from the pager afterwards.
		initAdapter(fm, pagesMinSize);
		pagerAdapter = (RemotePagerAdapter) viewPager.getAdapter();
		mainFragment = pagerAdapter.getMainPage();
		((MapFragment) mainFragment).setMapClickListener(this);
		locationFragment = pagerAdapter.getCurrentPage();
		if (locationFragment != null)
			((ControlFragment) locationFragment).addPageSelectListener(this);
	}
	
	@Override
	public Fragment createFragment(int pageIndex) {
		Log.e(TAG, "This method should be never get called. Did you override it anywhere in the subclasses?");
		return null;
	}

	protected void initAdapter(FragmentManager fm, int size) {
		try {
			Log.e(TAG, "This method should be never get called. Did you override it anywhere in the subclasses?");
			throw new Exception();
		} catch (Exception e) {
			throw ViewPagerActivity.<RuntimeException>sneakyThrow(e);
		}
	}
	
	@Override
	public void onMapClick(final LatLng point) {
	}
	
	@Override
	public void onPageSelected(PageInfo pageInfo) {
		int i = 0;
		try {
			i = pageIndexFor(pageInfo.getPage());
			viewPager.setCurrentItem(i);
		} catch (Exception ex) {
			// i stays 0 when pageIndexFor itself throws.
			Log.e(TAG, "Attempt to set current item out of bounds:" + i, ex);
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_viewpager);
		pagesMinSize = getResources().getInteger(R.integer.PAGES_MIN_SIZE);
		mainPage = getResources().getInteger(R.integer.PAGE_MAIN);
		currentLocationPage = getResources().getInteger(R.integer.PAGE_CURRENT_LOCATION);
		try {
			// Runs after the static page positions are set, since the adapter setup reads
			// pagesMinSize.
			setupPager();	

		} catch (Exception e) {
			e.printStackTrace();
		}
		App.setContext(getApplicationContext());
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original checked exception is thrown unchanged with no throws clause. The
		// RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
