package com.briverex.dev20.app20;

import android.app.ActivityThread;
import android.app.WallpaperManager;

/**
 * What the device lets the app do, answered from the platform. The screens ask while they are
 * constructed, before they have a context, so the app's own context is taken from its process.
 */
public class DeviceCapabilities {

    /**
     * True where the app can't set a wallpaper: the device has no wallpaper, or a policy forbids
     * setting it.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(ActivityThread.currentApplication());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
