/*
 * Shows a swipeable set of photos bundled as assets, with one PhotoViewerFragment per page built
 * from three parallel string arrays of file names, titles and captions. A single captionsVisible
 * flag is saved across recreation and pushed into pages when they are built, when they scroll into
 * view and when the user toggles it from the menu. The adapter keeps weak references to live
 * fragments so that toggle can reach them. Sharing copies the current asset into private storage
 * and sends a FileProvider URI through a chooser. Setting a wallpaper first checks storage-write
 * permission, then either streams the asset straight to WallpaperManager or copies it to public
 * Pictures and offers it through ACTION_ATTACH_DATA.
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
import android.content.res.AssetManager;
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
import android.widget.LinearLayout;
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

public class Photogallery_1582357128_acd764dc02_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    int currentIndex = -1;
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    private static final ParentLookup parentChecker = new ParentLookup();

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    GalleryPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult acts only on request code
     * 2.
     */
    private int permissionRequestCode;
    /**
     * True only while a direct WallpaperManager set is in progress. The receiver clears it after
     * its toast, and an IOException clears it as well, so a later wallpaper change made elsewhere
     * shows no success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Passed to each fragment when it is created and stored under the bundle key "CaptionState".
     */
    private boolean captionsVisible = true;
    private AppState settingsHelper = null;

    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean honorIndexExtra = true;

    /**
     * Computed once, when the activity is constructed. It controls the wallpaper menu item, the
     * wallpaper context item, applyWallpaper and setImageAs.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    private boolean shareEnabled = true;

    /**
     * Sets the caption state on a fresh launch. It also decides whether the captions toggle stays
     * in the options menu.
     */
    private boolean captionsDefault = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1582357128_acd764dc02_activity_title);

        // A recreated activity takes the saved caption state, or true if the key is missing. A
        // fresh launch uses captionsDefault.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Handed to every PhotoViewerFragment that getItem creates.
        settingsHelper = AppState.getInstance(this);

        // Android sends this broadcast after any wallpaper change. The receiver only reacts when
        // wallpaperPending is set.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels and truncates the result to an int. For example, at a display
        // density of 2.0 the margin is 32px.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);

        pager.setAdapter(pagerAdapter);
        // Once the listener is registered, the scroll and selection callbacks keep the caption
        // state of nearby pages in step.
        pager.setOnPageChangeListener(this);

        if (honorIndexExtra) {
            // -1 means no usable index extra, and in that case the pager stays on its first page.
            // A real index is applied without animation.
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1) {
                pager.setCurrentItem(startIndex, false);
            }
        }
        // The same banner load runs again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdPlacements.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Without the captions item the user cannot toggle captions, so they stay hidden for
            // the whole session.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The item is added in code with the R.id.share id, so the share case of
            // onOptionsItemSelected handles it and it appears as a toolbar action.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                {
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                // A null chooser means sharing is disabled or the asset copy failed. In that case
                // nothing starts, but the menu event still counts as handled.
                Intent shareIntent = createShareChooser(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                checkStoragePermissionAndSetWallpaper();
                return true;
            }
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentPosition = pager.getCurrentItem();
                // Only the visible page animates its caption change.
                updateFragment(currentPosition, captionsVisible, true);

                // Only update fragments that already exist
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // A position never built, or one whose reference destroyItem or the garbage
                    // collector has cleared, gives null and is skipped. Such pages pick up the new
                    // flag later, when getItem builds them.
                    WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != currentPosition && f != null) {
                        f.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        // Guards against the position + 1 call from onPageScrolled. For example, with 5 photos and
        // the last page at position 4, position 5 is rejected.
        if (position < 0 || position >= pagerAdapter.getCount()) return;
        // Goes through instantiateItem rather than the weak map, so the adapter returns the
        // fragment it already holds for this position or builds one with getItem. The override
        // below also records it in the map.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key as onCreate and falls back to true if it is missing.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both partly visible pages (position and the one to its right) are synced
        // without animation. For example, a swipe from page 2 to page 3 reports position 2 and
        // updates pages 2 and 3.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        pager.currentView = null;
        // Makes sure the newly selected page shows the current caption state.
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // The group ids match those added in onCreateContextMenu: group 1 sets the wallpaper and
        // group 3 shares. Group 2 is consumed and does nothing.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkStoragePermissionAndSetWallpaper();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(position);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    // Start wallpaper setting

    private void applyWallpaper(int imageIndex) {
        // This check returns early even when the method is reached through the permission
        // callback.
        if (!wallpaperEnabled) {
            return;
        }
        // Older devices set the wallpaper directly instead of offering a chooser
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAsIntent()) {
            String imagePath = getImagePath(imageIndex);
            // getImagePath returns "" for a position outside the file array, and then nothing
            // happens.
            if (imagePath != "") {
                try {
                    // The flag is set before setStream, so the wallpaper-changed broadcast that
                    // follows shows the success toast.
                    wallpaperPending = true;
                    try (InputStream input = getResources().getAssets().open(imagePath)) {
                        WallpaperManager.getInstance(this).setStream(input);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ex) {
                    // Cleared so that no success toast appears for this failed attempt.
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // On these devices the image goes through a copy to public storage and a system
            // chooser instead.
            setImageAs(imageIndex);
        }
    }

    /**
     * Copies the asset into public Pictures and resolves a MediaStore URI for the copy. It then
     * offers ACTION_ATTACH_DATA through a chooser. Nothing is started when no media URI can be
     * found or created.
     */
    private void setImageAs(int position) {
        if (!wallpaperEnabled) return;
        String imagePath = getImagePath(position);
        if (imagePath == "")
            return;
        // wallpaperEnabled is always true at this point, so the copy is named "wallpaper" plus the
        // asset's extension, with a number added if needed to make the name unique.
        Uri storedPhotoUri = cacheImageFile(position, wallpaperEnabled);
        // The file URI is turned back into a File for the MediaStore lookup. If the copy failed,
        // the file was deleted and no intent is offered.
        Uri photoUri = findMediaUri(this, new File(storedPhotoUri.getPath()));
        if (photoUri != null) {
            // Attach the image to the intent
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, "image/*");
            // The MIME type is also passed as an extra, alongside the one set on the data.
            intent.putExtra("mimeType", "image/*");

            // Grant read and write access to the receiving app
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            // Start the chooser in a new task
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                // This branch runs when no activity can handle the chooser. It uses the
                // compatibility fallback if there is one, and otherwise sets the wallpaper
                // directly as the older-device path does.
                if (WallpaperCompat.hasFallback()) {
                    WallpaperCompat.launchFallback(this);
                } else {
                    // Fall back to setting the wallpaper directly
                    try {
                        if (imagePath != "") {
                            try {
                                // As in applyWallpaper, the flag is set before the stream so the
                                // broadcast that follows confirms success.
                                wallpaperPending = true;
                                try (InputStream input = getResources().getAssets().open(imagePath)) {
                                    WallpaperManager.getInstance(this).setStream(input);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException exception) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e) {

                    }
                }
            }
        }

    }

    /**
     * An inner class, so it reads and resets the activity's wallpaperPending flag. It shows at
     * most one toast for each direct set.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset stream to toFile in 8 KB buffered chunks. Any IOException is logged and
     * rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAsset(AssetFileDescriptor aFD, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(aFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    /**
     * Maps a pager position to its path under the gallery's asset folder. For example, position 0
     * with filenames[0] = "a.jpg" gives "Photogallery_1582357128_acd764dc02/gallery_7/a.jpg". It
     * returns "" when the position is outside the array.
     */
    private String getImagePath(int position) {
        Resources res = this.getResources();
        String[] filenames = res.getStringArray(R.array.Photogallery_1582357128_acd764dc02_photo_files);
        if (position >= 0 && position < filenames.length && filenames[position] != "") {
            return "Photogallery_1582357128_acd764dc02/gallery_7/" + filenames[position];
        }
        return "";
    }

    private static String uniqueFileName(String parent, String fileName, String extension) {
        String cumulatedName = fileName + extension;
        File file = new File(parent, cumulatedName);
        int index = 0;
        while (file.exists()) {
            index++;
            cumulatedName = fileName + index + extension;
            file = new File(parent, cumulatedName);
        }

        return "file://" + parent +
                File.separator + cumulatedName;
    }

    // Copies the asset image into the public Pictures folder and returns its file URI
    private Uri cacheImageFile(int position, boolean considerWallpaper) {
        String photoPath = getImagePath(position);
        Uri filePathUri = null;
        if (photoPath != "") {
            // The asset path is parsed as a URI only to take its last segment, the file name.
            Uri myPhotoUri = Uri.parse(photoPath);
            if (myPhotoUri != null) {
                String fileName = myPhotoUri.getLastPathSegment();
                // The extension is the text from the last dot. For example, "sunset.png" gives
                // ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpapers the base name becomes "wallpaper" and the extension is kept, so
                // "sunset.png" is saved as "wallpaper.png". Otherwise the asset's own name is
                // used.
                if (considerWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper"; // Set default filename for the image to cache
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image"; // Set default filename for the image to cache
                        extension = ".jpg";
                    }
                }

                File externalStoragePath;
                // Both branches resolve to the same app folder inside the public Pictures
                // directory. Older versions build the path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalStoragePath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Wisdom for life");

                } else {
                    externalStoragePath = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + "Pictures" + File.separator
                            + "Wisdom for life");
                }
                if(!externalStoragePath.exists()) {
                    externalStoragePath.mkdirs();
                }

                String toPath = externalStoragePath.getAbsolutePath();
                if (toPath != null) {
                    // A unique name means earlier copies are kept rather than overwritten.
                    toPath = uniqueFileName(toPath, fileName, extension);
                }
                if (toPath != null) {
                    filePathUri = Uri.parse(toPath); // Parse to get 'file://<image_path>'
                }
                String pathToFileToSave = null;
                File cachePhotoFile = null;
                if (filePathUri != null) {
                    pathToFileToSave = filePathUri.getPath();
                    cachePhotoFile = new File(pathToFileToSave);
                }
                if (cachePhotoFile != null) {
                    try {
                        AssetFileDescriptor aFD = getResources().getAssets().openFd(
                                photoPath);
                        copyAsset(aFD, cachePhotoFile);
                        // Asks the media scanner to index the new file. If it has not been indexed
                        // yet, findMediaUri inserts the row itself.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, filePathUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        // The URI is returned even when the copy failed. The partial file is
                        // deleted, so findMediaUri returns null for it.
                        e.printStackTrace();
                        cachePhotoFile.delete();
                        Toast.makeText(this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return filePathUri;
    }

    /**
     * Wraps the send intent in a chooser titled from share_using. It returns null when sharing is
     * disabled or the copy failed.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into the app's private files directory under a name of the form "<current
     * millis><extension>", for example "<millis>.jpg". It exposes the copy through the
     * FileProvider authority packageName + ".provider" and grants the receiver read access. Any
     * exception during the copy or URI lookup makes it return null.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String imagePath = getImagePath(position);
        if (imagePath != "") {
            AssetManager assetManager = getAssets();
            String extension = imagePath.substring(imagePath.lastIndexOf("."));
            final String filename = System.currentTimeMillis() + extension; // Set default filename for the image to cache
            File cachePhotoFile = new File(this.getFilesDir(), filename);
            try (InputStream in = assetManager.open(imagePath);
                 OutputStream out = new FileOutputStream(cachePhotoFile)) {
                int size = 0;
                byte[] buffer = new byte[1024];

                // Copies in 1 KB chunks until read returns end of stream.
                while ((size = in.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, size);
                }

                Uri shareImageUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider",
                        cachePhotoFile);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
                return shareIntent;
            } catch (Exception e) {
                // Cannot share, just return
                return null;
            }
        }
        return null;
    }

    /**
     * The items use group ids 1 and 3 with item id 0, because onContextItemSelected dispatches on
     * the group id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0,
                    R.string.photo_context_menu_share);
        }
    }

    /**
     * Three outcomes are possible. If the permission is already granted, the current page is
     * applied at once. If a rationale is needed, a dialog asks first and its OK button sends the
     * request. Otherwise the request goes out directly. Both requests use code 2 and come back to
     * onRequestPermissionsResult.
     */
    private void checkStoragePermissionAndSetWallpaper() {
        // Saving images need file write permission in Marshmallow and above
        int permissionCheck;
        permissionRequestCode = 2;

        permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pager.getCurrentItem());
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRationale(getString(R.string.file_save_permission_request),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Information dialog has been confirmed, proceed
                                    ActivityCompat.requestPermissions(Photogallery_1582357128_acd764dc02_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // No action
                                    break;
                            }
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }

    /**
     * The same listener handles both buttons and tells them apart by its which argument.
     */
    private void showPermissionRationale(String alertMessage, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(alertMessage)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Looks up the image's MediaStore row by its DATA path and returns EXTERNAL_CONTENT_URI with
     * that row's _ID appended. For example, _ID 42 gives ".../images/media/42". If there is no row
     * but the file exists, it inserts one and returns the new URI. It returns null when the file
     * is missing. The cursor is closed by the try-with-resources block.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null)) {

            if (cursor != null && cursor.moveToFirst()) {

                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (file.exists()){
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static ParentLookup, using the key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1582357128_acd764dc02_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps either unpinned detail style for its pinned counterpart and leaves any other style
        // id unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Repeats the banner load from onCreate into the same layout.
        AdBanner.load(this, adLayout, AdPlacements.CONTENT);
    }

    /**
     * The page count follows the length of the file array. Each page's fragment is built from the
     * same index in the file, title and caption arrays.
     */
    public final class GalleryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds weak references, so the map never keeps a destroyed fragment alive. Entries are
         * cleared but never removed, so an old position reads as null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = fragments.get(position);
            if (reference != null) {
                // Only the reference is cleared and the key stays in the map. The captions loop
                // reads such an entry as null.
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read again from resources on every call.
            return getResources().getStringArray(R.array.Photogallery_1582357128_acd764dc02_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();

            if (res == null) {
                return null;
            }

            String[] filenames = res.getStringArray(R.array.Photogallery_1582357128_acd764dc02_photo_files);
            String[] titles = res.getStringArray(R.array.Photogallery_1582357128_acd764dc02_photo_titles);
            // Titles and captions are read at the same position as the file name.
            String[] captions = res.getStringArray(R.array.Photogallery_1582357128_acd764dc02_photo_captions);

            if (filenames == null || titles == null || captions == null) {
                return null;
            }

            // Each new fragment starts with the caption state current at that moment, so pages
            // built after a toggle already match it.
            PhotoViewerFragment fragment = PhotoViewerFragment.newInstance(
                    "Photogallery_1582357128_acd764dc02/gallery_7/" + filenames[position], titles[position], captions[position],
                    captionsVisible, settingsHelper);
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                // Any earlier reference for this position is cleared before the new fragment is
                // recorded.
                WeakReference<Fragment> reference = fragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }
}
