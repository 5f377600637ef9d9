package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stands in for the phone's media store: the MediaStore audio provider (authority "media") that
 * the library scan and the track list read. Songs are inserted as the phone holds them
 * (content://media/external/audio/media with title, artist, album, album_id, duration, _data and
 * genre); it answers the audio query and each song's genres path
 * (content://media/external/audio/media/ID/genres, column "name"). Register it under the
 * authority "media" in the Robolectric host, e.g. Robolectric.setupContentProvider(
 * MediaStoreStandin.class, "media").
 */
public class MediaStoreStandin extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, _data TEXT, genre TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 5 && "genres".equals(path.get(4))) {
            // Projection, selection and sort order are ignored on this path, unlike the real media
            // store.
            return db.rawQuery("SELECT genre AS name FROM audio WHERE _id = ? AND genre IS NOT NULL", new String[]{path.get(3)});
        }
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
