/*
 * Stand-in for Android's media store provider (authority "media"), which Robolectric lacks: the
 * external images and video tables, filled by the media scanner's "scan_file" call, and queries on
 * them. Tests and the start register it with Robolectric.setupContentProvider.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public final class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT UNIQUE, _display_name TEXT, mime_type TEXT)");
        }
        return true;
    }

    /** content://media/external/images/media and content://media/external/video/media */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection == null || selection.isEmpty() ? null : selection,
                selectionArgs, null, null, sortOrder);
    }

    /** "scan_file": records the file (or forgets a missing one); the bundle holds its uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        String name = file.getName().toLowerCase();
        String mimeType = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : null;
        Uri base = mimeType == null ? null : mimeType.startsWith("image/")
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Bundle result = new Bundle();
        if (base == null) {
            return result;
        }
        if (!file.isFile()) {
            db.delete(table(base), "_data=?", new String[] {file.getPath()});
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mimeType);
        long id;
        try (Cursor cursor = query(base, new String[] {"_id"}, "_data=?", new String[] {file.getPath()}, null)) {
            id = cursor.moveToFirst() ? cursor.getLong(0) : db.insert(table(base), null, values);
        }
        result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(base, id));
        return result;
    }

    /**
     * Always null in this stub, whereas Android's media provider returns the MIME type of a media
     * uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update through the resolver throw here, unlike Android's media provider,
     * which supports them; rows come only from scan_file calls.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store stand-in is filled by scans only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is filled by scans only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store stand-in is filled by scans only");
    }
}
