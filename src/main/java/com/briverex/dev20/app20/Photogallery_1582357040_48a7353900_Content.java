/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with options to toggle captions, share the current photo and set it as wallpaper. The page count
 * and each page's file, title and caption come from three parallel string arrays, and getPhotoPath
 * turns a page index into an asset path under the gallery folder. Setting a wallpaper always
 * starts in ensureStoragePermission, which calls setWallpaper at once when write access is held,
 * and otherwise after a grant arrives in onRequestPermissionsResult. setWallpaper either copies
 * the asset into public Pictures storage and offers a "set as" chooser, or streams the asset
 * straight to WallpaperManager. The captionsVisible flag is shared by all pages: it is saved under
 * "CaptionState", handed to new fragments, and pushed to live ones through the adapter's
 * weak-reference cache.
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

public class Photogallery_1582357040_48a7353900_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Set to 2 before each permission request so the rationale dialog's request uses the same code
     * that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * When false, onCreateOptionsMenu removes the captions toggle, and captionsVisible starts
     * hidden on a fresh launch.
     */
    private boolean captionsEnabled = true;
    private boolean captionsVisible = captionsEnabled;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
     * WallpaperReceiver, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    int lastSelectedPosition = -1;
    private AppState appState = null;

    /**
     * Copies the asset at index into Pictures/Wisdom for life under a free name and asks the media
     * scanner to index it. Returns null only when index has no photo path. An IOException during
     * the copy is printed, the partial file deleted and the failure toast shown, and the Uri of the
     * intended file is still returned.
     */
    private Uri saveImageToGallery(int index, boolean saveWallpaper) {
        // getPhotoPath yields an empty string when the index is outside the photo array, which
        // skips the whole save.
        String photoPath = getPhotoPath(index);

        File imageFile = null;
        Uri imageUri = null;

        if (photoPath != "") {
            Uri uri = null;

            uri = Uri.parse(photoPath);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension includes the dot, so for "sunset.jpg" it is ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));

                // For a wallpaper the base name is replaced but the asset's extension kept, so
                // "sunset.jpg" is stored as wallpaper.jpg, or wallpaper1.jpg if that name is
                // taken.
                if (saveWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File filePath;
                String uriString = null;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // builds assemble the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Wisdom for life");
                } else {
                    filePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Wisdom for life");
                }

                if (!filePath.exists()) {
                    // Creates the app's folder and any missing parents so the copy below has a
                    // directory to write into.
                    filePath.mkdirs();
                }

                String path = filePath.getAbsolutePath();
                if (path != null) {
                    uriString = buildUniqueFileName(path, filename, extension);
                }

                if (uriString != null) {
                    imageUri = Uri.parse(uriString);
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }

                if (imageFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package; if it
                        // is not, openFd throws an IOException, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(afd, imageFile);

                        //broadcast scan event with image
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException ex) {

                        ex.printStackTrace();
                        // Removes the partly written file so a broken copy is not left in the
                        // gallery folder.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    /**
     * Resolves a file to a MediaStore content Uri by querying the images table for a row whose
     * DATA column equals the file's absolute path. With a match of id 42 the result is
     * EXTERNAL_CONTENT_URI/42. Without one, an existing file gets a new row holding only its path
     * and the insert's Uri is returned; a missing file gives null. The cursor is closed by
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
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // Inserting covers the case where the media scanner has not yet indexed a freshly
                // copied file.
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        }
    }

    private static String buildUniqueFileName(String directory, String filename, String extension) {
        String name = filename + extension;
        File f = new File(directory, name);

        int i = 0;
        while (f.exists()) {
            ++i;
            name = filename + i + extension;
            f = new File(directory, name);
        }

        return "file://" + directory + File.separator + name;
    }

    /**
     * Gate for every wallpaper action. With permission held the current page is applied at once.
     * Otherwise the request goes out either after the rationale dialog's OK or directly, and the
     * outcome arrives in onRequestPermissionsResult under code 2. Choosing Cancel in the dialog
     * falls through the switch and nothing happens.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Photogallery_1582357040_48a7353900_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * instantiateItem on the adapter returns the fragment already attached for pos or creates one
     * via getItem, and also refreshes the weak-reference cache. The range check lets callers pass
     * pos+1 past the last page, or -1, without effect.
     */
    private void updateFragmentAt(int pos, boolean captions, boolean withAnimation) {
        if (pos >= 0 && pos < pagerAdapter.getCount()) {
            PhotoViewerFragment cachedFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, pos);
            if (cachedFragment != null) {
                cachedFragment.setCaptionsVisible(captions, withAnimation);
            }
        }
    }

    /**
     * Copies the asset's stream into target in 8 KB chunks until read reports end of stream (-1).
     * Errors are rethrown so saveImageToGallery can delete the file and show its toast; both
     * streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try{
            byte[] buf = new byte[8192];

            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }

                if(out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. As an inner class it reads the
     * activity's wallpaperSetPending, and clearing the flag after one toast keeps later wallpaper
     * changes made elsewhere silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {}

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry in the photo files array. fragmentCache maps each
     * position to a weak reference to the last fragment instantiated there, so the captions toggle
     * can reach off-screen pages that are still alive without keeping them from being garbage
     * collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentCache = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference after the page is destroyed stops the captions toggle from
            // updating a fragment that is no longer in the pager.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
            if (cachedFragment != null) {
                cachedFragment.clear();
            }
        }

        @Override
        public final int getCount() {
            // The count is read from resources on each call, so it always matches the files array
            // that getItem and getPhotoPath index.
            return getResources().getStringArray(R.array.Photogallery_1582357040_48a7353900_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            String title, caption;
            Resources resources;

            PhotoViewerFragment photo = null;

            resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1582357040_48a7353900_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1582357040_48a7353900_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1582357040_48a7353900_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Same folder prefix as getPhotoPath, so a page and the share and wallpaper
                    // actions refer to the same asset.
                    String photoPath = "Photogallery_1582357040_48a7353900/gallery_5/" + photoFiles[index];
                    title = photoTitles[index];
                    caption = photoCaptions[index];
                    // The current captionsVisible is passed in so a newly created page starts in
                    // the gallery-wide caption state.
                    photo = PhotoViewerFragment.newInstance(photoPath, title, caption, captionsVisible, appState);
                }
            }

            return photo;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already restored for this position or one built by
            // getItem; the stale reference is cleared and replaced so the cache points at the live
            // instance.
            PhotoViewerFragment photo = (PhotoViewerFragment) super.instantiateItem(container, position);

            if (photo != null) {
                WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
                if (cachedFragment != null) {
                    cachedFragment.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photo));
            }

            return photo;
        }
    }

    /**
     * Static and shared by all instances; consulted only by isParentReachable.
     */
    private static AndromoActivity.ParentLookup navigationHelper = new AndromoActivity.ParentLookup();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private boolean restoreIndexFromExtras = true;
    /**
     * Evaluated once when the activity is created; it gates the wallpaper menu item, the context
     * menu entry and both wallpaper methods.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * The same listener handles OK and Cancel, so it must tell them apart by the button id passed
     * to onClick.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * time in milliseconds plus the original extension, for example "<millis>.png". The copy is
     * exposed through FileProviderWrapper with the "<package>.provider" authority, and read
     * permission is granted to the receiving app. Any failure yields null so callers start
     * nothing.
     */
    private Intent buildShareIntent(int index) {
        Intent intent = null;

        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String filename = String.valueOf(System.currentTimeMillis()) + extension;

                File file = new File(getFilesDir(), filename);
                Uri uri = null;

                try (InputStream is = getAssets().open(photoPath);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int size = 0;

                    // read returns -1 at end of stream, so the loop stops on any result that is
                    // not positive.
                    while ((size = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, size);
                    }

                    uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception ex) {
                    intent = null;
                }
            } else {
                intent = null;
            }
        }

        return intent;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; it returns null when
     * sharing is off or the intent could not be built, and both callers check for that.
     */
    private Intent createShareChooser(int index) {
        Intent shareChooser = null;

        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(index);
            if (shareIntent != null) {
                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareChooser;
    }

    /**
     * Maps a page index to its asset path. For example, index 2 with photoFiles[2] = "c.jpg" gives
     * the gallery folder prefix followed by "c.jpg". A negative or too-large index returns the
     * empty default, which every caller checks before touching assets.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";

        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1582357040_48a7353900_photo_files);
        if (index >= 0 && index < photoFiles.length &&
                photoFiles[index] != "") {
            photoPath = "Photogallery_1582357040_48a7353900/gallery_5/" + photoFiles[index];
        }

        return photoPath;
    }

    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            // On Gingerbread and later, or when WallpaperCompat reports support, the "set as"
            // chooser is used; only otherwise is the asset streamed straight to WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAsIntent()) {
                setWallpaperViaIntent(index);
            } else {
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // The flag must be set before setStream, because the change broadcast that
                        // WallpaperReceiver turns into the success toast can arrive as soon as the
                        // wallpaper is replaced.
                        wallpaperSetPending = true;
                        try (InputStream is = getResources().getAssets().open(photoPath)) {
                            WallpaperManager wpManager = WallpaperManager.getInstance(this);
                            wpManager.setStream(is);
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException ex) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into the gallery with wallpaper naming, resolves it to a MediaStore Uri,
     * and offers an ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no
     * activity can handle the chooser, WallpaperCompat's fallback runs when it has one; otherwise
     * the asset is streamed directly to WallpaperManager, as in setWallpaper.
     */
    private void setWallpaperViaIntent(int index) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);

            if (photoPath != "") {
                Uri fileUri = saveImageToGallery(index, wallpaperEnabled);

                // The gallery copy's Uri is turned back into a File so getMediaStoreUri can match
                // it by absolute path.
                Uri shareUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                if (shareUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(shareUri, "image/*");
                    // The "mimeType" extra is added alongside setDataAndType for handlers that
                    // read the type from an extra instead of the intent's type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK makes the chooser start in a separate task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        //fallback for non-supporting devices, no path found
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.launchFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    // Same ordering as in setWallpaper: the flag goes up before
                                    // setStream so the change broadcast finds it set.
                                    wallpaperSetPending = true;
                                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                        wpManager.setStream(is);
                                    }

                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException exception) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException nullEx) {

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1582357040_48a7353900_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, with or without a background
     * image; any other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if ( result  == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if ( result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }

        return result;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    /**
     * Reads the same "CaptionState" key that onCreate reads, defaulting to visible when it is
     * absent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1582357040_48a7353900_activity_title);

        // captionsVisible and appState are assigned before the adapter is attached, because
        // getItem passes both to every new fragment.
        captionsVisible = savedInstanceState != null
                ? savedInstanceState.getBoolean("CaptionState", true)
                : captionsEnabled;
        appState = AppState.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // ViewPager
        viewPager = findViewById(R.id.pager);

        //set attributes
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.
                COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // An "index_position" extra opens the gallery at that page without a scroll animation;
        // when it is missing the default -1 leaves the pager on its first page.
        if (restoreIndexFromExtras) {
            int initialIndex = -1;
            Intent photosIntent = getIntent();
            Bundle extras = photosIntent.getExtras();

            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            }

            if (initialIndex != -1) {
                viewPager.setCurrentItem(initialIndex, false);
            }
        }

        //include the content ad
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the content banner into the layout's ad container; onDelayedAdLoad repeats this
        // for the same container.
        AdBanner.load(this, adLayout, AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            //check if captions enabled and remove item
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            //check if set is enabled and remove item
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code rather than from the menu resource, always shown as an
        // action with a share icon.
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share,
                    Menu.NONE, R.string.options_menu_share);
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

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdPlacements.CONTENT);
    }

    /**
     * The nested checks route the share and wallpaper ids to their actions, pass unknown ids to
     * the superclass, and let only the captions id fall through to the toggle below.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id != R.id.captions) {
            if (id != R.id.set_as_wallpaper) {
                if (id != R.id.share) {
                    return super.onOptionsItemSelected(item);
                } else {
                    Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                    return true;
                }
            } else {
                ensureStoragePermission();
                return true;
            }
        }

        //get all the fragments that need to be changed
        captionsVisible = !captionsVisible;
        // The visible page is updated with animation first; the loop then updates every other
        // cached live fragment instantly.
        int currentItem = viewPager.getCurrentItem();
        updateFragmentAt(currentItem, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            PhotoViewerFragment cachedFragment = null;
            WeakReference<Fragment> weakRef = pagerAdapter.fragmentCache.get(i);

            if (weakRef != null) {
                cachedFragment = (PhotoViewerFragment)weakRef.get();
            }

            // The current page is skipped because it was already updated with animation above.
            if (i != currentItem && cachedFragment != null) {
                cachedFragment.setCaptionsVisible(captionsVisible, false);
            }
        }

        return true;
    }

    /**
     * Entries are told apart by group id: 1 for wallpaper and 3 for share; onContextItemSelected
     * dispatches on these ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = viewPager.getCurrentItem();

        // A pager with no current page passes the item to the superclass.
        if (index == -1) {
            return super.onContextItemSelected(item);
        } else {
            // What is the action?
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }

                    return true;
                // Group 2 is consumed without any action.
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareChooser = createShareChooser(index);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the code ensureStoragePermission uses; on a grant the wallpaper is applied
            // to the page showing now, and a denial does nothing.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaper(viewPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored so onCreate and onRestoreInstanceState can bring back the caption state after
            // recreation.
            outState.putBoolean("CaptionState", captionsVisible);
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
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //ensure that the right pages have the correct caption state (on / off)
        updateFragmentAt(position, captionsVisible, false);
        // While dragging, the next page becomes partly visible, so it is brought into the caption
        // state too; updateFragmentAt ignores a position past the last page.
        updateFragmentAt(position + 1, captionsVisible, false);
    }

    /**
     * Clears viewPager.currentView before updating the caption state of the page at position.
     */
    @Override
    public final void onPageSelected(int position) {
        viewPager.currentView = null;
        // Applies the shared caption state without animation to the newly selected page.
        updateFragmentAt(position, captionsVisible, false);
    }
}
