/*
 * A test ContentProvider that install() registers under both the media and the contacts
 * authorities. It answers from public static arrays, which tests set before calling in. query
 * dispatches on authority and path: media yields one _data row per gallery path, a phones path
 * yields data1 rows for the contact id taken from the selection, and any other uri lists contacts.
 * insert records its values in inserted, openFile backs every uri with a new temporary file, and
 * call returns one fixed media uri.
 */
package com.dd.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;

/**
 * The device's media and contacts providers: the gallery holds the paths in gallery, a scanned
 * file gets a content uri, and the contacts are contactNames with contactPhones.
 */
public class DeviceProvider extends ContentProvider {

    public static String[] gallery = new String[0];
    /**
     * Each insert appends here, and its returned uri ends in the list size after adding, so the
     * first insert gets "/1".
     */
    public static java.util.List<ContentValues> inserted = new java.util.ArrayList<>();
    public static String[] contactNames = {"张三", "李四"};
    /**
     * Row i holds the phones of contact id i+1; the second contact has none, so its
     * has_phone_number is 0.
     */
    public static String[][] contactPhones = {{"138 0000 0001", "13900000002"}, {}};

    public static void install() {
        Robolectric.setupContentProvider(DeviceProvider.class, "media");
        Robolectric.setupContentProvider(DeviceProvider.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getAuthority().equals("media")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            for (String path : gallery) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        if (uri.getPath().startsWith("/data/phones")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"data1"});
            // The selection must end in "=" followed by the contact id, which is made zero-based;
            // for example, "...=2" picks contactPhones[1], which is empty and gives an empty
            // cursor.
            for (String phone : contactPhones[Integer.parseInt(selection.substring(selection.indexOf('=') + 1)) - 1]) {
                cursor.addRow(new Object[]{phone});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number", "photo_id"});
        for (int i = 0; i < contactNames.length; i++) {
            // A uri ending in "contacts" lists every contact, while one ending in a number lists
            // only that id; for example, ".../contacts/1" gives the first contact alone.
            if (uri.getLastPathSegment().equals("contacts") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                cursor.addRow(new Object[]{i + 1, contactNames[i], contactPhones[i].length > 0 ? 1 : 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Every method and argument gets this same uri under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        try {
            // Each open creates a new empty file, so data written through one descriptor is not
            // seen by a later open of the same uri.
            return android.os.ParcelFileDescriptor.open(java.io.File.createTempFile("media", ".jpg"),
                    android.os.ParcelFileDescriptor.parseMode(mode));
        } catch (java.io.IOException e) {
            // Rethrown as FileNotFoundException, the only checked exception openFile may declare.
            throw new java.io.FileNotFoundException(e.toString());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
