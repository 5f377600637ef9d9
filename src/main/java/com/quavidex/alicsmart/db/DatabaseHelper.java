/*
 * Opens the SQLite file music.db at schema version 3 and creates or upgrades its searchhistory,
 * playlist and musiclist tables. Callers share one helper from getInstance, built on the
 * application object, and use the name getters to address musiclist and playlist. tableExists
 * looks a name up in sqlite_master, so onCreate and onUpgrade can skip tables that already exist.
 */
package com.quavidex.alicsmart.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavidex.alicsmart.CSmartApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String musicListTable = "musiclist";
    private final String playlistTable = "playlist";
    private final String createSearchHistorySql = "CREATE TABLE searchhistory(id INTEGER PRIMARY KEY AUTOINCREMENT , tag VARCHAR(256));";
    private final String createPlaylistSql = "CREATE TABLE playlist(id INTEGER PRIMARY KEY AUTOINCREMENT , name VARCHAR(256));";
    private final String createMusicListSql = "CREATE TABLE musiclist(id INTEGER PRIMARY KEY AUTOINCREMENT , title VARCHAR(256) DEFAULT '',"
            + "artist VARCHAR(256) DEFAULT '',playUrl VARCHAR(256) DEFAULT '',albumId INTEGER DEFAULT 0,album VARCHAR(256) DEFAULT '',playcount INTEGER DEFAULT 0," +
            "_id INTEGER DEFAULT 0,playlist VARCHAR(256) DEFAULT '',genre VARCHAR(256) DEFAULT '',duration INTEGER DEFAULT 0);";

    public DatabaseHelper(Context context) {
        // Raising this version number above 3 makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, "music.db", null, 3);
    }

    private static DatabaseHelper sInstance = null;

    private boolean tableExists(SQLiteDatabase db, String tableName) {
        Cursor mCursor = null;
        boolean exists = false;
        try {
            // Matches any schema object with that name, not only tables. Any query error counts as
            // absent.
            mCursor = db.rawQuery("select * from sqlite_master where name = ?", new String[]{tableName});
            if (null != mCursor && mCursor.moveToFirst()) {
                exists = true;
            } else exists = false;
        } catch (Exception e) {
            exists = false;
        } finally {
            if (null != mCursor && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return exists;
    }

    /**
     * Depends on CSmartApplication.onCreate having run, because the context comes from
     * getInstance. It is synchronized so concurrent first calls build only one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(CSmartApplication.getInstance());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new database file, so searchhistory is created without the
        // existence check the other two tables get.
        db.execSQL(createSearchHistorySql);
        if (!tableExists(db, musicListTable)) {
            db.execSQL(createMusicListSql);
        }
        if (!tableExists(db, playlistTable)) {
            db.execSQL(createPlaylistSql);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade adds the genre column when musiclist exists without it. A missing table is
        // created in full, genre included.
        if (oldVersion < newVersion) {
            if (tableExists(db, musicListTable)) {
                // A query returning zero rows still reports the column layout, which is enough to
                // check for genre.
                Cursor mCursor = db.rawQuery("select * from " + musicListTable + " limit 0", null);
                if (mCursor.getColumnIndex("genre") < 0)
                    db.execSQL("ALTER TABLE " + musicListTable + " ADD genre varchar(256) DEFAULT ''; ");
                mCursor.close();
            } else {
                db.execSQL(createMusicListSql);
            }
        }
        // Runs on any upgrade, for example from 2 to 3, so a schema without a playlist table gains
        // one.
        if (oldVersion < newVersion) {
            if (!tableExists(db, playlistTable)) {
                db.execSQL(createPlaylistSql);
            }
        }
    }


    public String getMusicListTableName() {
        return musicListTable;
    }

    public String getPlaylistTableName() {
        return playlistTable;
    }
}
