/*
 * Shares local files with other apps through content URIs. setIntentDataAndType turns a file path
 * into a URI under the authority "<package>.dataprovider" and grants access through intent flags.
 * openFile later maps that URI's path back to a file descriptor. The query, insert, update, delete
 * and type methods do nothing and return null or zero.
 */
package com.uzmap.pkg.uzapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class DataProvider extends ContentProvider {

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file,
            boolean writable) {
        Uri uri = Uri.fromFile(file).buildUpon().scheme("content")
                .authority(context.getPackageName() + ".dataprovider").build();
        intent.setDataAndType(uri, type);
        // Read access is always granted; OR-ing with 0 leaves write access out unless writable is
        // true.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | (writable ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // getPath returns the decoded path, so escaped spaces turn back into real ones. parseMode
        // turns strings such as "r" or "rw" into mode bits.
        return ParcelFileDescriptor.open(new File(uri.getPath()),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
