/*
 * Serves a fixed list of fragments to a pager, where page i is fragments.get(i) and the page count
 * is the list size.
 */
package com.ellavio.my_ride.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages MainFragmentActivity's fragments in the order of the given list.
 */
public class InitPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference as given, so the caller's list order is the page order.
     */
    private final List<Fragment> fragments;

    public InitPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
