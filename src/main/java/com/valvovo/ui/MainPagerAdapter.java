/*
 * Gives the main screen's pager four fragments created once, in fixed order, when the adapter is
 * built. getItem and getFragment return the same instances by index, so an index outside 0 to 3
 * throws ArrayIndexOutOfBoundsException.
 */
package com.valvovo.ui;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvovo.ui2.InfoFragment;
import com.valvovo.ui2.SavedNetworksFragment;
import com.valvovo.ui2.TimelineFragment;
import com.valvovo.ui2.WelcomeFragment;

/**
 * The four pages of the main screen: home, networks, history and about.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments = new Fragment[]{
            new WelcomeFragment(),
            new SavedNetworksFragment(),
            new TimelineFragment(),
            new InfoFragment()
    };

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Lets callers reach the page instance held at an index, for example to call its methods.
     */
    public Fragment getFragment(int i) {
        return fragments[i];
    }
}
