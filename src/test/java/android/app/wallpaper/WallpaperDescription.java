/*
 * Test host only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * Android 15 runtime lacks, so WallpaperManager could not load under it. This empty class lets it
 * load; nothing on Android 15 uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
