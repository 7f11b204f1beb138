// Stand-in for the support library's FragmentPagerAdapter: the pages of a ViewPager, added with
// the given framework FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** The manager the ViewPager adds the pages with. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
