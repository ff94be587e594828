package com.briverex.dev20.app20;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

/**
 * Shares the files of the app's files folder: getUriForFile gives such a file a content URI on
 * the authority of this provider, which the manifest declares unexported and with URI permission
 * grants, so only an app that an intent grants the URI to can open it, for reading.
 */
public class FileProviderWrapper extends ContentProvider {

    /**
     * Throws IllegalArgumentException when no provider of the app is declared on the authority,
     * or when the file is not in the app's files folder.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(authority, 0);
        if (provider == null || !context.getPackageName().equals(provider.packageName)) {
            throw new IllegalArgumentException("No provider of this app on " + authority);
        }
        if (!context.getFilesDir().equals(file.getParentFile())) {
            throw new IllegalArgumentException(file + " is not in the app's files folder");
        }
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The shared files are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The shared files are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The shared files are read only");
    }
}
