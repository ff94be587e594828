/*
 * Drives the photo screens under Robolectric, with one run per screen id. launch builds a screen
 * and keeps its controller, so recreate can rebuild that same screen with its saved state. Helpers
 * find live pages in the pager by scroll position or by title. They compare titles, captions and
 * bytes with the screen's own string arrays and assets, which are looked up by id-based resource
 * names. Started intents are read back from the shadow activity and dialogs from
 * ShadowAlertDialog, and posted work runs only when a test idles the main looper.
 */
package com.briverex.dev20.app20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each job of the photo screens on all eight screens, started as the launcher starts them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PhotoScreensTest {

    /** The screens' ids, in the order of their gallery folders. */
    private static final List<String> IDS = Arrays.asList("1582356614_9750c35744", "1582356798_028e281725",
            "1582356897_174c76d4a2", "1582356942_59ebba89fb", "1582356996_aa1ea54975", "1582357040_48a7353900",
            "1582357074_0036585a8a", "1582357128_acd764dc02");

    /**
     * Each id becomes a one-element parameter row, and the name pattern labels every run with its
     * id.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        List<Object[]> screens = new ArrayList<Object[]>();
        for (String id : IDS) {
            screens.add(new Object[] {id});
        }
        return screens;
    }

    private final String id;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by launch and reused by recreate, so recreate always acts on the most recently launched
     * screen.
     */
    private ActivityController<? extends Activity> controller;

    public PhotoScreensTest(String id) {
        this.id = id;
    }

    /**
     * Index 1 opens on the second page; -1 leaves the extra out, and the screen falls back to the
     * first page.
     */
    @Test
    public void opensAtTheGivenPhotoOrTheFirst() throws Exception {
        Activity screen = launch(1);
        assertEquals(1, pager(screen).getCurrentItem());
        assertPageShows(currentPage(screen), 1);
        ImageView photo = currentPage(screen).findViewById(R.id.photo);
        // The page's photo is decoded from the asset and is expected to be 64 pixels wide for
        // every screen.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        screen = launch(-1);
        assertEquals(0, pager(screen).getCurrentItem());
        assertPageShows(currentPage(screen), 0);
    }

    /**
     * Captions are first turned off for the screen, then the second page's panel is forced visible
     * without animation. Selecting that page, by swipe or by setCurrentItem without smooth scroll,
     * must set the panel back to the screen's hidden state.
     */
    @Test
    public void swipingMovesBetweenPagesAndBringsTheNewPageInStep() {
        Activity screen = launch(-1);
        shadowOf(screen).clickMenuItem(R.id.captions);
        PhotoViewPager pager = pager(screen);
        View second = pageAt(screen, 1);
        fragmentOf(screen, second).setCaptionsVisible(true, false);

        // A drag of a tenth of the width, from 0.8 to 0.7, is expected to snap back to page 0;
        // from 0.8 to 0.2 it covers six tenths and moves on.
        swipe(pager, 0.8f, 0.7f);
        assertEquals("a short drag stays", 0, pager.getCurrentItem());
        swipe(pager, 0.8f, 0.2f);
        assertEquals(1, pager.getCurrentItem());
        assertPageShows(currentPage(screen), 1);
        assertEquals(View.GONE, second.findViewById(R.id.caption_panel).getVisibility());

        swipe(pager, 0.2f, 0.8f);
        assertEquals(0, pager.getCurrentItem());
        assertPageShows(currentPage(screen), 0);

        // The panel is forced visible again while page 0 is current, so the next check covers a
        // programmatic page change rather than a swipe.
        fragmentOf(screen, second).setCaptionsVisible(true, false);
        pager.setCurrentItem(1, false);
        assertPageShows(currentPage(screen), 1);
        assertEquals(View.GONE, second.findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void captionsToggleFadesTheCurrentPageAndSurvivesRecreation() {
        Activity screen = launch(-1);
        View current = currentPage(screen).findViewById(R.id.caption_panel);
        View other = pageAt(screen, 1).findViewById(R.id.caption_panel);
        // Captions start visible.
        assertEquals(View.VISIBLE, current.getVisibility());

        // The toggle hides captions: pages off screen switch at once, while the current page fades
        // and stays VISIBLE until the animation ends.
        shadowOf(screen).clickMenuItem(R.id.captions);
        assertEquals("the other page switches at once", View.GONE, other.getVisibility());
        assertEquals("the current page is still fading", View.VISIBLE, current.getVisibility());
        // Idling the looper for a second lets the fade end, and its end action sets the panel
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, current.getVisibility());

        // After recreation the restored pages must not be added on top of fresh ones, and the
        // hidden state must carry over.
        screen = recreate();
        assertEquals("no page is doubled", 2, pager(screen).getChildCount());
        assertEquals(View.GONE, currentPage(screen).findViewById(R.id.caption_panel).getVisibility());

        // Jumping to page 2 and idling lets the pager drop pages outside its window before the
        // count is checked.
        pager(screen).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the first page is let go", 2, pager(screen).getChildCount());
        screen = recreate();
        assertEquals(2, pager(screen).getCurrentItem());
        assertEquals(2, pager(screen).getChildCount());
        assertPageShows(currentPage(screen), 2);
        assertEquals(View.GONE, currentPage(screen).findViewById(R.id.caption_panel).getVisibility());

        // Toggling back after the recreations must reach both the current page and its neighbour.
        shadowOf(screen).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, currentPage(screen).findViewById(R.id.caption_panel).getVisibility());
        assertEquals(View.VISIBLE, pageAt(screen, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void sharesTheCurrentPhotoFromBothMenus() throws Exception {
        Activity screen = launch(1);
        shadowOf(screen).clickMenuItem(R.id.share);
        assertSharedPhoto(shadowOf(screen).getNextStartedActivity(), 1);

        // Context item 1 is Share, second after Wallpaper, as the long-press test checks.
        contextMenu(screen).clickOnItem(1);
        assertSharedPhoto(shadowOf(screen).getNextStartedActivity(), 1);

        // The files folder is a plain file now, so the copy that a share needs fails.
        File files = screen.getFilesDir();
        // The folder must be emptied before it can be deleted and replaced by a plain file of the
        // same name.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(screen).clickMenuItem(R.id.share);
        assertNull("a failed copy starts nothing", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void setsTheWallpaperThroughTheSetAsChooser() throws Exception {
        // The permission is granted up front, so the menu item goes straight to saving instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = launch(1);

        // The menu route copies photo 1 to wallpaper.png in the public Pictures subfolder and
        // opens a chooser for ACTION_ATTACH_DATA.
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(shadowOf(screen).getNextStartedActivity());
        assertArrayEquals(photoBytes(1), Files.readAllBytes(savedWallpaper("wallpaper.png").toPath()));
        assertTrue("the copy is sent to the media scanner", shadowOf(app).getBroadcastIntents().stream().anyMatch(
                sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                        && savedWallpaper("wallpaper.png").getPath().equals(sent.getData().getPath())));

        // A second save through context item 0, Wallpaper, is expected as wallpaper1.png beside
        // the first copy.
        contextMenu(screen).clickOnItem(0);
        assertSetAsChooser(shadowOf(screen).getNextStartedActivity());
        assertTrue(savedWallpaper("wallpaper1.png").exists());
    }

    @Test
    public void asksForStoragePermissionAndSetsTheWallpaperOnlyWhenGranted() {
        Activity screen = launch(0);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        // Without the grant, the screen requests the storage permission with request code 2.
        // Robolectric records this as a started ACTION_REQUEST_PERMISSIONS intent, and nothing
        // else is started yet.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull("no chooser yet", shadowOf(screen).getNextStartedActivity());

        // A denial and an empty result array, as for a cancelled request, must both start nothing.
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The permission is granted on the app as well as in the result array, and only then does
        // the chooser appear.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void onlyTheRationalePositiveButtonAsksForPermission() {
        // With the rationale flag set, the menu item first shows an explanation dialog instead of
        // requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity screen = launch(0);

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage());
        // Idling runs whatever the button click posted; the negative button must leave no
        // permission request behind.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // The positive button needs a fresh dialog, so the menu item is clicked again.
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppFallsBackToTheWallpaperScreenOrSetsItDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an unresolvable intent fail, as on a device. No
        // activity is registered for ACTION_ATTACH_DATA or ACTION_SET_WALLPAPER, so the screen has
        // to set the bitmap through WallpaperManager itself.
        shadowOf(app).checkActivities(true);
        Activity screen = launch(1);

        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        assertNull("nothing was started", shadowOf(screen).getNextStartedActivity());
        assertNotNull("the wallpaper was set", shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The success toast waits for the change broadcast, which the test sends by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second broadcast, with no set by the screen before it, must add no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a change made elsewhere shows nothing", 1, ShadowToast.shownToastCount());

        // Registering an activity with an ACTION_SET_WALLPAPER filter gives the fallback route a
        // target.
        ComponentName picker = new ComponentName("com.example.wallpapers", "com.example.wallpapers.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // The default category is needed because resolving an implicit intent for an activity only
        // matches filters that declare it.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void offersNoWallpaperWhereTheDeviceHasNone() {
        // Reporting no wallpaper support makes isWallpaperDisabled true for the screen launched
        // next.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Activity screen = launch(0);
        // The options menu is built again into a fresh RoboMenu so its items can be inspected
        // directly.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertEquals(Arrays.asList("Share"), Arrays.asList(contextMenuTitles(contextMenu(screen))));
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenu() {
        Activity screen = launch(0);
        ShadowAlertDialog menu = contextMenu(screen);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getTitle().toString());
        assertEquals(Arrays.asList("Wallpaper", "Share"), Arrays.asList(contextMenuTitles(menu)));
    }

    @Test
    public void fillsTheContentBannerOnCreateAndOnADelayedLoad() {
        Activity screen = launch(0);
        // The content banner is expected to hold exactly one child, a text view reading "Ad".
        LinearLayout banner = screen.findViewById(R.id.contentAdLayout);
        assertEquals(1, banner.getChildCount());
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        // Emptying the banner shows that onDelayedAdLoad refills it rather than leaning on what
        // onCreate left.
        banner.removeAllViews();
        ((AndromoActivity) screen).onDelayedAdLoad();
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void actionBarShowsTheTitleAndUpOverPinnedContent() {
        Activity screen = launch(0);
        ActionBar bar = screen.getActionBar();
        assertTrue(bar.isShowing());
        // The title comes from the screen's own id-based string resource.
        assertEquals(app.getString(resource("string", "activity_title")), bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The fallback value is true, so a theme without the attribute would fail this check too.
        TypedArray overlay = screen.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowActionBarOverlay});
        assertFalse("unpinned is mapped to pinned", overlay.getBoolean(0, true));

        // Up finishes the screen rather than starting its parent.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    /**
     * Starts the screen for this run; index -1 leaves out the index_position extra, and any other
     * value is passed as the start page.
     */
    private Activity launch(int index) {
        // The class name is built from the id, so each id needs a screen class named on this
        // pattern.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, "com.briverex.dev20.app20.Photogallery_" + id + "_Content");
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        try {
            // setup takes the activity through create, start and resume and makes it visible, so
            // pages and menus exist when launch returns. A missing class fails the test as an
            // assertion.
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return controller.get();
    }

    /**
     * Rebuilds the last launched screen with its saved state and returns the new instance;
     * references taken earlier still point to the old one.
     */
    private Activity recreate() {
        controller.recreate();
        return controller.get();
    }

    /**
     * Looks up the resource named Photogallery_<id>_<suffix>; getIdentifier returns 0 when there
     * is none.
     */
    private int resource(String type, String suffix) {
        return app.getResources().getIdentifier("Photogallery_" + id + "_" + suffix, type, app.getPackageName());
    }

    /**
     * Reads the raw bytes of the asset behind photo index, to compare with what the screen writes
     * or shares.
     */
    private byte[] photoBytes(int index) throws Exception {
        String[] files = app.getResources().getStringArray(resource("array", "photo_files"));
        // The folder is gallery_0 for the first id in IDS, up to gallery_7 for the last.
        try (InputStream in = app.getAssets().open("Photogallery_" + id + "/gallery_" + IDS.indexOf(id) + "/" + files[index])) {
            return in.readAllBytes();
        }
    }

    private static PhotoViewPager pager(Activity screen) {
        return screen.findViewById(R.id.pager);
    }

    /** The page that the pager shows. */
    private static View currentPage(Activity screen) {
        PhotoViewPager pager = pager(screen);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge sits at the pager's scroll offset. For
            // example, on page 1 of a pager 480 wide, both the scroll and that page's left are
            // 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page is shown");
    }

    /** The live page that holds the photo at index. */
    private View pageAt(Activity screen, int index) {
        // Pages are matched by title, so the first live page with that title wins, and a page the
        // pager has let go is not found.
        String title = app.getResources().getStringArray(resource("array", "photo_titles"))[index];
        PhotoViewPager pager = pager(screen);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.photo_title)).getText().toString().equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no live page holds photo " + index);
    }

    private static PhotoViewerFragment fragmentOf(Activity screen, View page) {
        for (Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (fragment.getView() == page) {
                return (PhotoViewerFragment) fragment;
            }
        }
        throw new AssertionError("no fragment for the page");
    }

    /**
     * Compares the page's title and caption with the screen's arrays at index, which is how the
     * tests tell which photo a page holds.
     */
    private void assertPageShows(View page, int index) {
        assertEquals(app.getResources().getStringArray(resource("array", "photo_titles"))[index],
                ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(app.getResources().getStringArray(resource("array", "photo_captions"))[index],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
    }

    /**
     * Sends a down, four evenly spaced moves and an up along the vertical middle, with positions
     * given as fractions of the width. From 0.8 to 0.2 the moves land at 0.65, 0.5, 0.35 and 0.2
     * of the width, ten milliseconds apart, with the up at fifty.
     */
    private static void swipe(View pager, float from, float to) {
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float width = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, from * width, y, 0));
        for (int step = 1; step <= 4; step++) {
            float x = (from + (to - from) * step / 4) * width;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, to * width, y, 0));
    }

    /** Long-presses the current photo and returns the context menu that opens. */
    private static ShadowAlertDialog contextMenu(Activity screen) {
        // The long click must report itself handled, which needs a context menu registered on the
        // photo.
        assertTrue(currentPage(screen).findViewById(R.id.photo).performLongClick());
        // The tests read the menu that opens as the latest alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Reads the item titles, in order, from the dialog's adapter, whose entries are the menu's
     * items.
     */
    private static String[] contextMenuTitles(ShadowAlertDialog menu) {
        String[] titles = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString();
        }
        return titles;
    }

    /**
     * Checks that the chooser wraps an ACTION_SEND with a read grant for a stream URI on the app's
     * provider. Reading that URI through the resolver must yield the asset bytes of photo index.
     */
    private void assertSharedPhoto(Intent chooser, int index) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", photo.getAuthority());
        // The type is the provider's guess from the file name, so the shared copy must keep a .png
        // name.
        assertEquals("image/png", app.getContentResolver().getType(photo));
        try (InputStream in = app.getContentResolver().openInputStream(photo)) {
            assertArrayEquals(photoBytes(index), in.readAllBytes());
        }
    }

    /**
     * A media authority means the set-as intent carries a media store URI rather than a file or
     * provider URI.
     */
    private static void assertSetAsChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("media", setAs.getData().getAuthority());
    }

    /**
     * The subfolder of the public Pictures folder where the tests look for the wallpaper copies.
     */
    private static File savedWallpaper(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Wisdom for life"), name);
    }
}
