package com.briverex.dev20.app20;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The routes to set a wallpaper that depend on what the platform offers.
 */
public class WallpaperCompat {

    /**
     * Whether the "set as" chooser route works on a platform older than API 9: some app there
     * takes ACTION_ATTACH_DATA for an image.
     */
    public static boolean supportsSetAsIntent() {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(setAs, 0).isEmpty();
    }

    /**
     * Whether the platform has a wallpaper screen of its own to fall back on when no app takes
     * ACTION_ATTACH_DATA.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /**
     * Starts the platform's wallpaper screen.
     */
    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return ActivityThread.currentApplication().getPackageManager();
    }
}
