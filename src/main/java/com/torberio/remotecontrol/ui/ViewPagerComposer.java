/*
 * Concrete pager activity. The constructor stores an intro fragment and a preview
 * RemoteControlFragment under keys 0 and 1 of the shared fragments map. Macro pages are added
 * later under their PageConfig keys, and createFragment picks among them by position. Clicks,
 * touches and navigation are delegated to clickHandler, which is assigned only when createFragment
 * builds the current-location page, so those handlers depend on that page having been created.
 */
package com.torberio.remotecontrol.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.torberio.rocket.LegalFragment;
import com.torberio.rocket.MacroFunctionFragment;
import com.torberio.rocket.R;
import com.torberio.rocket.RemoteControlFragment;

public class ViewPagerComposer extends ViewPagerActivity implements
		PageTouchListener, PageEventListener {

	private RemoteControlFragment clickHandler;

	/**
	 * 
	 * Registers the intro page and the preview page, in page order.
	 */
	public ViewPagerComposer() {
		// Runs before onCreate, so the names use whatever static page values a previous instance
		// read, or 0.
		ControlFragment2 lFrag = (ControlFragment2) LegalFragment
				.createLegalFragment("IntroPage, Instance " + mainPage,
						R.layout.about, R.id.map);
		addFragment(lFrag);
		ControlFragment2 mFrag = (ControlFragment2) RemoteControlFragment.newInstance(
				"Preview, Instance " + currentLocationPage, R.layout.preview,
				R.id.map);
		addFragment(mFrag);
	}
	
	private int getFragmentCount() {
		return fragments.size();
	}

	@Override
	public Fragment createFragment(int pos) {
		if (pos == currentLocationPage) {
			if (locationFragment == null) {
				for (Object mFrag : fragments.values()) {
					if (mFrag instanceof RemoteControlFragment) {
						clickHandler = (RemoteControlFragment)mFrag;
						return clickHandler;
					}
				}
			} else {
				return locationFragment;
			}
		}
		if (pos == mainPage) {
			if (mainFragment == null) {
				for (Object lFrag : fragments.values()) {
					if (lFrag instanceof LegalFragment) {
						return (LegalFragment) lFrag;
					}
				}
			} else {
				return mainFragment;
			}
		}
		// Reached for every other position and whenever no matching fixed fragment is found;
		// returns the fragment stored for pendingKey, or null.
		MacroFunctionFragment mFrag = (MacroFunctionFragment) getFragmentFor(pendingKey);
		if (mFrag != null) {
			mFrag.pageListener = this;
		}
		return mFrag;
	}

	@Override
	protected void initAdapter(FragmentManager fm, int size) {
		// Sizes up to pagesMinSize build a fresh adapter with this activity as its factory. Larger
		// sizes come from pageIndexFor and register a macro fragment for pendingKey if none exists
		// yet.
		if (pagesMinSize >= size) {
			
			pagerAdapter = new RemotePagerAdapter(fm,
					size, this.getResources());
			pagerAdapter.factory = this;
			viewPager.setAdapter(pagerAdapter);
		} else {
			MacroFunctionFragment mFrag = (MacroFunctionFragment) getFragmentFor(pendingKey);
			if (mFrag == null) {
				addFragmentFor((ControlFragment2) MacroFunctionFragment.createMacroFragment(pendingKey,
						R.layout.new_stagepoint_dlg, R.id.map), pendingKey);
			}
		}
	}
	
	public void addFragment(final ControlFragment2 fragment) {
		// Each key is the map size at insertion, so the constructor's two calls use 0 and 1.
		// Integer and PageConfig keys share this map, and both count toward the page count.
		fragments.put(getFragmentCount(), fragment);
	}
	
	public void addFragmentFor(final ControlFragment2 fragment, final PageConfig page) {
		fragments.put(page, fragment);
		pagerAdapter.setPageCount(getFragmentCount());
	}
	

	@Override
	public void onConfigChanged(PageConfig page) {
		// Switches to the preview page before forwarding the changed page to clickHandler.
		viewPager.setCurrentItem(currentLocationPage);
		clickHandler.onConfigChanged(page);
		
	}

	@Override
	public void onCreateViewHook(View fragment) {}

	public ControlFragment2 getFragmentFor(PageConfig key) {
		return fragments.containsKey(key) ? (ControlFragment2) fragments.get(key)
				: null;
	}

	@Override
	public void onClick(View v) {
		clickHandler.onClick(v);
	}

	@Override
	public boolean onLongClick(View view) {
		return clickHandler.onLongClick(view);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return clickHandler.onTouch(view, event);
	}

	@Override
	public void onNavigateThere(View view) {
		viewPager.setCurrentItem(currentLocationPage);
		clickHandler.onNavigateThere(view);
	}

	public void onTiltLess(View view) {
	}

	public void onTiltMore(View view) {
	}
}
