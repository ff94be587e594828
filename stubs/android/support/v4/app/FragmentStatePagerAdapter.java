/*
 * Stand-in for the support library's FragmentStatePagerAdapter, which is served only as an AAR.
 * Each page is a fragment added to the pager's container and tagged with its position, so the
 * fragments that the platform restores after a recreation are found again instead of doubled.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** Returns the live fragment of the position, or makes one with getItem and adds it. */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            fragmentManager.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.remove((Fragment) object);
    }
}
