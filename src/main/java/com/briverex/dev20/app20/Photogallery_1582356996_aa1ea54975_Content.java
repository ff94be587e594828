/*
 * Shows photos bundled in the app's assets as swipeable pages, one PhotoViewerFragment per page,
 * with options to toggle captions, share the current photo or set it as wallpaper.
 * PhotoPagerAdapter builds each page from three parallel string arrays and keeps weak references
 * to live fragments, which refreshFragment and the caption toggle use to push captionState to
 * pages already created. Sharing copies the asset into private storage and hands it out through a
 * FileProvider Uri. Setting a wallpaper passes a WRITE_EXTERNAL_STORAGE check, saves a copy under
 * public Pictures, registers it with MediaStore and offers it through ACTION_ATTACH_DATA. A
 * receiver registered in onCreate and unregistered in onDestroy toasts on a wallpaper change only
 * while wallpaperPending is set.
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

public class Photogallery_1582356996_aa1ea54975_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so every instance of this screen shares one lookup; isParentReachable passes it this
	 * activity and the key "material".
	 */
	private static AndromoActivity.ParentLookup activityHelper = new AndromoActivity.ParentLookup();
	private boolean wallpaperEnabled;

	public Photogallery_1582356996_aa1ea54975_Content() {
		// Decided once per instance; it gates the menu item, the context menu entry and every
		// wallpaper path below.
		this.wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
		this.shareEnabled = true;
		this.captionsEnabled = true;
		// Only the starting value: onCreate replaces it with the saved state when a bundle exists.
		this.captionState = this.captionsEnabled;
	}

	/**
	 * Inner rather than static so it can read and clear the outer wallpaperPending flag; wallpaper
	 * changes arriving while the flag is false show nothing.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Photogallery_1582356996_aa1ea54975_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing here means only the first change broadcast after a set attempt produces
				// the toast.
				Photogallery_1582356996_aa1ea54975_Content.this.wallpaperPending = false;
			}
		}
	}

	private boolean shareEnabled;
	private boolean captionsEnabled;
	/**
	 * One instance is kept so that unregisterReceiver in onDestroy removes the same object
	 * registered in onCreate.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Set true just before WallpaperManager.setStream and reset by an IOException or by the
	 * receiver.
	 */
	private boolean wallpaperPending = false;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	/**
	 * Caption visibility applied to every page; toggled by the options menu and saved under
	 * "CaptionState".
	 */
	private boolean captionState;
	/**
	 * Fetched in onCreate and handed to each new PhotoViewerFragment in getItem.
	 */
	private AppState captionController;
	/**
	 * Set to 2 by setWallpaperWithPermission and read by the rationale dialog's listener;
	 * onRequestPermissionsResult handles that code.
	 */
	private int permissionRequestCode;
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean isDetailActivity() {
		return true;
	}

	protected boolean isParentReachable() {
		return Photogallery_1582356996_aa1ea54975_Content.activityHelper.isReachable(this, "material");
	}

	// Detail screens always use the pinned variant of the overrides style.
	protected int getDetailOverridesResId() {
		// Any other style id, including the pinned ones, comes back unchanged.
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1582356996_aa1ea54975_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	int pendingPosition = -1;
	/**
	 * Gates reading the "index_position" extra in onCreate.
	 */
	private boolean shouldRestorePosition = true;
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Pages position and position + 1 can both be on screen, so both get the current caption state.
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		refreshFragment(position, captionState, false);
		refreshFragment(position + 1, captionState, false);
	}

	public void onPageSelected(int position) {
		viewPager.currentView = null;
		refreshFragment(position, captionState, false);
	}

	private Intent buildShareIntent(int position) {
		// Returns null when sharing is off, the position has no photo, or any step of the copy
		// fails.
		if (shareEnabled) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			String photoFilePath = getPhotoPath(position);
			if (photoFilePath != "") {
				// The extension keeps its dot: a path ending in "p.jpg" gives ".jpg", so the copy
				// is named like "<current millis>.jpg" in getFilesDir().
				String fileExt = photoFilePath.substring(photoFilePath.lastIndexOf("."));
				String tempFileName = System.currentTimeMillis() + fileExt;
				File tempFile = new File(this.getFilesDir(), tempFileName);
				AssetManager assetManager = this.getAssets();
				// Try-with-resources closes both streams before the intent is returned; any
				// exception, including one from the FileProvider lookup, ends in null.
				try (InputStream input = assetManager.open(photoFilePath);
						OutputStream output = new FileOutputStream(tempFile)) {
					byte[] buf = new byte[1024];
					while(true) {
						int len = input.read(buf, 0, buf.length);
						// read gives -1 at end of stream; the loop also stops on a zero-length
						// read.
						if(len <= 0) {
							break;
						}
						output.write(buf, 0, len);
					}
					// The authority is the package name plus ".provider", which must match a
					// provider the app declares; the read grant lets the receiving app open the
					// Uri.
					Uri tempFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), this.getPackageName() + ".provider", tempFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, tempFileUri);
					return intent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent intent = buildShareIntent(position);
			// A null intent passes through as null so callers skip startActivity.
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return null;
	}

	public boolean onContextItemSelected(MenuItem menuItem) {
		// Group ids match those added in onCreateContextMenu: 1 is wallpaper, 3 is share; group 2
		// is consumed with no action.
		int currentItem = viewPager.getCurrentItem();
		if (currentItem != -1) {
			switch(menuItem.getGroupId()) {
				case 1:
					if(wallpaperEnabled) {
						setWallpaperWithPermission();
					}
					return true;
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent shareIntent = createShareChooser(currentItem);
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(menuItem);
			}
		} else {
			return super.onContextItemSelected(menuItem);
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setToolbarTitle(R.string.Photogallery_1582356996_aa1ea54975_activity_title);
		// A saved value wins, defaulting to true when the key is absent; a fresh launch uses
		// captionsEnabled. This must run before the adapter exists, since getItem bakes
		// captionState into each new fragment.
		captionState = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsEnabled;
		captionController = AppState.getInstance(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// 16dp converted to pixels for the current screen; at density 2.0 this is a 32-pixel gap
		// between pages.
		int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(space);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		if (shouldRestorePosition) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The launching intent picks the starting page; a missing extra or -1 leaves the
				// pager on its first page.
				index = extras.getInt("index_position", -1);
			}
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}
		// Also loaded again from onDelayedAdLoad.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
		contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// Item and order ids are both 0; only the group id tells the entries apart in
			// onContextItemSelected.
			contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				// XML items for disabled features are removed after inflation.
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			// Share is always shown in the toolbar.
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (menuItem != null) {
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);

	}

	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}

	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.captions:
				// The current page animates its change; every other live page is switched without
				// animation. Pages not yet created pick up captionState when getItem builds them.
				captionState = !captionState;
				int currentItem = this.viewPager.getCurrentItem();
				refreshFragment(currentItem, captionState, true);
				for (int j = 0; j < this.pagerAdapter.getCount(); ++j) {
					Fragment fragment = null;
					// Entries cleared in destroyItem give a null fragment here, and the null check
					// below skips those pages.
					WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(j);
					if (reference != null) {
						fragment = reference.get();
					}
					PhotoViewerFragment pagerFrag = (PhotoViewerFragment) fragment;
					if (j != currentItem && pagerFrag != null) {
						pagerFrag.setCaptionsVisible(captionState, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				Intent shareIntent = createShareChooser(this.viewPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}

	}

	public void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// Only a grant acts, on whatever page is current when the answer arrives; a denial
				// does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(viewPager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}

	}

	protected void onRestoreInstanceState(Bundle bundle) {
		if (bundle != null) {
			// Reads the key written by onSaveInstanceState, with the same default of true as
			// onCreate.
			captionState = bundle.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(bundle);
	}

	public void onResume() {
		super.onResume();
	}

	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (bundle != null) {
			// The key "CaptionState" is shared with onCreate and onRestoreInstanceState.
			bundle.putBoolean("CaptionState", captionState);
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * ACTION_ATTACH_DATA needs a content Uri, so the photo is first saved to public Pictures and
	 * then registered with MediaStore. Nothing is started when the path is empty or no media Uri
	 * comes back.
	 */
	private void launchSetAsIntent(int index) {
		if(wallpaperEnabled) {
			String filepath = getPhotoPath(index);
			if(filepath != "") {
				Uri photoUri = saveToPictures(index, wallpaperEnabled);
				// Turns the saved file's path into a MediaStore content Uri, either an existing
				// row or a newly inserted one.
				Uri imageUri = Photogallery_1582356996_aa1ea54975_Content.findOrInsertMediaUri(this, new File(photoUri.getPath()));
				if(imageUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent setAsChooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start outside this activity's task.
					setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(setAsChooser);
					} catch (ActivityNotFoundException wallpaperFailed) {
						// Reached when no activity handles the chooser: use the WallpaperCompat
						// fallback if there is one, otherwise stream the asset into
						// WallpaperManager directly.
						if (WallpaperCompat.hasFallback()) {
							WallpaperCompat.launchFallback(this);
						} else {
							try {
								if(filepath != "") {
									try {
										// Set before setStream so the receiver toasts on the
										// change broadcast that follows.
										wallpaperPending = true;
										AssetManager assetManager = getResources().getAssets();
										try (InputStream input = assetManager.open(filepath)) {
											WallpaperManager manager = WallpaperManager.getInstance(this);
											manager.setStream(input);
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								// ignored
							}
						}

					}
				}
			}
		}
	}

	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// Gingerbread and later, or devices where WallpaperCompat supports it, go through the
			// save-and-attach flow; otherwise the asset is streamed straight into
			// WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAsIntent()) {
				launchSetAsIntent(position);
			} else {
				String photoPath = getPhotoPath(position);
				if(photoPath != "") {
					try {
						wallpaperPending = true;
						AssetManager assetManager = getResources().getAssets();
						try (InputStream input = assetManager.open(photoPath)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(input);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private String getPhotoPath(int position) {
		String photoPath = "";
		Resources r = this.getResources();
		String[] arrayOfPhotoFiles = r.getStringArray(R.array.Photogallery_1582356996_aa1ea54975_photo_files);
		// Positions outside the photo_files array return without a path; otherwise the name is
		// appended to the asset folder, so entry "a.jpg" becomes
		// "Photogallery_1582356996_aa1ea54975/gallery_4/a.jpg".
		if(position >= 0 && position < arrayOfPhotoFiles.length) {
			if (arrayOfPhotoFiles[position] != "") {
				photoPath = this.getPhotoBasePath() + arrayOfPhotoFiles[position];
			}
		}
		return photoPath;
	}

	private String getPhotoBasePath() {
		// Asset folder shared by getPhotoPath and PhotoPagerAdapter.getItem.
		return "Photogallery_1582356996_aa1ea54975/gallery_4/";
	}

	private static String uniqueFileUri(String saveLocation, String fileName, String fileExt) {
		int numSuffix = 0;
		String fileLoc;
		String name = fileName + fileExt;
		File currentCheck = new File(saveLocation, name);
		// Probes names until one is free: "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg"
		// and so on. The check is made only at call time.
		while(currentCheck.exists()) {
			name = fileName + (++numSuffix) + fileExt;
			currentCheck = new File(saveLocation, name);
		}
		fileLoc = "file://" + saveLocation + File.separator + name;
		return fileLoc;
	}

	private static Uri findOrInsertMediaUri(Context context, File file) {
		Uri mediaUri = null;
		String filePath = file.getAbsolutePath();
		int recordId = 0;
		// Looks up an existing row whose DATA column equals the absolute path; the cursor is
		// closed by try-with-resources.
		try (Cursor imagesQuery = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null)) {
			if(imagesQuery != null && imagesQuery.moveToFirst()) {
				int idFieldIndex = imagesQuery.getColumnIndex(MediaStore.MediaColumns._ID);
				recordId = imagesQuery.getInt(idFieldIndex);
				// Reuses the row id, so id 42 yields EXTERNAL_CONTENT_URI with "/42" appended.
				mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(recordId));
			} else {
				// Inserts a new row only when the file exists; with no row and no file the result
				// stays null.
				if(file.exists()) {
					ContentValues imageData = new ContentValues();
					imageData.put(MediaStore.Images.Media.DATA, filePath);
					mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageData);
				}
			}
		}
		return mediaUri;
	}

	private Uri saveToPictures(int position, boolean renameForWall) {
		String photoFilePath = getPhotoPath(position);
		File photoFile = null;
		if(photoFilePath != "") {
			Uri sourceUri = Uri.parse(photoFilePath);
			if(sourceUri != null) {
				String sourceName = sourceUri.getLastPathSegment();
				int extIndex = sourceName.lastIndexOf(".");
				// The extension is taken from the last dot, so "a.jpg" gives ".jpg".
				String fileExt = sourceName.substring(extIndex);
				String prefix = sourceName;
				if (renameForWall) {
					if((sourceName == null) || ("".equals(sourceName))) {
						fileExt = ".jpg";
						prefix = "wallpaper";
					} else {
						extIndex = sourceName.lastIndexOf(".");
						fileExt = sourceName.substring(extIndex);
						prefix = "wallpaper";
					}
				} else {
					if((sourceName == null) || ("".equals(sourceName))) {
						fileExt = ".jpg";
						prefix = "image";
					}
				}
				String saveLocation = "";
				File saveFile;
				// Froyo and later use the public Pictures directory API; older builds the same
				// location by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wisdom for life");
					saveLocation = saveFile.getAbsolutePath();
				} else {
					saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wisdom for life");
					saveLocation = saveFile.getAbsolutePath();
				}
				if(!saveFile.exists()) {
					// mkdirs also creates any missing parent folders.
					saveFile.mkdirs();
				}
				if(saveLocation != null) {
					saveLocation = Photogallery_1582356996_aa1ea54975_Content.uniqueFileUri(saveLocation, prefix, fileExt);
				}
				Uri imageUri = null;
				if(saveLocation != null) {
					imageUri = Uri.parse(saveLocation);
					if(imageUri != null) {
						photoFile = new File(imageUri.getPath());
					}

				}

				if(photoFile != null) {
					try {
						// openFd throws for an asset stored compressed in the package; that
						// IOException takes the delete-and-toast path below.
						AssetFileDescriptor afd = this.getResources().getAssets().openFd(photoFilePath);
						Photogallery_1582356996_aa1ea54975_Content.copyAsset(afd, photoFile);
						// The scan broadcast lets media apps see the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
					} catch(IOException e) {
						e.printStackTrace();
						photoFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return imageUri;
			}
		}
		return null;
	}

	private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		byte[] buf = null;
		try {
			// Copies in 8 KB chunks through buffered streams; an IOException is logged and
			// rethrown to the caller.
			buf = new byte[8192];
			input = new BufferedInputStream(assetFileDescriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outFile));
			while(true) {
				int len = input.read(buf);
				if(len == -1) {
					break;
				}
				output.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The output is closed in finally, which flushes the buffered stream's remaining bytes
			// to the file.
			try {
				if (input != null) {
					input.close();
				}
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
	 * Out-of-range positions are ignored, such as position + 1 past the last page.
	 */
	private void refreshFragment(int position, boolean enabled, boolean animated) {
		PhotoViewerFragment pvf;
		int count = pagerAdapter.getCount();
		if (position >= 0 && position < count) {
			// instantiateItem returns the page's existing fragment or builds one through getItem,
			// and records it in fragmentRefs.
			pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
			if (pvf != null) {
				pvf.setCaptionsVisible(enabled, animated);
			}
		}
	}

	private void setWallpaperWithPermission() {
		// A granted permission goes straight to setWallpaper; otherwise the request result arrives
		// in onRequestPermissionsResult with code 2.
		this.permissionRequestCode = 2;
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which) {
						// The same listener serves both dialog buttons, so only the positive
						// button requests the permission.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1582356996_aa1ea54975_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				};
				showPermissionRationale(message, okListener);
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, okListener).create().show();
	}

	/**
	 * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state;
	 * fragmentRefs tracks which positions still have a live fragment.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clearing keeps the map entry, but its get then returns null.
			WeakReference<Fragment> reference = fragmentRefs.get(position);
			if (reference != null) {
				reference.clear();
			}
		}
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				// The three arrays are indexed by the same position, so titles and captions must
				// have at least as many entries as photo_files, which sets the page count.
				String[] photoFiles = resources.getStringArray(R.array.Photogallery_1582356996_aa1ea54975_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Photogallery_1582356996_aa1ea54975_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1582356996_aa1ea54975_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					String loadFile = getPhotoBasePath() + photoFiles[position];
					String imageTitle = photoTitles[position];
					String imageCaption = photoCaptions[position];


					PhotoViewerFragment pvf = PhotoViewerFragment.newInstance(loadFile, imageTitle, imageCaption, captionState, captionController);
					return pvf;
				}
			}
			return null;
		}

		public int getCount() {
			Resources r = getResources();
			String[] photoFiles = r.getStringArray(R.array.Photogallery_1582356996_aa1ea54975_photo_files);
			// Reread from resources on each call; the page count equals the number of photo file
			// entries.
			return photoFiles.length;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Any earlier reference for this position is cleared and replaced, so the map always
			// points at the latest fragment.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment pvf = (PhotoViewerFragment)object;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null) {
					reference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
			}
			return object;
		}
	}

}
