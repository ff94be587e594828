/*
 * Shows a swipeable pager of photos bundled as assets, with a caption toggle, sharing and setting
 * a photo as wallpaper. The files, titles and captions string arrays are read by the same index,
 * so a pager position maps to one slot in each. The adapter builds one viewer fragment per
 * position and keeps weak references so caption changes can reach pages that already exist.
 * Wallpaper requests pass a storage permission check, copy the asset to public storage, register
 * it in the media store and offer a chooser, streaming the asset straight into WallpaperManager
 * only when no activity handles the chooser and no compat fallback exists. Sharing copies the
 * asset into private storage and hands it out through a file provider URI, and onCreate must run
 * first because it sets up the pager, adapter, viewer config and receiver that the other methods
 * use.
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
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1582356942_59ebba89fb_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so it is shared by every instance; only isParentReachable consults it, passing this
     * activity and the key "material".
     */
    private static AndromoActivity.ParentLookup sharedHelper = new AndromoActivity.ParentLookup();


    /**
     * Request code read by the rationale dialog's OK handler; it is set to 2 before each check so
     * that case 2 of onRequestPermissionsResult receives the answer.
     */
    private int storageRequestCode;
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }
    int                         selectedIndex   = -1;
    /**
     * Both the pager and its adapter are assigned in onCreate; the page callbacks and menu
     * handlers assume both are already set.
     */
    PhotoViewPager              pager;
    PhotoPagerAdapter           pagerAdapter;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent,
     * unless that extra is absent or -1.
     */
    private boolean honorIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Starting caption state when nothing was saved; when false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean captionsDefault = true;


    /**
     * Supplies the pager with one PhotoViewerFragment per entry of the photo files array and
     * remembers the fragment at each position through a weak reference, so the captions toggle can
     * update off-screen pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Position to the last instantiated fragment; destroyItem clears the reference but keeps
         * the key, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the files array on every call, so the page count always follows that resource, and
         * refreshFragment's bounds check uses this same length.
         */
        @Override
        public final int getCount() {
            Resources r = getResources();
            String[] photoFiles = r.getStringArray(R.array.Photogallery_1582356942_59ebba89fb_photo_files);
            return photoFiles.length;
        }

        /**
         * Builds the page from the same index in the files, titles and captions arrays, so the
         * titles and captions arrays need at least as many entries as the files array. The asset
         * path uses the same folder prefix as getPhotoAssetPath. The current captionsVisible value
         * is fixed into the page when it is created; for example, a page first built after
         * captions were hidden starts hidden. Returns null when resources are unavailable.
         */
        @Override
        public final Fragment getItem(int position) {

            PhotoViewerFragment fragment = null;
            Resources r = getResources();
            if (r != null) {
                String[] photoFiles = r.getStringArray(R.array.Photogallery_1582356942_59ebba89fb_photo_files);
                String[] photoTitles = r.getStringArray(R.array.Photogallery_1582356942_59ebba89fb_photo_titles);
                String[] photoCaptions = r.getStringArray(R.array.Photogallery_1582356942_59ebba89fb_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Photogallery_1582356942_59ebba89fb/gallery_3/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            viewerConfig);
                }
            }

            return fragment;
        }

        /**
         * The superclass returns the fragment the fragment manager already holds for this
         * position, or else obtains one from getItem. Either way, the cache entry is replaced
         * after any older reference is cleared. refreshFragment also calls this, so looking up a
         * page can create it.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object fo = super.instantiateItem(container, position);

            if (fo != null) {
                PhotoViewerFragment f = (PhotoViewerFragment)fo;

                WeakReference<Fragment> w = fragmentCache.get(position);
                if (w != null) {
                    w.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(f));
            }
            return fo;
        }

        /**
         * Clears the weak reference but leaves the map key, so the captions loop in
         * onOptionsItemSelected finds null for destroyed pages and skips them.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> w = fragmentCache.get(position);
            if (w != null) {
                w.clear();
            }
        }
    }


    /**
     * Registered in onCreate and unregistered in onDestroy. It reacts to every wallpaper-changed
     * broadcast, but the wallpaperPending flag limits the success toast to changes written by this
     * activity's direct setStream calls.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Verify that the wallpaper change was initiated by us
            if (wallpaperPending) {
                // Display toast notifying the user the wallpaper has been set successfully
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset wallpaper pending flag
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct setStream call, and lowered either by the receiver after its
     * toast or by the IOException handler. The chooser path never raises it, so no toast follows a
     * change applied by another app.
     */
    private boolean wallpaperPending = false;


    /**
     * Copies the photo to the public pictures folder, looks up or creates its media store entry,
     * and offers an ACTION_ATTACH_DATA chooser so another app can apply it with read and write URI
     * grants. If no activity can handle the chooser, the compat fallback is launched when one
     * exists; otherwise the asset is streamed straight into WallpaperManager. Nothing happens for
     * an out-of-range index or when the media store gives no URI.
     */
    private void setAsWallpaper(int which) {
        if (wallpaperEnabled) {

            String assetFileName = getPhotoAssetPath(which);
            if (assetFileName != "") {

                // The second argument selects the "wallpaper" base file name; passing
                // wallpaperEnabled means true here, because this branch runs only when it is set.
                Uri imageUri = saveImageFile(which, wallpaperEnabled);
                Uri mediaStoreUri = getMediaStoreUri(this, new File(imageUri.getPath()));
                if (mediaStoreUri != null) {
                    Intent setAsIntent =
                            new Intent(Intent.ACTION_ATTACH_DATA)
                                    .setDataAndType(mediaStoreUri, "image/*")
                                    .putExtra("mimeType", "image/*")
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(
                            setAsIntent,
                            getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                if (assetFileName != "") {
                                    wallpaperPending = true;
                                    try (InputStream ims = getResources().getAssets().open(assetFileName)) {
                                        WallpaperManager.getInstance(this).setStream(ims);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e3) {

                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Queries the DATA column for the file's absolute path and returns EXTERNAL_CONTENT_URI with
     * the matching _ID appended; for example, a row with _ID 42 yields .../images/media/42. If no
     * row matches but the file exists, it inserts a row holding only the path and returns the new
     * URI; if the file is missing too, it returns null. The cursor is closed by
     * try-with-resources.
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String buildUniqueFileUri(String dir, String filename, String extension) {

        String baseFilename = filename + extension;
        File file = new File(dir, baseFilename);
        int index = 0;
        while (file.exists()) {
            baseFilename = filename + Integer.toString(++index) + extension;
            file = new File(dir, baseFilename);
        }
        return "file://" + dir + File.separator + baseFilename;
    }
    /**
     * Entry point for both the options menu and the context menu. If write storage is already
     * granted, it sets the wallpaper for the current page at once. Otherwise it requests the
     * permission, first showing an explanation dialog when the system reports that one is due. The
     * grant arrives in onRequestPermissionsResult, which uses whichever page is current at that
     * time.
     */
    private void setWallpaperWithPermission() {
        storageRequestCode = 2;


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int whichButton) {
                        // The same listener serves both dialog buttons, so only the positive
                        // button sends the request; Cancel just dismisses the dialog.
                        if (whichButton == AlertDialog.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1582356942_59ebba89fb_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }
    /**
     * Code 2 is the storage request: on a grant it sets the wallpaper for the current page, and an
     * empty result array or a denial does nothing. Any other code goes to the superclass.
     */
    @Override
    public void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Both buttons share okHandler, which is why the handler has to check which button was
     * pressed.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener okHandler) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, okHandler)
                .setNegativeButton(android.R.string.cancel, okHandler)
                .create()
                .show();
    }
    /**
     * Chooses between writing the asset stream directly with WallpaperManager and the chooser flow
     * in setAsWallpaper. The direct path runs only below Gingerbread and only when the compat
     * check reports no set-as intent support; on Gingerbread and later, every request goes through
     * setAsWallpaper.
     */
    private void setWallpaper(int which) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAsIntent()) {
                String assetFileName = getPhotoAssetPath(which);
                if (assetFileName != "") {

                    try {
                        // Raised before the write so that the wallpaper-changed broadcast finds it
                        // set and shows the success toast; the IOException handler lowers it
                        // again.
                        wallpaperPending = true;
                        try (InputStream ims = getResources().getAssets().open(assetFileName)) {
                            WallpaperManager.getInstance(this).setStream(ims);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(which);
            }
        }
    }
    /**
     * Maps a pager index to its asset path under the gallery folder; for example, index 0 with a
     * files entry "a.jpg" gives "Photogallery_1582356942_59ebba89fb/gallery_3/a.jpg". A negative
     * or too-large index returns the empty string, which every caller checks for before acting.
     */
    private String getPhotoAssetPath(int which) {
        String assetFileName;
        String[] photoFiles = getResources().getStringArray(
                R.array.Photogallery_1582356942_59ebba89fb_photo_files);

        assetFileName = ((which >= 0) && (which < photoFiles.length) && (photoFiles[which] != "")) ? photoFiles[which] : "";
        if (assetFileName != "") {
            assetFileName = "Photogallery_1582356942_59ebba89fb/gallery_3/" + assetFileName;
        }
        return assetFileName;
    }
    /**
     * Copies the asset into app-private files under a name made from the current time in
     * milliseconds plus the asset's extension. It then exposes the copy through the FileProvider
     * authority "<package>.provider" as an ACTION_SEND stream with a read grant. Returns null when
     * sharing is off, when the asset path is empty, or when any exception occurs during the copy
     * or the URI lookup.
     */
    private Intent createShareIntent(int which) {

        Intent shareIntent = null;

        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetFileName = getPhotoAssetPath(which);
            if (assetFileName != "") {

                String ext = assetFileName.substring(assetFileName.lastIndexOf("."));
                File imageFile = new File(getFilesDir(), "" + System.currentTimeMillis() + ext);
                try (InputStream in = getAssets().open(assetFileName);
                     OutputStream out = new FileOutputStream(imageFile)) {

                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns 0 or -1. Both streams close when
                    // the try block ends, so the file is complete before any app receives the URI.
                    for (; ; ) {
                        int nread = in.read(buffer, 0, buffer.length);
                        if (nread <= 0)
                            break;
                        out.write(buffer, 0, nread);
                    }

                    Uri uri = FileProviderWrapper.getUriForFile(
                            getApplicationContext(),
                            getPackageName() + ".provider",
                            imageFile);


                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                } catch (Exception e) {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; returns null whenever
     * createShareIntent does, so callers check the result before calling startActivity.
     */
    private Intent createShareChooser(int which) {
        Intent chooserIntent = null;
        if (shareEnabled) {
            Intent intent = createShareIntent(which);
            if (intent != null) {
                chooserIntent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return chooserIntent;
    }
    /**
     * Copies the asset through buffered streams in 8 KB chunks, printing and rethrowing any
     * IOException. The finally block closes the input first and then the output. Closing the
     * buffered output flushes its remaining bytes, so the final partial chunk reaches the file
     * only at that point. An IOException thrown while closing replaces one thrown during the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        try {
          in = new BufferedInputStream(src.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(dst));

          byte[] buf = new byte[8192];
          int len;
          while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
          }
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
          throw ioe;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
    private Uri saveImageFile(int which, boolean asWallpaper) {

        Uri savedUri = null;
        String assetFileName = getPhotoAssetPath(which);
        if (assetFileName != "") {
            savedUri = Uri.parse(assetFileName);
            boolean parsed = (savedUri != null);
            if (parsed) {

                String fullName, baseFileName, extension;
                // The last path segment is the file name, and the extension keeps its dot; for
                // example, "a.jpg" gives ".jpg".
                fullName = savedUri.getLastPathSegment();
                extension = fullName.substring(fullName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fullName != null && !"".equals(fullName)) {
                        extension = fullName.substring(fullName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    } else {
                        baseFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fullName != null && !"".equals(fullName)) {
                        baseFileName = fullName;
                    } else {
                        baseFileName = "image";
                        extension = ".jpg";
                    }
                }

                boolean result = false;
                File imageFile = null, dirs;
                // Below Froyo, the Pictures folder path is built by hand from the external storage
                // root.
                dirs = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wisdom for life")
                        : new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Wisdom for life");
                if (!dirs.exists())
                    dirs.mkdirs();

                String path = dirs.getAbsolutePath();
                savedUri = null;
                if (path != null) {
                    path = buildUniqueFileUri(path, baseFileName, extension);
                    savedUri = Uri.parse(path);
                    if (savedUri != null) {
                        imageFile = new File(savedUri.getPath());
                        if (imageFile != null) {
                            result = true;
                        }
                    }
                }
                if (result) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFileName);
                        copyAssetToFile(afd, imageFile);
                        // The scan lets the media store index the new file; getMediaStoreUri
                        // inserts the row itself if the scan has not finished by the time it runs.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return savedUri;
    }

    /**
     * Current caption state shared by all pages. It starts from captionsDefault, is replaced from
     * the saved bundle in onCreate and onRestoreInstanceState, and is flipped by the captions menu
     * item.
     */
    private boolean captionsVisible = captionsDefault;
    @Override
    public final void onPageScrollStateChanged(int state) {}

    /**
     * While the user drags, both the page at position and the one sliding in from the right get
     * the current caption state, so a page revealed mid-swipe shows the right state.
     * refreshFragment ignores position + 1 once it passes the last page.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    /**
     * Clears pager.currentView, then applies the caption state to the newly selected page without
     * animation.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;
        refreshFragment(position, captionsVisible, false);
    }

    /**
     * The parameter shadows the field, so callers pass the state explicitly. The index is checked
     * against the page count; for example, with 5 pages, index 5 is ignored. The fragment is
     * obtained through instantiateItem, so the adapter's cache entry for that index is refreshed
     * as a side effect.
     */
    private void refreshFragment(int index, boolean captionsVisible, boolean performAnimation) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, performAnimation);
            }
        }
    }


    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    /**
     * Replaces the two unpinned detail styles with their pinned counterparts and passes every
     * other style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }
    @Override
    protected boolean isDetailActivity() { return true; }
    @Override
    public String[] getParentClassNamesArray() {
        Resources r = getResources();
        String[] classNames = r.getStringArray(R.array.activity_000_classes);
        return classNames;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable() {return sharedHelper.isReachable(this, "material"); }
    /**
     * Restores the caption flag before the superclass restores the views, defaulting to visible
     * when the key is absent. onCreate reads the same key, so both places arrive at the same
     * value.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {


            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_NAME, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Saves the caption flag after the superclass state so that onCreate and
     * onRestoreInstanceState can read it back under CAPTION_STATE_NAME.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(CAPTION_STATE_NAME, captionsVisible);
        }
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    /**
     * The group id carries the action: 1 means wallpaper and 3 means share, which
     * onContextItemSelected matches on. All item ids are 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    /**
     * Inflates the viewer menu, removes the captions and wallpaper items when those features are
     * off, and adds a share item that is always shown as an action with the share icon when
     * sharing is on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {

            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }



        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {

            // Animates only the current page, then walks the weak cache and updates every other
            // live page without animation. Pages already destroyed are skipped; when rebuilt, they
            // get the new flag from getItem.
            case R.id.captions: {
                captionsVisible = !captionsVisible;
                int curIndex = pager.getCurrentItem();

                refreshFragment(curIndex, captionsVisible, true);

                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment cached = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(index);
                    if (ref != null) {
                        cached = ref.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (index != curIndex) {
                        if (fragment != null) {
                            fragment.setCaptionsVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            }

            case R.id.set_as_wallpaper: {
                setWallpaperWithPermission();
                return true;
            }

            case R.id.share: {
                // The chooser is null when the asset could not be copied or exposed, in which case
                // the press is still consumed.
                Intent chooserIntent = createShareChooser(pager.getCurrentItem());
                if (chooserIntent != null) {
                    startActivity(chooserIntent);
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Dispatches on the group id set in onCreateContextMenu, and group 2 is accepted without doing
     * anything. The wallpaper entry re-reads the current page inside setWallpaperWithPermission,
     * while the share entry uses the index read here. Any unmatched group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean opSuccessful = true;
        int index = pager.getCurrentItem();
        if (index != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1: {
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    break;
                }

                case 2: {
                    break;
                }

                case 3: {
                    if (shareEnabled) {
                        Intent chooserIntent = createShareChooser(index);
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    break;
                }
                default: {
                    opSuccessful = super.onContextItemSelected(item);
                }
            }
        } else {
            opSuccessful = super.onContextItemSelected(item);
        }
        return opSuccessful;
    }
    /**
     * Pairs with the registerReceiver call in onCreate; the receiver stays registered for the
     * whole life of the activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    /**
     * captionsVisible and viewerConfig are assigned before the adapter is attached, because
     * getItem passes both to every new page. The page margin is 16 dp converted to pixels, for
     * example 32 px at a density of 2.0. The starting page comes from the "index_position" extra;
     * no extras or a value of -1 leaves the pager at page 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1582356942_59ebba89fb_activity_title);
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean(CAPTION_STATE_NAME, true) : captionsDefault;

        viewerConfig = AppState.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);


        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(gap);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);


        if (honorIntentIndex)
        {
            Bundle b = getIntent().getExtras();
            int selectedIndex = -1;
            if(b != null)
            {
                selectedIndex = b.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                pager.setCurrentItem(selectedIndex, false);
            }
        }




        // Loads a banner into contentAdLayout for the content placement; onDelayedAdLoad repeats
        // the same call.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1582356942_59ebba89fb_activity_title);
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onStart()
    {
        super.onStart();
    }
    @Override
    public void onStop()
    {
        super.onStop();
    }
    @Override
	public void onBackPressed()
	{
        super.onBackPressed();
	}

    @Override
    public void onDelayedAdLoad() {
        // Reload this one
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }
    /**
     * Assigned in onCreate from AppState.getInstance and passed to every page that getItem builds;
     * it is null until then.
     */
    private AppState viewerConfig = null;
    /**
     * Bundle key for the caption flag, shared by onSaveInstanceState, onRestoreInstanceState and
     * onCreate.
     */
    private final String CAPTION_STATE_NAME = "CaptionState";
}
