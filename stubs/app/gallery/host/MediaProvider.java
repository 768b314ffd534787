// Stand-in for Android's media provider, authority "media" (volumes external and external_primary
// alike): an SQLite images table, a file for each row, and a delete request whose PendingIntent
// stands for the system's consent screen, carrying the URIs to delete as its ClipData. Tests and the
// example register it with Robolectric.setupContentProvider(MediaProvider.class, "media").
package app.gallery.host;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Rows live in a database opened with no file name, so in this stub they last only as long as the
 * provider, unlike Android's persistent media store; only images URIs are served, where Android
 * also serves video, audio and files.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                        + " relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, _data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** The bucket is the folder: relative_path under external storage, or the folder of _data. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString("relative_path");
        File folder;
        if (relativePath == null) {
            folder = new File(row.getAsString("_data")).getParentFile();
        } else {
            folder = new File(Environment.getExternalStorageDirectory(), relativePath);
            folder.mkdirs();
            try {
                // The file gets a random createTempFile name ending in -<display name>, unlike
                // Android, which names the file after _display_name.
                row.put("_data", File.createTempFile("image", "-" + row.getAsString("_display_name"), folder).getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        row.put("bucket_id", folder.getPath().toLowerCase().hashCode());
        row.put("bucket_display_name", folder.getName());
        row.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!isImages(uri)) {
            return null;
        }
        return db.query("images", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows and their files are removed with no ownership or permission check, where Android
        // can refuse a caller that does not own the item.
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows != null && rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return isImages(uri) ? db.delete("images", where(uri, selection), whereArgs(uri, selectionArgs)) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return isImages(uri) ? db.update("images", values, where(uri, selection), whereArgs(uri, selectionArgs)) : 0;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return row != null && row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[]{"_data"}, null, null, null)) {
            if (row == null || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** MediaStore.createDeleteRequest: the consent screen as a PendingIntent. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        Intent consent = new Intent("app.gallery.host.DELETE_REQUEST");
        consent.setClipData(extras.<ClipData>getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Only content://media/<volume>/images/media, and its items, are served. */
    private static boolean isImages(Uri uri) {
        return uri.getPathSegments().indexOf("media") == 2;
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        String[] id = {uri.getLastPathSegment()};
        return !isItem(uri) ? selectionArgs : selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
    }
}
