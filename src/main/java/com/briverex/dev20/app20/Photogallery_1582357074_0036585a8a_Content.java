/*
 * Shows a fixed list of bundled asset photos in a swipeable pager, one PhotoViewerFragment per
 * page, built from three parallel string arrays of file names, titles and captions. A single
 * captionsVisible flag is shared by all pages: it is pushed into fragments on page select, scroll
 * and the captions menu toggle, and it is saved and restored under "CaptionState". Sharing copies
 * the current asset into internal storage and sends it through a provider URI. Setting a wallpaper
 * first passes a storage-permission check with request code 2, then either streams the asset into
 * WallpaperManager or exports it to the public pictures folder and offers an attach-data chooser.
 * A receiver registered in onCreate and unregistered in onDestroy listens for wallpaper changes
 * and shows a success toast only while wallpaperPending is set.
 */
package com.briverex.dev20.app20;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.briverex.dev20.app20.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1582357074_0036585a8a_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one lookup; isParentReachable queries it
     * with the "material" key.
     */
    private static AndromoActivity.ParentLookup parentChecker = new AndromoActivity.ParentLookup();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog can read it, and
     * onRequestPermissionsResult only handles code 2.
     */
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra to choose the starting page.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once per instance. It decides whether the wallpaper menu and context items exist,
     * and setWallpaper and setAsImage do nothing while it is false.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Serves two roles: it is the caption state when there is no saved bundle, and when false
     * onCreateOptionsMenu removes the captions toggle.
     */
    private boolean captionsDefault = true;
    /**
     * Final, so the same receiver object is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and cleared on IOException
     * or after the receiver shows its toast.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Null until onCreate loads it; each fragment created by getItem receives it.
     */
    private AppState viewerSettings = null;

    /**
     * Required by OnPageChangeListener; the scroll state is not used.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * State-keeping pager adapter that also keeps weak references to the fragments it has created,
     * keyed by position, so the captions toggle can reach pages that are alive without keeping
     * them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Entries are never removed: destroyItem only clears the reference, so a later get() on it
         * returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * Reads the file array on every call, so the page count always equals the number of file
         * entries.
         */
        @Override
        public final int getCount() {
            return Photogallery_1582357074_0036585a8a_Content.this.getResources().getStringArray(R.array.Photogallery_1582357074_0036585a8a_photo_files).length;
        }

        /**
         * Titles and captions are indexed by the same position as files, so those arrays need at
         * least as many entries as the file array. The asset path is the gallery folder prefix
         * plus the file name, the same form getPhotoPath returns.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources resources = Photogallery_1582357074_0036585a8a_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1582357074_0036585a8a_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1582357074_0036585a8a_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1582357074_0036585a8a_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    return PhotoViewerFragment.newInstance("Photogallery_1582357074_0036585a8a/gallery_6/" + photoFiles[position], photoTitles[position], photoCaptions[position], Photogallery_1582357074_0036585a8a_Content.this.captionsVisible, Photogallery_1582357074_0036585a8a_Content.this.viewerSettings);
                }
            }
            // Reached only when resources are unavailable; the pager then gets no fragment for
            // this position.
            return null;
        }

        /**
         * Every item this adapter creates is a PhotoViewerFragment, so the cast holds. Any older
         * reference for the position is cleared before the new one replaces it.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(photoViewerFragment));
            }
            return object;
        }
    }

    /**
     * Returns null when sharing is disabled or the copy in buildShareIntent failed, and both
     * callers then start nothing.
     */
    private Intent buildShareChooser(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return null;
        }
        return null;
    }

    /**
     * Copies the asset into the app's files directory under a name made from the current time in
     * milliseconds plus the original extension. For example, 12345 with ".png" gives "12345.png",
     * so each share writes a new file. The file is then exposed through the provider URI.
     */
    private Intent buildShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // The extension includes the dot, so "gallery_6/sea.png" yields ".png".
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String millis = String.valueOf(System.currentTimeMillis());
                File file = new File(getFilesDir(), millis + extension);
                // Try-with-resources closes both the asset stream and the output file, whether or
                // not the copy finishes.
                try (InputStream input = getAssets().open(photoPath);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer, 0, buffer.length);
                        // read returns -1 at end of stream, and any non-positive count ends the
                        // loop.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    // The authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The read grant lets the receiving app open the stream URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    // Any failure in copying or building the URI yields null instead of a partial
                    // intent.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Copies through 8 KB buffers. On failure it closes both streams and rethrows the original
     * throwable, but if a close itself fails, that IOException is thrown instead.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            throw th;
        }
        // Normal path: both streams are non-null here because the loop completed, and closing the
        // output stream flushes its buffer to the file.
        try {
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the file's absolute path. A hit
     * returns the content URI with the row id appended, e.g. id 42 gives EXTERNAL_CONTENT_URI/42.
     * With no row but an existing file, a new row holding only DATA is inserted and its URI
     * returned. Otherwise it returns null. The cursor is closed by try-with-resources.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, "_data=? ", new String[]{absolutePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                return null;
            }
        }
    }

    private Uri exportPhotoToGallery(int position, boolean asWallpaper) {
        String directoryPath;
        String photoPath = getPhotoPath(position);
        File targetFile = null;
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For wallpaper exports the base name becomes "wallpaper" and the original
                // extension is kept, so "gallery_6/sea.jpg" becomes wallpaper.jpg, or
                // wallpaper1.jpg if that already exists.
                if (asWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // The public-directory API is used from FROYO on; older builds assemble the same
                // Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Wisdom for life";
                } else {
                    directoryPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wisdom for life";
                }
                File file = new File(directoryPath);
                // The result of mkdirs is not checked; a folder that cannot be created shows up
                // later as an IOException from the copy.
                if (!file.exists()) {
                    file.mkdirs();
                }
                String absolutePath = file.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFilePath(absolutePath, lastPathSegment, extension);
                }
                Uri targetUri;
                if (absolutePath != null) {
                    targetUri = Uri.parse(absolutePath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                } else {
                    targetUri = null;
                }
                if (targetFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return targetUri;
            }
            return null;
        }
        return null;
    }

    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        PhotoViewerFragment photoViewerFragment;
        // Out-of-range indices are ignored, which lets page-scroll callbacks pass position + 1
        // past the last page. The fragment is fetched through instantiateItem, so the
        // weak-reference map is refreshed too.
        if (position >= 0 && position < this.pagerAdapter.getCount() && (photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position)) != null) {
            photoViewerFragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1582357074_0036585a8a_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles to their pinned counterparts and passes any other style
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group ids match those added in onCreateContextMenu: 1 starts the permission check before
     * setting the wallpaper, and 3 opens the share chooser.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.pager.getCurrentItem();
        if (currentItem != -1) {
            int groupId = menuItem.getGroupId();
            if (groupId == 1) {
                if (this.wallpaperEnabled) {
                    ensureStoragePermission();
                }
            } else if (groupId == 3) {
                if (this.shareEnabled) {
                    Intent buildShareChooser = buildShareChooser(currentItem);
                    if (buildShareChooser != null) {
                        startActivity(buildShareChooser);
                    }
                }
            } else if (groupId != 2) {
                // Group 2 is consumed without an action; every other group goes to the parent.
                return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    /**
     * captionsVisible and viewerSettings are set before the adapter is attached, because getItem
     * reads both when the pager builds its first pages.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Photogallery_1582357074_0036585a8a_activity_title);
        // A saved bundle wins over captionsDefault, and a bundle missing the key counts as
        // visible.
        this.captionsVisible = bundle != null ? bundle.getBoolean("CaptionState", true) : this.captionsDefault;
        this.viewerSettings = AppState.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // 16 dp at density 2.0 is 32 px, truncated by the int cast.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // A missing extra or -1 leaves the pager on page 0. Otherwise it jumps to the given
            // page without animation.
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }
        // The same banner load runs again from onDelayedAdLoad.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    /**
     * Adds at most two items, with group 1 for wallpaper and group 3 for share, and item id 0 for
     * both; onContextItemSelected dispatches by group alone.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * The menu resource supplies the captions and wallpaper items, and each is removed when its
     * feature flag is off.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than the menu resource; its id must stay R.id.share to
            // reach onOptionsItemSelected.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Caption toggle: the current page animates, while other pages still reachable through weak
     * references switch without animation. Pages created later read the new flag in getItem. The
     * wallpaper item needs no flag check here because onCreateOptionsMenu removes it when
     * wallpapers are disabled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.captions) {
            this.captionsVisible = !this.captionsVisible;
            int currentItem = this.pager.getCurrentItem();
            updateFragment(currentItem, this.captionsVisible, true);
            for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                PhotoViewerFragment photoViewerFragment = null;
                WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                if (weakReference != null) {
                    photoViewerFragment = (PhotoViewerFragment) weakReference.get();
                }
                if (i != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.setCaptionsVisible(this.captionsVisible, false);
                }
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
            ensureStoragePermission();
            return true;
        } else if (itemId == R.id.share) {
            Intent shareChooser = buildShareChooser(this.pager.getCurrentItem());
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.currentView = null;
        updateFragment(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both the page at position and the next one are refreshed; updateFragment skips
        // position + 1 when it is past the last page.
        updateFragment(position, this.captionsVisible, false);
        updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 matches ensureStoragePermission. An empty result array, as when the request is
     * interrupted, or a denial ends silently. A grant sets the wallpaper for whatever page is
     * current when the result arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            setWallpaper(this.pager.getCurrentItem());
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses the same "CaptionState" key as onCreate and onSaveInstanceState, with true as the
     * default.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Exports the photo, resolves its media-store URI and offers an ACTION_ATTACH_DATA chooser
     * with read and write grants. If no activity can handle it, it uses WallpaperCompat's fallback
     * when one exists, and otherwise writes the asset straight into WallpaperManager.
     */
    private void setAsImage(int position) {
        if (this.wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            // wallpaperEnabled is always true at this point, so the export uses the "wallpaper"
            // base name.
            Uri exportedUri = exportPhotoToGallery(position, this.wallpaperEnabled);
            Uri mediaUri = findMediaUri(this, new File(exportedUri.getPath()));
            if (mediaUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperCompat.hasFallback()) {
                        WallpaperCompat.launchFallback(this);
                        return;
                    }
                    // No app handles the chooser: set the wallpaper directly.
                    try {
                        if (photoPath != "") {
                            try {
                                // Set before setStream so that the WALLPAPER_CHANGED broadcast
                                // that follows shows the success toast.
                                this.wallpaperPending = true;
                                try (InputStream input = getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(input);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioException) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                        // Ignored.
                    }
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * With the write-storage permission already granted, it sets the wallpaper at once. Otherwise
     * it shows a rationale dialog or requests the permission directly, and the result comes back
     * through onRequestPermissionsResult with code 2.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; any other choice ends
                        // without setting the wallpaper.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1582357074_0036585a8a_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1582357074_0036585a8a_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    private static String uniqueFilePath(String directory, String fileName, String extension) {
        String name = fileName + extension;
        File file = new File(directory, name);
        int i = 0;
        while (file.exists()) {
            i++;
            name = fileName + i + extension;
            file = new File(directory, name);
        }
        return "file://" + directory + File.separator + name;
    }

    /**
     * Below GINGERBREAD, and only when WallpaperCompat reports no set-as intent support, it
     * streams the asset directly into WallpaperManager. Every other case goes through setAsImage.
     */
    private void setWallpaper(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAsIntent()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            setAsImage(position);
        }
    }

    /**
     * Both buttons get the same listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Returns "" for a position outside the file array; callers test for that before touching
     * assets. Position 0 with "a.jpg" gives "Photogallery_1582357074_0036585a8a/gallery_6/a.jpg".
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1582357074_0036585a8a_photo_files);
        if (position < 0 || position >= photoFiles.length || photoFiles[position] == "") {
            return "";
        }
        return "Photogallery_1582357074_0036585a8a/gallery_6/" + photoFiles[position];
    }

    /**
     * Reacts only to changes this activity started through a direct setStream. Clearing the flag
     * keeps later wallpaper changes from other sources from showing the toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1582357074_0036585a8a_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1582357074_0036585a8a_Content.this.wallpaperPending = false;
            }
        }
    }
}
