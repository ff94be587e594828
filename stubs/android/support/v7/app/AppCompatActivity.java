/*
 * Stand-in for the support library's AppCompatActivity, which is served only as an AAR. It is the
 * platform's own Activity, with its fragments under the support FragmentManager.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
