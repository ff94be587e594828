/*
 * Stand-in for the support library's FragmentManager, which is served only as an AAR. It runs
 * each change at once on the platform's android.app.FragmentManager of the activity.
 */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager platformManager;

    public FragmentManager(android.app.FragmentManager platformManager) {
        this.platformManager = platformManager;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) platformManager.findFragmentByTag(tag);
    }

    public void add(int containerViewId, Fragment fragment, String tag) {
        platformManager.beginTransaction().add(containerViewId, fragment, tag).commitNowAllowingStateLoss();
    }

    public void remove(Fragment fragment) {
        platformManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }
}
