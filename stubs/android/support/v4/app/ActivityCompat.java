/*
 * Stand-in for the support library's ActivityCompat, which is served only as an AAR. It hands on
 * to the platform's own permission calls; the answer reaches the activity's
 * onRequestPermissionsResult.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
