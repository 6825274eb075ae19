/*
 * Serves files only: openFile opens one fixed file in the external cache, whatever uri it is
 * given, and creates the file's directory first. The query, type, insert, delete and update calls
 * do nothing.
 */
package com.custom.android.mms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * content://powow_mms_temp_file/scrapSpace: hands the camera the temporary file that DrawChat
 * reads back as its background after REQUEST_CODE_TAKE_PICTURE.
 */
public class TempFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The same path as DrawChat.onActivityResult builds.
        String path = getContext().getExternalCacheDir().getAbsolutePath() + "/.temp.jpg";
        // The cache path holds the running package's name, and one package-name segment is swapped
        // for another so the file lands in the directory the reader expects.
        File file = new File(path.replace("handmark.powow", "android.mms"));
        // The camera may write before anything has created the cache directory; mkdirs does
        // nothing when the directory already exists.
        file.getParentFile().mkdirs();
        // The caller's mode string, for example "rw", is turned into the matching open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
