/*
 * Shows bundled asset photos in a swipeable pager, one PhotoViewerFragment per page, built from
 * three parallel string arrays of file names, titles and captions. The user can toggle captions,
 * share the current photo or set it as wallpaper. Caption visibility is one activity-wide flag: it
 * is pushed into the visible and neighbouring fragments as pages scroll, and saved across
 * recreation. Wallpaper requests first pass a write-storage permission check, then copy the asset
 * to public Pictures and offer it to a "set as" chooser, with direct WallpaperManager streaming as
 * a fallback. Sharing copies the asset into internal files and exposes it through a FileProvider
 * URI.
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

public class Photogallery_1582356614_9750c35744_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Lookup parent activity helper
     */
    private static AndromoActivity.ParentLookup parentHelper = new AndromoActivity.ParentLookup();

    /**
     * Supplies one fragment per photo and keeps weak references to live fragments, which the
     * caption toggle walks to update pages other than the current one.
     */
    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager viewPager;

    int selectedIndex = -1;

    /**
     * When true, onCreate opens on the page given by the "index_position" intent extra instead of
     * page 0.
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once when the activity is constructed; gates the wallpaper menu entries and both
     * wallpaper code paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;

    /**
     * Kept in a final field so the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set to true only just before a direct WallpaperManager write and cleared on failure or by
     * the receiver. The success toast therefore follows only those writes, not wallpaper changes
     * made by chooser targets or other apps.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from saved
     * state when there is any.
     */
    private boolean captionsVisible = captionsEnabled;

    private AppState galleryHelper = null;

    /**
     * Always set to 2 before use, matching the case handled in onRequestPermissionsResult; the
     * rationale dialog callback reads it later.
     */
    private int permissionRequestCode;

    /**
     * Receives ACTION_WALLPAPER_CHANGED and turns it into a success toast only when this activity
     * has a write pending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so a later wallpaper change made elsewhere does not repeat the toast.
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the next one can be on screen, so both get
        // the current caption state without animation; on the last page position + 1 equals the
        // count and updateFragment ignores it.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.currentView = null;
        updateFragment(position, captionsVisible, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the default title
        setToolbarTitle(R.string.Photogallery_1582356614_9750c35744_activity_title);

        // A missing key defaults to captions shown; a fresh launch uses captionsEnabled instead.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            captionsVisible = captionsEnabled;
        }

        galleryHelper = AppState.getInstance(this);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
        // px.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources()
                .getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            final Bundle bundle = getIntent().getExtras();
            int intentIndex = -1;
            if (bundle != null) {
                intentIndex = bundle.getInt("index_position", -1);
            }
            if (intentIndex != -1) {
                // Jumps straight to the requested page without a smooth scroll; the -1 sentinel
                // leaves the pager on page 0.
                viewPager.setCurrentItem(intentIndex, false);
            }
        }

        AdBanner.load(this, findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Items are told apart by group id (1 for wallpaper, 3 for share), which
            // onContextItemSelected switches on; the item id is 0 for both.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    private static final String CAPTION_STATE_KEY = "CaptionState";

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The inflated menu holds the captions and wallpaper entries; disabled ones are
            // removed rather than hidden.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {

            // Share is added in code under R.id.share so onOptionsItemSelected handles it the same
            // way as the inflated items.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.set_as_wallpaper: {
                setWallpaperWithPermission();
                return true;
            }
            case R.id.share: {
                // A null result means sharing is disabled or the asset copy failed, and then
                // nothing is launched.
                Intent shareIntent = createChooserIntent(viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.captions: {
                // Only the current page animates the change. Other live fragments switch
                // instantly, and pages created later pick up the flag through getItem.
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // A position with no map entry, or whose weak reference was cleared by
                    // destroyItem or garbage collection, yields null and is skipped.
                    PhotoViewerFragment fragment = pagerAdapter.fragmentRefs.get(i) != null ? ((PhotoViewerFragment)pagerAdapter.fragmentRefs.get(i).get()) : null;
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // If there is no current item ignore the item selection.

        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            // Dispatches on the group ids assigned in onCreateContextMenu; each enabled flag is
            // checked again before acting.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createChooserIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);

    }

    /**
     * Silently ignores indexes outside the adapter range. instantiateItem returns the
     * already-added fragment for the index or creates one, and in both cases records it in
     * fragmentRefs.
     */
    private void updateFragment(int index, boolean captions, boolean animate) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
        if (fragment != null) {
            fragment.setCaptionsVisible(captions, animate);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1582356614_9750c35744_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Get the detail styles resource ID, mapping unpinned styles to their pinned counterparts.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailOverridesResId = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style id
        // passes through unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return detailOverridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    private void setWallpaperFromAsset(int index) {

        if (wallpaperEnabled) {
            // The chooser route is taken on GINGERBREAD and later, or when WallpaperCompat reports
            // support. Otherwise the asset stream is written straight to the WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAsIntent()) {
                setWallpaperViaIntent(index);
            } else {

                String fileName = getPhotoAssetPath(index);
                if (fileName != "") {
                    try {
                        // Set before writing so the ACTION_WALLPAPER_CHANGED broadcast triggered
                        // by setStream finds the flag raised.
                        wallpaperSetPending = true;
                        try (InputStream is = getResources().getAssets().open(fileName)) {
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                            myWallpaperManager.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so an unrelated later wallpaper change does not show
                        // the success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void setWallpaperViaIntent(int index) {
        if (!wallpaperEnabled) {
            return;
        }

        String assetFileName = getPhotoAssetPath(index);
        Uri fileUri = null;
        if (assetFileName != "") {
            fileUri = saveImage(index, wallpaperEnabled);

            File dest = new File(fileUri.getPath());
            Uri uri = getMediaStoreUri(this, dest);

            if (uri != null) {
                // ACTION_ATTACH_DATA with an image type lists apps that can use the image, such as
                // "set as wallpaper" handlers; the type is also put in a "mimeType" extra.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity can handle the chooser. A WallpaperCompat fallback
                    // is preferred, otherwise the asset is streamed into WallpaperManager
                    // directly.
                    if (WallpaperCompat.hasFallback()) {
                        WallpaperCompat.launchFallback(this);
                    }
                    else {
                        // Fall back to setting wallpaper via WallpaperManager.
                        try {
                            if (assetFileName != "") {
                                wallpaperSetPending = true;
                                try (InputStream is = getResources().getAssets().open(assetFileName)) {
                                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                                    myWallpaperManager.setStream(is);
                                }
                                getActivityTitleForAnalytics();
                            }
                        } catch (IOException  ee) {
                            wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException ee) { }
                    }
                }
            }
        }
    }

    // Save image to the public pictures directory

    private Uri saveImage(int index, boolean useWallpaperDirectory) {
        String imageFileName = getPhotoAssetPath(index);
        File newFile = null;
        Uri newFileUri = null;

        if (imageFileName != "") {
            Uri imgUri = Uri.parse(imageFileName);
            if (imgUri != null) {
                String fileName = imgUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (useWallpaperDirectory) {
                    if ("".equals(fileName) || fileName == null) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }

                } else {
                    if ("".equals(fileName) || fileName == null) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File fileLocation;
                // FROYO and later use the public Pictures directory API; older versions build the
                // same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileLocation = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Wisdom for life");
                } else {
                    fileLocation = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator +
                            "Wisdom for life");
                }

                if (!fileLocation.exists()) {
                    fileLocation.mkdirs();
                }
                String savePath = fileLocation.getAbsolutePath();
                if (savePath != null) {
                    // Avoids overwriting earlier saves by appending a counter to the base name
                    // when needed.
                    savePath = uniqueFileName(savePath, fileName, fileExtension);
                }
                if (savePath != null) {
                    Uri uri = Uri.parse(savePath);
                    if (uri != null) {
                        File destinationFile = new File(uri.getPath());
                        newFile = destinationFile;
                        newFileUri = uri;
                    }
                }

                if (newFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(imageFileName), newFile);
                        // Asks the media scanner to index the new file so galleries and the
                        // MediaStore lookup can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written destination so a failed copy leaves no broken
                        // image behind.
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }

        return newFileUri;
    }

    /**
     * Looks up an image row whose DATA column equals the absolute path. If one is found, it
     * returns a content URI built from its id, for example id 42 gives ".../images/media/42". If
     * not, and the file exists, it inserts a new row with that path and returns the inserted URI.
     * In any other case it returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file) {

        String filePath = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
        }

        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return null;
    }

    private static String uniqueFileName(String directory, String fileName, String extension) {
        String filename = fileName + extension;
        File file = new File(directory, filename);

        int i = 0;
        while (file.exists()) {
            i++;
            filename = fileName + i + extension;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Create a share intent for the given photo.
     *
     * @return The Intent.
     */
    private Intent createShareIntent(int index) {
        // Copies the asset into app-private files under a name made of the current time in
        // milliseconds plus the original extension, then exposes it through the FileProvider at
        // authority package name plus ".provider". Read permission is granted on the ACTION_SEND
        // intent. Any exception during the copy or the URI lookup yields null.
        if (shareEnabled) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            String fileName = getPhotoAssetPath(index);

            String fileExtension;

            if (fileName != "") {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                String newFileName = System.currentTimeMillis() + fileExtension;
                File file = new File(getFilesDir(), newFileName);
                try (InputStream inputStream = getAssets().open(fileName);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1 KB chunks until read reports no more bytes.
                    while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled from R.string.share_using; it returns null
     * whenever createShareIntent does.
     */
    private Intent createChooserIntent(int index) {

        Intent intent = null;

        if (shareEnabled) {
            intent = createShareIntent(index);
            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Prefixes the photo-files array entry at index with the fixed gallery folder path, so an
     * entry "p1.jpg" becomes "<folder>/gallery_0/p1.jpg". An index outside the array gives an
     * empty string.
     */
    private String getPhotoAssetPath(int index) {
        String fileName = "";
        String filesPath = "Photogallery_1582356614_9750c35744/" + "gallery_0/";
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1582356614_9750c35744_photo_files);
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            fileName = filesPath + photoFiles[index];
        }
        return fileName;
    }

    /**
     * Streams the asset descriptor's contents into the file through 8 KB buffered copies and
     * closes both streams in finally. IOExceptions are logged and rethrown so saveImage can delete
     * the partial file and show its failure toast.
     */
    private static void copyAssetToFile(final AssetFileDescriptor afd, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content banner again when the base activity signals a delayed ad load.
        AdBanner.load(this, findViewById(R.id.contentAdLayout),
                AdPlacements.CONTENT);
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, the current page is set as wallpaper at once.
     * Otherwise the permission is requested with code 2, after a rationale dialog when the system
     * asks for one, and onRequestPermissionsResult resumes the work. Cancelling the dialog ends
     * the flow.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same listener is attached to both dialog buttons, so only the
                        // positive button leads to the permission request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1582356614_9750c35744_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission granted
            setWallpaperFromAsset(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty results array means the request was interrupted, and it is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Passes one listener for both OK and Cancel; the caller tells them apart by the button
     * constant it receives.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    /**
     * Built on FragmentStatePagerAdapter, so off-screen fragments may be destroyed and later
     * recreated from saved state. fragmentRefs maps positions to weak references so the activity
     * can reach live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();


        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /** Return the Fragment associated with a specified position. */
        @Override
        public final Fragment getItem(int position) {
            // Reads the three parallel arrays on every call and pairs the entries at the same
            // position. The new fragment starts with the activity's current caption visibility and
            // the shared AppState instance.
            Fragment fragment = null;

            final Resources resources = getResources();
            if (resources != null) {
                final String[] photoFiles = resources.getStringArray(R.array.Photogallery_1582356614_9750c35744_photo_files);
                final String[] photoTitles = resources.getStringArray(R.array.Photogallery_1582356614_9750c35744_photo_titles);
                final String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1582356614_9750c35744_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoFileName = "Photogallery_1582356614_9750c35744/gallery_0/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    fragment = PhotoViewerFragment.newInstance(photoFileName, photoTitle, photoCaption, captionsVisible, galleryHelper);

                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the existing fragment for the position or creates one through
            // getItem. Any older reference for that position is cleared before the new one is
            // recorded.
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                WeakReference<Fragment> weakref = fragmentRefs.get(position);
                if (weakref != null) {
                    weakref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));


            }


            return object;
        }

        /** Return the number of pages available. */
        @Override
        public final int getCount() {

            // The page count comes only from the photo-files array. getItem indexes titles and
            // captions at the same positions, so those arrays need at least as many entries.
            String[] pageFiles = getResources().getStringArray(R.array.Photogallery_1582356614_9750c35744_photo_files);

            return pageFiles.length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but leaves the key in the map, so later lookups for this
            // position get null until instantiateItem records a new fragment.
            WeakReference<Fragment> weakref = fragmentRefs.get(position);
            if (weakref != null) {
                weakref.clear();
            }
        }
    }

}
