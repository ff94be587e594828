/*
 * Shows the photos bundled as app assets in a swipeable pager and lets the user toggle captions,
 * share a photo or set it as wallpaper. Photo file names come from a string-array resource and are
 * prefixed with a fixed asset folder, both when the pager adapter builds a page and when a menu
 * action needs the asset. Wallpaper actions go through a storage-permission check and then either
 * stream the asset straight to WallpaperManager or export it to the public Pictures folder and
 * offer it to the system "set as" chooser. The caption flag is shared by the menu handler, the
 * page listener and the adapter, and survives recreation under "CaptionState". The
 * wallpaperPending flag links the direct-stream paths to the broadcast receiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.briverex.dev20.app20;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * Listens to its own pager, so page changes feed straight into the caption refresh logic below.
 */
public class Photogallery_1582356798_028e281725_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * One static lookup object shared by every instance; only isParentReachable uses it.
     */
    private static ParentLookup activityHelper = new ParentLookup();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedPosition = -1;
    /**
     * When true, onCreate jumps to the page given by the launching intent's "index_position"
     * extra.
     */
    private boolean restorePosition = true;
    /**
     * Computed once when the activity object is built; it gates the wallpaper menu entries and
     * both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean defaultCaptionState = true;
    /**
     * The same receiver object must be passed to both registerReceiver in onCreate and
     * unregisterReceiver in onDestroy, which is why it is held in a final field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager stream and cleared on failure or by the
     * receiver, so the success toast only follows a wallpaper change that this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from the default but is overwritten from saved state in onCreate and
     * onRestoreInstanceState.
     */
    private boolean captionsVisible = this.defaultCaptionState;
    /**
     * Set to 2 in requestWallpaperPermission before the rationale dialog's listener reads it, so
     * it matches case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Stays null until onCreate fetches it; getItem hands it to every page fragment it creates.
     */
    private AppState viewSettings = null;

    private Uri exportPhotoToStorage(int position, boolean asWallpaper) {
        // An empty path means the position is out of range or its array entry is blank.
        String photoName = getPhotoAssetPath(position);
        if (photoName != "") {
            Uri mediaUri = Uri.parse(photoName);
            if (mediaUri != null) {
                // The asset path is relative, so the last path segment is simply the asset's file
                // name.
                String pathSegment = mediaUri.getLastPathSegment();
                // The extension keeps its leading dot, for example ".png" from "sunset.png".
                String ext = pathSegment.substring(pathSegment.lastIndexOf("."));
                String fileName;
                // startSetAsWallpaper passes wallpaperEnabled here, and that flag is true on that
                // path, so the wallpaper naming branch applies there.
                if (asWallpaper) {
                    // Set wallpaper filename
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        // Wallpaper copies share the base name "wallpaper" and keep the asset's
                        // extension, so "sunset.png" is first saved as "wallpaper.png", then as
                        // "wallpaper1.png" if that name exists.
                        fileName = "wallpaper";
                        ext = pathSegment.substring(pathSegment.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    // Save to gallery filename
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        fileName = pathSegment;
                    } else {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                File dir;
                // Both branches resolve to the same subfolder under external storage; from API 8
                // the platform supplies the Pictures directory, and before that the path is
                // assembled by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wisdom for life");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Wisdom for life");
                }
                if (!dir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }

                // Set the target URI and file
                String file = dir.getAbsolutePath();
                if (file != null) {
                    file = uniqueFileName(file, fileName, ext);
                }
                Uri targetUri = null;
                File targetFile = null;
                if (file != null) {
                    targetUri = Uri.parse(file);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                // Save the file
                if (targetFile != null) {
                    try {
                        // The scan broadcast is only sent after a successful copy, so the media
                        // store learns of the file without waiting for a full rescan.
                        AssetFileDescriptor photo = getResources().getAssets().openFd(photoName);
                        copyAssetToFile(photo, targetFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written file so a failed copy leaves nothing behind
                        // in the Pictures folder.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // Returned whether or not the copy succeeded, so callers cannot assume the file
                // exists. findOrInsertMediaUri checks for it; a failed copy is deleted above.
                return targetUri;
            }
        }

        // Nothing was exported
        return null;
    }

    /**
     * Resolves a file on external storage to a content Uri by matching its absolute path against
     * the _data column of the images table. For a matching row with id 42 the result is
     * EXTERNAL_CONTENT_URI followed by "/42". The cursor is closed by try-with-resources, and a
     * null cursor counts as no match.
     */
    private static Uri findOrInsertMediaUri(Context context, File photoFile) {
        String filePath = photoFile.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor photoCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, "_data=? ", new String[] {filePath}, null)) {
            if (photoCursor != null && photoCursor.moveToFirst()) {
                int photoID = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoID));
            }
        }
        // Reached when no row matched, for instance because the scan requested after the copy has
        // not finished yet; a new row holding only the path is inserted, and the method returns
        // null when the file does not exist.
        if (photoFile.exists()) {
            ContentValues newValues = new ContentValues();
            newValues.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
        }
        return null;
    }

    private static String uniqueFileName(String path, String fileName, String fileExt) {
        int ndx = 0;
        String fullFileName = fileName + fileExt;
        File newFile = new File(path, fullFileName);
        while (newFile.exists()) {
            ndx++;
            fullFileName = fileName + ndx + fileExt;
            newFile = new File(path, fullFileName);
        }

        return "file://" + path + File.separator + fullFileName;
    }

    /**
     * Code 2 must match the case in onRequestPermissionsResult. When the permission is already
     * granted, the wallpaper is set at once without any prompt.
     */
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        // Write access to external storage is needed because the "set as" path exports the photo
        // to the public Pictures folder.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            boolean shouldPromptUser = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // True when the user has denied the request before, so an explanation is shown before
            // asking again.
            if (shouldPromptUser) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The same listener handles both dialog buttons, so only the
                                // positive one requests the permission.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1582356798_028e281725_Content.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            Photogallery_1582356798_028e281725_Content.this.permissionRequestCode);
                                }

                            }
                        });
            } else {
                // The literal 2 here is the same code that the field holds and that
                // onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // With the permission already held there is no callback, so the wallpaper is set for
            // the page showing now.
            this.setWallpaperAt(this.pager.getCurrentItem());
        }

    }

    /**
     * Pushes a caption state to the fragment at one position. The bounds check drops positions
     * outside the adapter, such as position + 1 while the last page is scrolled. instantiateItem
     * returns the live fragment or makes one through getItem, and the overridden adapter records
     * it in its weak-reference map. Every page is assumed to be a PhotoViewerFragment.
     */
    private void refreshFragment(int currentPosition, boolean captionsVisible, boolean forceDisplay) {
        if (currentPosition >= 0 && currentPosition < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, currentPosition);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, forceDisplay);
            }

        }
    }

    private static void copyAssetToFile(AssetFileDescriptor photo, File target) throws IOException {
        InputStream input = null;
        BufferedOutputStream output = null;

        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[8192];
            int bytesRead;
            input = new BufferedInputStream(photo.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so exportPhotoToStorage can delete the partial file and
            // show its toast.
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                // Closing the buffered output stream flushes its last buffered bytes to the file.
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * The same listener is bound to both buttons; the caller tells them apart by the which
     * argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Builds an ACTION_SEND intent for the photo at the given position. The asset is first copied
     * into the app's private files directory and then exposed through a content Uri with read
     * permission granted to the receiving app. It returns null when sharing is off, the position
     * has no asset, or any step throws.
     */
    private Intent buildShareIntent(int position) {
        Intent shareIntent = null;
        if (this.shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetFileName = getPhotoAssetPath(position);
            if (assetFileName != "") {
                String fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                // The copy is named after the current time in milliseconds plus the asset's
                // extension, for example "<millis>.jpg", so repeated shares get separate files.
                String fileName = System.currentTimeMillis() + fileExt;
                File fileToAttach = new File(getFilesDir(), fileName);
                try (InputStream inputStream = getAssets().open(assetFileName);
                     FileOutputStream fos = new FileOutputStream(fileToAttach)) {
                    int read = 0;
                    byte[] bytes = new byte[1024];

                    // A read result of 0 or -1 ends the copy loop.
                    while ((read = inputStream.read(bytes, 0, bytes.length)) > 0) {
                        fos.write(bytes, 0, read);
                    }

                    // The provider authority is built as the package name followed by ".provider".
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), (getPackageName() + ".provider"),
                            fileToAttach);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    return shareIntent;
                } catch (Exception e) {
                    return null;
                }

            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a titled chooser; callers must check for null, which is returned
     * when sharing is off or the share intent could not be built.
     */
    private Intent createShareChooser(int position) {
        Intent chooser = null;
        if (this.shareEnabled) {
            Intent shareIntent = this.buildShareIntent(position);
            if (shareIntent != null) {
                chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return chooser;
    }

    /**
     * Maps a pager position to its asset path by reading the file-name array; position 0 with the
     * entry "a.jpg" yields "Photogallery_1582356798_028e281725/gallery_1/a.jpg". Out-of-range
     * positions and blank entries give "".
     */
    private String getPhotoAssetPath(int position) {
        String photoFile = "";
        String[] photoFiles =
                this.getResources().getStringArray(R.array.Photogallery_1582356798_028e281725_photo_files);
        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            photoFile = "Photogallery_1582356798_028e281725/gallery_1/" + photoFiles[position];
        }

        return photoFile;
    }

    /**
     * Below API 9, and unless WallpaperCompat.supportsSetAsIntent() is true, the asset is streamed
     * straight to WallpaperManager. Every other case goes through the system "set as" chooser.
     */
    private void setWallpaperAt(int position) {
        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsSetAsIntent()) {
                String photoFile = this.getPhotoAssetPath(position);
                if (photoFile != "") {
                    try {
                        // Set before the stream is written so the ACTION_WALLPAPER_CHANGED
                        // broadcast that follows finds it true and shows the success toast.
                        this.wallpaperPending = true;
                        try (InputStream photo = this.getResources().getAssets().open(photoFile)) {
                            WallpaperManager.getInstance(this).setStream(photo);
                        }
                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // produce a false success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                this.startSetAsWallpaper(position);
            }

        }
    }

    /**
     * Exports the photo, resolves the copy to a media-store content Uri and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it uses the WallpaperCompat
     * fallback when one is available, and otherwise streams the asset straight to WallpaperManager
     * as setWallpaperAt does. wallpaperPending is only set on that last path, so a wallpaper set
     * through the chooser shows no toast from this activity.
     */
    private void startSetAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            String photoFileName = this.getPhotoAssetPath(position);
            if (photoFileName != "") {
                Uri newPhotoUri = this.exportPhotoToStorage(position, this.wallpaperEnabled);
                File newPhotoFile = new File(newPhotoUri.getPath());
                // The export helper and findOrInsertMediaUri work together: the helper writes the
                // file and asks for a scan, and this call finds the resulting row or inserts one.
                Uri photoUri = findOrInsertMediaUri(this, newPhotoFile);
                if (photoUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(photoUri, "image/*");
                    // The "mimeType" extra repeats the MIME type for receivers that read it from
                    // the extras instead of the intent type.
                    intent.putExtra("mimeType", "image/*");
                    // Grants read and write access to the content URI to the app that is picked.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException notFound) {
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                if (photoFileName != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream photo = this.getResources().getAssets().open(photoFileName)) {
                                            WallpaperManager.getInstance(this).setStream(photo);
                                        }
                                        this.getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }

                                }
                            } catch (NullPointerException e) {
                                // Ignored
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows the success toast when the system reports a wallpaper change and this activity had
     * started one, then clears the flag so only one toast follows each attempt. It is an inner
     * class so it can read and reset the activity's flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1582356798_028e281725_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1582356798_028e281725_Content.this.wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a drag is in progress both the current page and the next one can be on screen, so both
     * are synced with the caption flag without forcing display.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keep the captions of the visible pages in sync
        this.refreshFragment(position, this.captionsVisible, false);
        this.refreshFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.currentView = null;
        // Forcing is off, so the fragment decides how to apply the current flag on selection.
        this.refreshFragment(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1582356798_028e281725_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id from
     * the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int themeForThisActivity = super.getDetailOverridesResId();
        if (themeForThisActivity == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeForThisActivity = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeForThisActivity == R.style.DetailOverrides_UnpinnedNoImage) {
            themeForThisActivity = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeForThisActivity;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The lookup is asked with the "material" key whether the parent activity can be reached.
        return activityHelper.isReachable(this, "material");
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
     * Group ids match those set in onCreateContextMenu: 1 asks for the wallpaper permission and 3
     * opens the share chooser, both on the page showing now. Group 2 is consumed without action,
     * and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean menuItemProcessed = true;
        int pagerIndex = this.pager.getCurrentItem();
        if (pagerIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        this.requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent shareChooser = this.createShareChooser(pagerIndex);
                        if (shareChooser != null) {
                            this.startActivity(shareChooser);
                        }
                    }
                    break;
                default:
                    menuItemProcessed = super.onContextItemSelected(item);
            }
        } else {
            menuItemProcessed = super.onContextItemSelected(item);
        }

        return menuItemProcessed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Photogallery_1582356798_028e281725_activity_title);
        // Saved state wins over the default; when a bundle exists but has no "CaptionState" key,
        // captions default to visible.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState",
                true) : this.defaultCaptionState;
        this.viewSettings = AppState.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        // The adapter must exist before setAdapter below, and getItem reads viewSettings, which
        // was fetched on the line above.
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);

        // 16 dp becomes 32 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F,
                this.getResources().getDisplayMetrics());
        this.pager.setPageMargin(pageMargin);

        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        int position;
        if (this.restorePosition) {
            Bundle msgExtras = this.getIntent().getExtras();
            if (msgExtras != null) {
                // -1 is the default when the extra is missing and means stay on the first page.
                position = msgExtras.getInt("index_position", -1);
            } else {
                position = -1;
            }

            if (position != -1) {
                // false jumps straight to the page with no scroll animation.
                this.pager.setCurrentItem(position, false);
            }
        }
        // Loads the content banner into the layout's ad container.
        AdBanner.load(this, this.findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids 1 and 3 are what onContextItemSelected switches on; the item id is 0
            // for both.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is inflated first, and entries for turned-off features are then
        // removed from it.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // With captions hidden by default, the captions toggle is taken out of the menu.
            if (!this.defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // The share item is added here rather than in the menu resource, and is always shown
            // in the action bar.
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
        AdBanner.load(this, this.findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuItemProcessed = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped before any refresh, so every fragment below receives the new
                // value.
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                // The visible page is forced to apply the change at once.
                this.refreshFragment(currentPosition, this.captionsVisible, true);
                Fragment fragment = null;

                int i;
                PhotoViewerFragment frag;
                // The other live pages are found through the adapter's weak-reference map and
                // updated without forcing, so they match when swiped into view.
                for (i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> frefs = pagerAdapter.fragments.get(i);
                    if (frefs != null) {
                        fragment = frefs.get();
                    }

                    frag = (PhotoViewerFragment) fragment;
                    // Reset on each pass so a position with no map entry does not reuse the
                    // fragment from the previous position.
                    fragment = null;
                    if (i != currentPosition && frag != null) {
                        frag.setCaptionsVisible(this.captionsVisible, false);
                    }
                }

                return menuItemProcessed;
            case R.id.set_as_wallpaper:
                this.requestWallpaperPermission();
                return menuItemProcessed;
            case R.id.share:
                // Shares whichever page is showing at the moment the item is tapped.
                Intent shareChooser = this.createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    this.startActivity(shareChooser);
                }
                return menuItemProcessed;
            default:
                menuItemProcessed = super.onOptionsItemSelected(item);
                return menuItemProcessed;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a grant in the first result slot proceeds, and the wallpaper is then
                    // set for the page showing now.
                    this.setWallpaperAt(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored before the superclass restores the pager, so fragments rebuilt
            // after this point see the saved value.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the same key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", this.captionsVisible);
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

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Builds one PhotoViewerFragment per photo and keeps weak references to live fragments keyed
     * by position. That lets the activity reach on-screen pages to change captions without keeping
     * destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its referent is cleared, so lookups for a destroyed page
            // give null.
            WeakReference<Fragment> frag = this.fragments.get(position);
            if (frag != null) {
                frag.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from the file-name array; getItem indexes the title and caption
            // arrays with the same position, so all three arrays need at least this many entries.
            return Photogallery_1582356798_028e281725_Content.this.getResources().getStringArray(
                    R.array.Photogallery_1582356798_028e281725_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Photogallery_1582356798_028e281725_Content.this.getResources();
            Fragment fragment = null;
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1582356798_028e281725_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1582356798_028e281725_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1582356798_028e281725_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoLocation = "Photogallery_1582356798_028e281725/gallery_1/" + photoFiles[position];
                    // The caption flag and settings are read when the fragment is created, so
                    // pages built after a toggle start in the new state.
                    fragment = PhotoViewerFragment.newInstance(photoLocation, photoTitles[position], photoCaptions[position], captionsVisible, viewSettings);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for this position or creates one
            // through getItem.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> frefs = this.fragments.get(position);
                if (frefs != null) {
                    // Any older reference for this position is cleared before being replaced, so
                    // the map holds one reference per position.
                    frefs.clear();
                }

                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
