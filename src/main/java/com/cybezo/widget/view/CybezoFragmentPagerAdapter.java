/*
 * Extends FragmentPagerAdapter only with a static helper that rebuilds the tag it gives each
 * page's fragment; subclasses still supply the pages and their count.
 */
package com.cybezo.widget.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A FragmentPagerAdapter whose fragment tags can be computed from outside, so a page's fragment
 * can be found with {@code findFragmentByTag(makeFragmentName(pager.getId(), position))}.
 */
public abstract class CybezoFragmentPagerAdapter extends FragmentPagerAdapter {

    public CybezoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The tag FragmentPagerAdapter gives the fragment of the item id (by default its position) in
     * the pager with the given view id.
     */
    public static String makeFragmentName(int viewId, long id) {
        // Pager id 7 and id 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
