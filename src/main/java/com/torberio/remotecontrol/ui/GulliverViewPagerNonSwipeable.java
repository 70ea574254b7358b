/*
 * ViewPager that handles and intercepts touches only while App.isReportCrashes() and swipeEnabled
 * are both true. Otherwise it returns false, so swiping is off and touches pass on to child views.
 */
package com.torberio.remotecontrol.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torberio.rocket.App;

public class GulliverViewPagerNonSwipeable extends ViewPager {

	/**
	 * Defaults to true; subclasses and classes in this package can switch swiping off.
	 */
	protected boolean swipeEnabled = true;

    public GulliverViewPagerNonSwipeable(Context context) {
        super(context);
    }

    public GulliverViewPagerNonSwipeable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return App.isReportCrashes() && swipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return App.isReportCrashes() && swipeEnabled ? super.onTouchEvent(event) : false;
    }
}
