package com.briverex.dev20.app20;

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

/**
 *   This class supports photo viewing.  It installs a On and Off control in the menu
 *   and optionally captions can be displayed over the photos.
 *
 *   Wallpaper and Share options have context menus on selected photos.
 */
public class Photogallery_1582356897_174c76d4a2_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	private static final int FILE_PERMISSION = 2;
	private int permissionRequestCode;
	private static AndromoActivity.ParentLookup activityHelper = new AndromoActivity.ParentLookup();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int pendingIndex = -1;

	private boolean useIntentIndex = true;
	/**
	 * Evaluated once when the activity is constructed. It also gates the menu item, the context
	 * item and both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private boolean wallpaperSetPending = false;

	private boolean captionsVisible = captionsDefault;
	private AppState displayOptions = null;

	private final static String DEFAULT_WALLPAPER_FILE_NAME = "wallpaper";
	private final static String DEFAULT_IMAGE_FILE_NAME = "image";

	/**
	 * Create new URI by finding unique filename in given directory.
	 * @param dirPath The path for the containing directory.
	 * @param fileName The desired filename.
	 * @param extension The desired file extension.
	 * @return The new unique file URI.
	 */
	static private String uniqueFileUrl( String dirPath,
										 String fileName,
										 String extension ) {
		String candidateUrl = null;
		File dir = new File( dirPath );
		File candidate = new File( dir, fileName + extension );

		int fileCount = 0;
		// Appends a counter before the extension until the name is unused. For example, with
		// wallpaper.jpg and wallpaper1.jpg present, this yields wallpaper2.jpg. The name is only
		// checked here; no file is created.
		while( candidate.exists() ) {
			fileCount++;
			candidate = new File( dir, fileName + fileCount + extension );
		}

		candidateUrl = "file://" + dirPath +
				File.separator + candidate.getName();

		return candidateUrl;
	}

	/**
	 * Copy the photo from package assets storage into public external
	 * storage so that it can be referenced by external processes.
	 */
	private Uri copyPhotoToStorage( int position, boolean isWallpaper ) {
		String sourcePath = getPhotoPath( position );
		Uri targetUri = null;
		File targetFile = null;

		if( sourcePath != "" ) {
			Uri sourceUri = Uri.parse( sourcePath );

			String filename;
			String extension;

			if( sourceUri != null ) {
				filename = sourceUri.getLastPathSegment();
				// The extension keeps its dot, so "rose.jpg" gives ".jpg".
				extension = filename.substring( filename.lastIndexOf( "." ) );
			}
			else {
				return null;
			}

			String fileDir;
			String tempFileName;

			// Wallpaper copies always use the wallpaper base name plus a counter and keep the
			// photo's extension. Other copies keep the asset's own file name, so repeated saves of
			// one photo get numbered names.
			if( isWallpaper ) {
				tempFileName = DEFAULT_WALLPAPER_FILE_NAME;

				if( filename != null && !"".equals( filename ) ) {
					extension = filename.substring( filename.lastIndexOf( "." ) );
					tempFileName = DEFAULT_WALLPAPER_FILE_NAME;
				}
				else {
					extension = ".jpg";
				}
			}
			else {
				tempFileName = filename;

				if( filename == null || "".equals( filename ) ) {
					extension = ".jpg";
					tempFileName = DEFAULT_IMAGE_FILE_NAME;
				}
			}
			// getExternalStoragePublicDirectory needs API 8. Older platforms build the same
			// Pictures/"Wisdom for life" path by hand from the storage root, so both branches
			// target one folder.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
				File appDirFile = new File(
						Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_PICTURES ).getPath() );

				File appDirFileWithExtraPath =
						new File( appDirFile.toString() +
								File.separator + "Wisdom for life" );

				// Creates the folder and any missing parents the first time a photo is saved.
				if( !appDirFileWithExtraPath.exists() ) {
					appDirFileWithExtraPath.mkdirs();
				}

				fileDir = appDirFileWithExtraPath.getAbsolutePath();
			}
			else {
				File appDirFileWithExtraPath =
						new File( Environment.getExternalStorageDirectory() +
								File.separator + "Pictures" +
								File.separator + "Wisdom for life" );

				if( !appDirFileWithExtraPath.exists() ) {
					appDirFileWithExtraPath.mkdirs();
				}

				fileDir = appDirFileWithExtraPath.getAbsolutePath();
			}

			if( fileDir != null ) {
				filename = uniqueFileUrl( fileDir, tempFileName, extension );
			}
			else {
				filename = null;
			}

			if( filename != null ) {
				targetUri = Uri.parse( filename );

				if( targetUri != null ) {
					targetFile = new File( targetUri.getPath() );
				}
			}

			if( targetFile != null ) {
				try {
					// Copy the asset into a new file.
					AssetFileDescriptor sourceFd = getResources().getAssets().openFd( sourcePath );
					copyStream( sourceFd, targetFile );

					/*
					 * Make file available for external processes by sending intent that will
					 * update the media scanner with the new file.
					 */
					final Intent scanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri );

					// Sent only after the copy completes, so the media scanner indexes a finished
					// file and other apps can find it.
					sendBroadcast( scanIntent );
				}
				catch( IOException e ) {
					e.printStackTrace();
					targetFile.delete();
					Toast.makeText( this, R.string.failed_to_set_wallpaper,
							Toast.LENGTH_LONG ).show();
				}
			}
		}

		return targetUri;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in finally. An IOException is printed and then
	 * rethrown to the caller.
	 */
	private static void copyStream( AssetFileDescriptor sourceFd, File targetFile )
			throws IOException {

		InputStream is = null;
		OutputStream os = null;

		try {
			byte[] buffer = new byte[ 8192 ];

			is = new BufferedInputStream( sourceFd.createInputStream() );
			os = new BufferedOutputStream( new FileOutputStream( targetFile ) );

			while( true ) {
				int bytesRead = is.read( buffer );
				// read returns -1 only at end of stream, so the loop ends there and nowhere else.
				if( bytesRead == -1 ) {
					break;
				}

				os.write( buffer, 0, bytesRead );
			}
		}
		catch( IOException e ) {
			e.printStackTrace();
			throw e;

		}
		finally {
			try {
				if( is != null ) {
					is.close();
				}
				if( os != null ) {
					os.close();
				}
			}
			catch( IOException e ) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Looks the file up by absolute path in the DATA column and returns a content URI built from
	 * the row id; for example, id 42 gives EXTERNAL_CONTENT_URI/42. If no row exists but the file
	 * does, a row with only DATA is inserted. Returns null when neither holds.
	 */
	private static Uri findOrInsertMediaUri( Context context, File mediaFile ) {
		final String path = mediaFile.getAbsolutePath();

		// Does an entry exist for the media file in the media store?
		try (Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { path },
				null )) {

			// If several rows share the path, only the first is used.
			if( cursor != null && cursor.moveToFirst() ) {
				// Yes. Return its URI.
				int id = cursor.getInt( cursor.getColumnIndex(MediaStore.Images.Media._ID ) );
				return Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf( id ) );
			}
		}

		// No. Does the file exist?
		if( mediaFile.exists() ) {
			// Yes. Insert it into the media store and return its URI.
			ContentValues values = new ContentValues();
			values.put( MediaStore.Images.Media.DATA, path );
			return context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
		}

		return null;
	}


	/**
	 * Prompt the user to allow as access to the file system
	 */
	private void setWallpaperWithPermission() {
		// Check whether the permission is already granted or not.
		permissionRequestCode = FILE_PERMISSION;

		if( android.support.v4.content.ContextCompat.checkSelfPermission( this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE )
				!= PackageManager.PERMISSION_GRANTED ) {
			// Check whether a rationale should be shown before asking.
			if( ActivityCompat.shouldShowRequestPermissionRationale( this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
				/*
				 * Show a notice explaining why we have to ask for permission. Tapping
				 * the OK button then requests the permission.
				 */
				showPermissionRationale(getString( R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog, int which ) {
								// Only the positive button requests the permission. Any other
								// button leaves the wallpaper unchanged.
								if( which != DialogInterface.BUTTON_POSITIVE ) {
									return;
								}
								ActivityCompat.requestPermissions(
										Photogallery_1582356897_174c76d4a2_Content.this,
										new String[] {
												android.Manifest.permission.WRITE_EXTERNAL_STORAGE
										},
										permissionRequestCode );
							}
						} );
			}
			else {
				// Request the permission directly.
				ActivityCompat.requestPermissions( this,
						new String[] {
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, FILE_PERMISSION );
			}
		}
		else {
			// Permission already granted - set the wallpaper.
			setWallpaper( viewPager.getCurrentItem() );

		}
	}

	/**
	 * Update the captions for a fragment at a position
	 *
	 * @param position The adapter position for the fragment
	 * @param captionsVisible True to show captions
	 * @param animate True to animate the transition
	 */
	private void updateFragmentCaptions( int position, boolean captionsVisible, boolean animate ) {
		// If there's a valid position
		if( position >= 0 && position < pagerAdapter.getCount()) {
			// Get the view pager item for the position
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);

			// If there is a fragment
			if( fragment != null ) {
				// Update the fragment captions
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Activity override
	 */
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();

		// For this Activity, leave header visible when not pinned
		if( resId == R.style.DetailOverrides_UnpinnedNoImage ) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		else if( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}

		return resId;
	}

	/**
	 * AndromoActivity override.
	 */
	@Override
	protected void setContentView() { setContentView( R.layout.photo_main ); }

	/**
	 * AndromoActivity override.
	 */
	@Override
	protected boolean isToolbarEnabled() { return true; }

	/**
	 * AndromoActivity override
	 */
	@Override
	protected boolean isParentReachable() { return activityHelper.isReachable( this, "material" ); }

	/**
	 * AndromoActivity override
	 */
	@Override
	protected boolean isDetailActivity() { return true; }

	/**
	 * AndromoActivity override.
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * AndromoActivity override.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1582356897_174c76d4a2_activity_title);
	}

	/**
	 * AndromoActivity override.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Activity lifecycle override.
	 */
	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState ) {
		// Restore the current toggle state
		if( savedInstanceState != null ) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState( savedInstanceState );
	}

	/**
	 * Activity override
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// Update the current state with the saved one if it exists
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) :
				captionsDefault;

		setToolbarTitle(R.string.Photogallery_1582356897_174c76d4a2_activity_title);
		displayOptions = AppState.getInstance( this );

		// Monitor wallpaper changed events.
		final IntentFilter wallpaperIntentFilter =
				new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		// Registered in onCreate and unregistered in onDestroy. Both calls must stay paired, or
		// the receiver leaks or unregistering throws.
		registerReceiver( wallpaperReceiver, wallpaperIntentFilter );

		// Create and wire the ViewPager adapter
		pagerAdapter = new PhotoPagerAdapter( getSupportFragmentManager() );
		viewPager = findViewById( R.id.pager);
		// A 16dp gap between pages, converted to pixels; at density 2.0 that is 32 px.
		viewPager.setPageMargin( (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				16, getResources().getDisplayMetrics() ) );
		viewPager.setAdapter( pagerAdapter );
		viewPager.setOnPageChangeListener( this );

		// Position the view pager to the indicated item
		if( useIntentIndex ) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if( extras != null ) {
				// -1 means no index was passed, and the pager stays on its first page.
				index = extras.getInt( "index_position", -1 );
			}

			if( index != -1 ) {
				viewPager.setCurrentItem( index, false );
			}
		}

		// Load the content ad
		AdBanner.load( this, findViewById(R.id.contentAdLayout ),
				AdPlacements.CONTENT );
	}

	/**
	 * Activity override
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver( wallpaperReceiver );
	}

	/**
	 * Activity override
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Activity override
	 */
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		// Save the current caption state
		super.onSaveInstanceState( outState );

		if( outState != null ) {
			outState.putBoolean( "CaptionState", captionsVisible );
		}
	}

	/**
	 * Activity override
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Activity override
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Activity override
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Activity override
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * AndromoActivity override.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Load the content ad
		AdBanner.load( this, findViewById(R.id.contentAdLayout ),
				AdPlacements.CONTENT );
	}

	/**
	 * Shows a confirmation when a pending wallpaper change has been applied.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent ) {
			// Only a change this activity started shows the toast. Changes made elsewhere leave
			// the flag false and show nothing.
			if( wallpaperSetPending ) {
				Toast.makeText( context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG ).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Copy photo into public storage for use that external processes.
	 * @param position The photo's position.
	 */
	private void attachAsWallpaper( int position ) {

		if( !wallpaperEnabled ) {
			return;
		}

		/*
		 * Copy the photo to external storage for use by external processes.
		 */
				final String photoPath = getPhotoPath( position );
		if( photoPath != "" ) {
			// wallpaperEnabled is always true at this point because of the early return above, so
			// the copy is always named after the wallpaper base name.
			Uri fileUrl = copyPhotoToStorage( position, wallpaperEnabled );
			File targetFile = new File( fileUrl.getPath() );

			// Obtain an image URI with the Media DB
			Uri mediaUri = findOrInsertMediaUri( this, targetFile );
			if( mediaUri != null ) {
				final Intent myIntent = new Intent( Intent.ACTION_ATTACH_DATA );
				myIntent.setDataAndType( mediaUri, "image/*" );
				myIntent.putExtra( "mimeType", "image/*" );
				// Lets the app chosen from the chooser read and write the media URI without
				// holding storage permission itself.
				myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// Prompt the user to select an
				// "attach image as" menu option
				Intent selectorIntent = Intent.createChooser( myIntent,
						getString(R.string.set_as_chooser_title ) );
				// Required because the chooser may be started from a context outside this
				// activity's task.
				selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {
					startActivity( selectorIntent );
				}
				catch( ActivityNotFoundException ex ) {
					/*
					 * No activity handles the chooser; fall back to the
					 * compatibility path or set the wallpaper directly.
					 */
					if( WallpaperCompat.hasFallback() ) {
						WallpaperCompat.launchFallback(this);
					}
					else {
						// Hand the photo directly to the Android wallpaper manager.
						try {
							if( photoPath != "" ) {
								// The flag is set before setStream so the ACTION_WALLPAPER_CHANGED
								// broadcast that follows finds it and shows the success toast. It
								// is cleared again if opening or applying the asset fails.
								wallpaperSetPending = true;
								try (InputStream photoStream = getResources().getAssets().open( photoPath )) {
									WallpaperManager.getInstance( this ).setStream( photoStream );
								}
								getActivityTitleForAnalytics();
							}
						}
						catch( IOException e ) {
							wallpaperSetPending = false;

							Toast.makeText( this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG ).show();
						}
						catch( NullPointerException npe ) {
						}
					}
				}
			}
		}
	}

	/**
	 * Set the photo associated with position as wallpaper.
	 * @param position The photo's position.
	 */
	private void setWallpaper( int position ) {
		if( !wallpaperEnabled ) {
			return;
		}

		/*
		 * On newer platforms, or where attaching data is supported,
		 * copy the photo to external storage for use by external processes.
		 */
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.supportsSetAsIntent() ) {
			attachAsWallpaper( position );
		}
		else {
			// Hand the photo directly to the Android wallpaper manager.

		final String photoPath = getPhotoPath( position );
		if( photoPath != "" ) {

			try {
				wallpaperSetPending = true;
				try (InputStream photoStream = getResources().getAssets().open( photoPath )) {
					WallpaperManager.getInstance( this ).setStream( photoStream );
				}
				getActivityTitleForAnalytics();
			}
			catch( IOException e ) {
				wallpaperSetPending = false;

				Toast.makeText( this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG ).show();
			}
		}

		}
	}

	/**
	 * Return the intent to share the content corresponding to position.
	 * @param position The photo's position.
	 */
	private Intent createShareIntent( int position ) {
		// Verify that sharing is supported.
		if( !shareEnabled ) {
			return null;
		}

		// Build basic intent.
		final Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "image/*" );

		// Get the file's extension.
		String fileName = "";
		String extension = "";

		final String photoPath = getPhotoPath( position );
		if( photoPath != "" ) {
			extension = photoPath.substring( photoPath.lastIndexOf( "." ) );
			// Create temporary filename.
			// Name the file after the system time
			fileName = System.currentTimeMillis() + extension;
		}
		else {
			return null;
		}

		// Make target file.
		final File file = new File( getFilesDir(), fileName );

		// Create the attachment.
		// Save to file and get content URI.
		try( InputStream in = getAssets().open( photoPath );
				final OutputStream out = new FileOutputStream( file ) ) {
			// Copy the bytes out.
			final byte[] buffer = new byte[ 1024 ];

			// Stops at the first read that returns 0 or less.
			for( int read; (read = in.read(buffer, 0, buffer.length )) > 0; ) {
				out.write( buffer, 0, read );
			}

			// Private files are shared through a content URI on the package's ".provider"
			// authority. The read grant below lets the receiver open it.
			final Uri contentUri = FileProviderWrapper.getUriForFile( getApplicationContext(),
							getPackageName() + ".provider", file );

			intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
			intent.putExtra( Intent.EXTRA_STREAM, contentUri );
		}
		catch( Exception e ) {
			// Any failure while copying or building the URI yields null, and no share intent is
			// produced.
			return null;

		}

		return intent;
	}

	private Intent createShareChooser( int position ) {
		// Verify that sharing is supported
		if( !shareEnabled ) {
			return null;
		}

		// Add title to share menu
		Intent shareChooserIntent = createShareIntent( position );
		if( shareChooserIntent != null ) {
			return Intent.createChooser( shareChooserIntent,
					getString(R.string.share_using ) );
		}
		return null;
	}

	/**
	 * AppCompatActivity Override
	 *
	 * @param menu The menu installing the options
	 *
	 * @return The result of the superclass implementation
	 */
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {

		// Inflate the menu
		getMenuInflater().inflate( R.menu.photo_viewer_options_menu, menu);

		// Set/clear items based on meta-data
		if( menu != null ) {
			// With captions off by default, the captions toggle is removed from the menu.
			if( !captionsDefault ) {
				menu.removeItem( R.id.captions );
			}

			if( ! wallpaperEnabled ) {
				menu.removeItem( R.id.set_as_wallpaper );
			}
		}

		if( shareEnabled ) {

			// The share item is added in code, so it exists only while sharing is enabled.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if( shareItem != null ) {
				shareItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS);

				if( shareItem!= null ) {

					shareItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
					shareItem.setIcon( R.drawable.ic_share_black_24dp );
				}
			}
		}

		return super.onCreateOptionsMenu( menu );
	}

	/**
	 * AppCompatActivity Override
	 *
	 * @param item The menuItem that was selected
	 *
	 * @return True if the menu option was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() )
		{
			case R.id.captions : {
				// Toggle the caption state
				captionsVisible = !captionsVisible;
				final int currentItem = viewPager.getCurrentItem();

				// Update the currently active fragment
				updateFragmentCaptions( currentItem, captionsVisible, true );

				// Update the non-active fragments
				for( int i = 0; i < pagerAdapter.getCount(); ++i ) {
					PhotoViewerFragment fragment = null;
					WeakReference<Fragment> f = pagerAdapter.fragmentCache.get(i);
					if(f != null ) {
						fragment = (PhotoViewerFragment)f.get();
					}

					if( i != currentItem && fragment != null ) {
						fragment.setCaptionsVisible( captionsVisible, false );
					}
				}
				return true;
			}

			case R.id.set_as_wallpaper: {
				setWallpaperWithPermission();
				return true;
			}

			case R.id.share: {
				// Show the share chooser
				final Intent shareIntent =
						createShareChooser( viewPager.getCurrentItem() );
				if( shareIntent != null ) {
					startActivity( shareIntent );
				}
				return true;
			}

			default: {
				return super.onOptionsItemSelected( item );
			}
		}
	}

	/**
	 * Activity Override
	 *
	 * @param requestCode The original request code
	 * @param permissions The permission string identifiers
	 * @param grantResults the status of the rights requested
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case FILE_PERMISSION:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission was granted, set the wallpaper.
					setWallpaper( viewPager.getCurrentItem() );
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	/**
	 * Show an alert dialog explaining the rational for the Permission
	 * @param message The explanation text
	 * @param listener Listener for clicks
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create();
		alertDialog.show();
	}

	/**
	 * ContextMenu Override
	 *
	 * @param item The menuItem that was selected
	 *
	 * @return True if the menu option was handled
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		final int currentItem = viewPager.getCurrentItem();

		// Group ids 1 and 3 match the items added in onCreateContextMenu. Group 2 is never added
		// here.
		if( currentItem != -1 ) {
			switch( item.getGroupId() ) {
				case 1:
					if( wallpaperEnabled ) {
						setWallpaperWithPermission();
					}
					break;
				case 2:
					// Pictures in this app can't be saved
					break;
				case 3:
					if( shareEnabled ) {

						final Intent shareIntent =
								createShareChooser( currentItem );

						if( shareIntent != null ) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * ContextMenu Override
	 *
	 * @param menu The menu being constructed
	 * @param v The view selected
	 * @param info The MenuInfo with container details
	 */
	@Override
	public void onCreateContextMenu( ContextMenu menu,
									 View v,
									 ContextMenu.ContextMenuInfo info) {
		super.onCreateContextMenu( menu, v, info );

		// Provide the picture options
		menu.setHeaderTitle( R.string.photo_context_menu_title );
		if( wallpaperEnabled ) {
			// Group 1 is wallpaper and group 3 is share; onContextItemSelected switches on these
			// ids.
			menu.add( 1, 0, 0, R.string.photo_context_menu_wallpaper );
		}
		if( shareEnabled ) {
			menu.add( 3, 0, 0, R.string.photo_context_menu_share );
		}
	}

	/**
	 * ViewPager override: a page was selected
	 *
	 * @param position The selected page position
	 */
	@Override
	public final void onPageSelected( int position ) {
		viewPager.currentView = null;
		updateFragmentCaptions( position, captionsVisible, false );
	}
	/**
	 * ViewPager override: a page is being scrolled
	 *
	 * @param position The page being scrolled
	 * @param positionOffset The offset of the scrolled page
	 */
	@Override
	public final void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
		// Setting the captions so that as the previous (left) item is hidden,
		// the next (right) item is shown
		updateFragmentCaptions( position, captionsVisible, false );
		// On the last page, position + 1 equals getCount(), and the range check makes that call do
		// nothing.
		updateFragmentCaptions( position + 1, captionsVisible, false );
	}

	/**
	 * ViewPager override: the scrolling state changed
	 * @param state The scrolling state of the ViewPager
	 */
	@Override
	public final void onPageScrollStateChanged( int state ) {
		// Not used
	}

	/**
	* FragmentPagerAdapter creates and manages multiple photo viewer fragments
	*/
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak references, so the cache never keeps a fragment alive after the adapter releases
		 * it.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		/**
		 * Constructor
		 *
		 * @param mgr The FragmentManager
		 */
		public PhotoPagerAdapter(FragmentManager mgr) {
			super(mgr);
		}

		/**
		 * ViewPager Override
		 *
		 * @param position The position of the item to be destroyed
		 * @param object The item being destroyed
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem( container, position, object );

			// Clearing the reference makes the caption loop skip destroyed pages. The map entry
			// stays and is replaced when the page is instantiated again.
			WeakReference<Fragment> f = fragmentCache.get(position);
			if(f != null ) {
				f.clear();
			}
		}

		/**
		 * ViewPager Override
		 *
		 * @param position the position of the item for which a fragment is return
		 * @return The fragment created for the position
		 */
		@Override
		public Fragment getItem( int position ) {
			String[] photoFiles = null;
			String[] photoTitles = null;
			String[] photoCaptions = null;

			Resources resObject = getResources();

			if( resObject != null ) {
				photoFiles = resObject.getStringArray(R.array.Photogallery_1582356897_174c76d4a2_photo_files);
				photoTitles = resObject.getStringArray(R.array.Photogallery_1582356897_174c76d4a2_photo_titles);
				photoCaptions = resObject.getStringArray(R.array.Photogallery_1582356897_174c76d4a2_photo_captions);

				if( photoFiles != null && photoTitles != null && photoCaptions != null ) {
					// The files, titles and captions arrays are indexed by the same position, so
					// they must have equal lengths. The asset prefix must match the one in
					// getPhotoPath.
					return PhotoViewerFragment
							.newInstance( "Photogallery_1582356897_174c76d4a2/gallery_2/" + photoFiles[ position ],
									photoTitles[ position ],
									photoCaptions[ position ],
									captionsVisible,
									displayOptions );
				}
			}
			return null;
		}

		/**
		 * ViewPager Override
		 *
		 * @param position the position of the item for which a fragment is return
		 * @return A Fragment instance for the position
		 */
		@Override
		public Object instantiateItem( ViewGroup container, int position ) {
			Object o = super.instantiateItem( container, position );

			if( o != null ) {
				PhotoViewerFragment f = (PhotoViewerFragment)o ;
				// Drops the reference to the previous fragment at this position before caching the
				// new one.
				WeakReference<Fragment> wf = fragmentCache.get(position);
				if (wf != null) {
					wf.clear();
				}

				fragmentCache.put(position, new WeakReference<Fragment>(f));
			}

			return o;
		}


		/**
		 * ViewPager Override
		 *
		 * @return The number of photos
		 */
		@Override
		public int getCount() {
			// Page count comes from the files array alone.
			return getResources()
					.getStringArray(R.array.Photogallery_1582356897_174c76d4a2_photo_files).length;
		}
	}

	/**
	 * Return the asset path for the item at position, or the empty string
	 * if position is out of bounds.
	 *
	 * @param position The item's index
	 *
	 * @return The resource URI
	 */
	private String getPhotoPath( int position ) {
		String photoPath = "";
		final String[] photoFiles =	getResources().getStringArray( R.array.Photogallery_1582356897_174c76d4a2_photo_files );

		// Out-of-range positions return "".
		if( ( position >= 0 ) && ( position < photoFiles.length ) ) {
			String photoFile = photoFiles[ position ];
			if( photoFile != "" ) {
				photoPath = "Photogallery_1582356897_174c76d4a2/gallery_2/" + photoFile;
			}
		}

		return photoPath;
	}
}
