/*
 * Adapts a list of fragments to a ViewPager: position n shows the list's n-th fragment, and the
 * page count is the list's size.
 */
package com.jf.make.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The guide's pages, one fragment each.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        // The list is kept as given, so getItem indexes it directly, and a position at or past its
        // size throws IndexOutOfBoundsException.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
