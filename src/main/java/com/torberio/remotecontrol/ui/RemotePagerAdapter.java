/*
 * Supplies pager fragments by asking an optional FragmentFactory for each position. The page count
 * is held here, and the page index limits are loaded from resources.
 */
package com.torberio.remotecontrol.ui;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torberio.rocket.R;

public class RemotePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
  
    private int pageCount = 0;
    public FragmentFactory factory = null;
    /**
     * These fields are static, so each adapter construction overwrites them for every user.
     * maxPages stays 1 until the first construction.
     */
    public static int currentPageIndex = 0;
    public static int minPages = 0;
    public static int maxPages = minPages + 1;
    private static String className = RemotePagerAdapter.class.getName();
    public static int mainPageIndex = 0;

    public RemotePagerAdapter(FragmentManager fm, int pageCount, Resources resources) {
        super(fm);
        this.pageCount = pageCount;
        minPages = resources.getInteger (R.integer.PAGES_MIN_SIZE);
        maxPages = resources.getInteger (R.integer.PAGES_MAX_SIZE);
        mainPageIndex = resources.getInteger (R.integer.PAGE_MAIN);
        currentPageIndex = resources.getInteger (R.integer.PAGE_CURRENT_LOCATION);
    }
    
    /**
     * With no factory set, every position yields null.
     */
    private Fragment createPage(int position) {
        if (factory != null) {
            return factory.createFragment(position);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return createPage(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
    
    public ControlFragment2 getCurrentPage() {
        // Calls getItem directly, which goes back to the factory instead of the fragments the
        // FragmentManager already holds, so what it returns depends on the factory.
        return (ControlFragment2)getItem(currentPageIndex);
    }

    public ControlFragment2 getMainPage() {
        return (ControlFragment2)getItem(mainPageIndex);
    }

    public int getLastPageIndex() {
        return pageCount - 1;
    }


    public void setPageCount(int d) {
        // notifyDataSetChanged runs only when the count actually changes.
        if (pageCount != d) {
            pageCount = d;
            notifyDataSetChanged();
        }
    }

}
