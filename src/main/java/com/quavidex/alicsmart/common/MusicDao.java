/*
 * Stores and queries the app's song lists in SQLite through the DatabaseHelper singleton. There is
 * a song table where each row links one song, keyed by play URL, to a playlist name, plus a table
 * of playlist names and a search-history table. Three names from string resources act as special
 * playlists: recently_added feeds the artist, album and genre views, recently_played holds the
 * play counts kept by recordPlay, and error_played marks failing songs. markPlayError moves a
 * song's rows into error_played; several readers then skip it and addSong refuses to add it again.
 * Most methods open the writable database themselves and close their cursors before returning, and
 * no state is kept between calls.
 */
package com.quavidex.alicsmart.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.db.DatabaseHelper;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.csmart.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 数据库操作
 *
 */
public class MusicDao {
    /**
     * Tag for every message written by logError.
     */
    private static final String logTag = MusicDao.class.getSimpleName();

    private static String getGenreName(long songId) {
        String genre = "";
        final String[] mCursorCols = new String[]{"name"};
        Uri uri = Uri.parse("content://media/external/audio/media/" + songId + "/genres");
        ContentResolver resolver = CSmartApplication.getInstance().getContentResolver();
        Cursor c = resolver.query(uri, mCursorCols, null, null, null);
        if (c != null && c.moveToFirst()) {
            int i = c.getColumnIndex("name");
            genre = c.getString(i);
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            genre = CSmartApplication.getInstance().getString(R.string.error_played);
        }
        return genre;
    }

    /**
     * Clears the caller's list and refills it in place with every stored tag in table order, then
     * returns that same list, so any reference the caller already holds sees the new contents.
     */
    public static ArrayList<String> loadSearchHistory(Context context, ArrayList<String> searchHistory) {
        searchHistory.clear();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from searchhistory", null);
        // On an empty table moveToFirst finds no row and isAfterLast is true at once, so the list
        // stays empty.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            searchHistory.add(c.getString(c.getColumnIndex("tag")));
        }
        c.close();
        return searchHistory;
    }

    /**
     * Scans the whole song table and keeps rows whose playlist equals the argument exactly, in
     * table order; the genre column is not read here. The argument must not be null because equals
     * is called on it.
     */
    public static ArrayList<MusicInfo> getPlaylistSongs(String playlist) {
        ArrayList<MusicInfo> songsList = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Reads every row of every playlist; the match on playlist name happens in the loop below,
        // not in SQL.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName(), null);
        String title;
        String artist;
        String url;
        String playlistName;
        long albumId;
        long id;
        String album;
        long duration;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                if (playlist.equals(playlistName)) {
                    title = c.getString(c.getColumnIndex("title"));
                    artist = c.getString(c.getColumnIndex("artist"));
                    url = c.getString(c.getColumnIndex("playUrl"));
                    albumId = c.getLong(c.getColumnIndex("albumId"));
                    id = c.getLong(c.getColumnIndex("_id"));
                    album = c.getString(c.getColumnIndex("album"));
                    duration = c.getLong(c.getColumnIndex("duration"));
                    songsList.add(new MusicInfo(id, albumId, title, url, duration, album, artist, "", null));
                }
            }
            c.close();
        }

        return songsList;
    }

    /**
     * Removes duplicates while keeping first-seen order, using a linear contains check per
     * element, then drops the error_played string. Because duplicates are already gone, the single
     * remove takes out every copy: [A, B, A, err, B] becomes [A, B, err] and then [A, B].
     */
    private static ArrayList distinctValues(ArrayList arrayList) {
        ArrayList tempList = new ArrayList();
        for (Iterator iter = arrayList.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (!tempList.contains(element)) {
                tempList.add(element);
            }
        }
        tempList.remove(CSmartApplication.getInstance().getString(R.string.error_played));
        return tempList;

    }

    /**
     * Maps each recently_played row to its stored play count, reading the whole song table and
     * filtering in Java. A HashMap keeps no order, so the end-of-table position that recordPlay
     * gives a replayed song is lost here; callers that need an order have to impose it themselves.
     */
    public static HashMap<MusicInfo, Integer> getRecentlyPlayed() {
        HashMap<MusicInfo, Integer> recentlyPlayedHash = new HashMap<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName(), null);
        String title;
        String artist;
        String url;
        String playlistName;
        long albumId;
        long id;
        String album;
        long duration;
        int playCount;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                if (playlistName.equals(CSmartApplication.getInstance().getString(R.string.recently_played))) {
                    title = c.getString(c.getColumnIndex("title"));
                    artist = c.getString(c.getColumnIndex("artist"));
                    url = c.getString(c.getColumnIndex("playUrl"));
                    albumId = c.getLong(c.getColumnIndex("albumId"));
                    id = c.getLong(c.getColumnIndex("_id"));
                    album = c.getString(c.getColumnIndex("album"));
                    duration = c.getLong(c.getColumnIndex("duration"));
                    playCount = c.getInt(c.getColumnIndex("playcount"));
                    MusicInfo info = new MusicInfo(id, albumId, title, url, duration, album, artist, "", null);
                    recentlyPlayedHash.put(info, playCount);
                }
            }
            c.close();
        }

        return recentlyPlayedHash;
    }

    /**
     * Deletes every search-history row, since a null where clause matches all rows.
     */
    public static void clearSearchHistory(Context context) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete("searchhistory", null, null);
    }

    /**
     * Inserts the tag only when no row holds exactly the same text, so repeating a search neither
     * adds a duplicate nor moves the old entry.
     */
    public static void addSearchHistory(Context context, String tag) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The tag is bound as a query argument, so quotes in it need no escaping.
        Cursor c = db.rawQuery("select * from searchhistory where tag = ?", new String[]{tag});
        if (!c.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            db.insert("searchhistory", null, values);
        }
        c.close();
    }

    /**
     * Rewrites the playlist of every row with this URL, in whatever playlist it sits, to
     * error_played. The song thereby leaves all its playlists at once, readers that skip
     * error_played hide it, and isErrorSong finds it, so addSong will not add it back.
     */
    public static void markPlayError(MusicInfo info) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("playlist", CSmartApplication.getInstance().getString(R.string.error_played));
        db.update(DatabaseHelper.getInstance().getMusicListTableName(), cv, "playUrl= ?", new String[]{info.getUrl()});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Deletes only rows that match both URL and playlist name; the same song in other playlists is
     * kept.
     */
    public static void removeSongFromPlaylist(String url, String playlistName) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getMusicListTableName(), "playUrl=? and playlist =?", new String[]{url, playlistName});
    }

    /**
     * Inserts the song into the playlist unless a row with the same URL and playlist already
     * exists, and returns true only when it took the insert path. Unlike addSong it does not check
     * isErrorSong and does not store the album.
     */
    public static boolean addSongIfAbsent(MusicInfo info, String playlist) {
        boolean added = false;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // SQLite matches column names without regard to case, so playurl here refers to the
        // playUrl column written below.
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playurl= ? and playlist= ?", new String[]{info.getUrl(), playlist});
        boolean inList = c.moveToFirst();
        ContentValues values = null;
        if (!inList) {
            values = new ContentValues();
            values.put("title", info.getTitle());
            values.put("artist", info.getArtist());
            values.put("playUrl", info.getUrl());
            values.put("albumId", info.getAlbumId());
            values.put("_id", info.getId());
            values.put("duration", info.getDuration());
            values.put("playlist", playlist);
            db.insert(DatabaseHelper.getInstance().getMusicListTableName(), null, values);
            c.close();
            added = true;
        } else {
            c.close();
        }
        return added;
    }

    /**
     * Returns every name in the playlist table, in table order.
     */
    public static ArrayList<String> getPlaylistNames() {
        ArrayList<String> pl = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getPlaylistTableName(), null);
        String playlistName;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("name"));
                pl.add(playlistName);

            }
            c.close();
        }
        return pl;
    }

    /**
     * Does nothing unless the second argument equals the recently_played string, so any other
     * playlist name leaves the table unchanged; only recently_played rows get a play count
     * written.
     */
    public static void recordPlay(MusicInfo info, String recentlyPlayed) {
        int playCount = 0;
        if (recentlyPlayed.equals(CSmartApplication.getInstance().getString(R.string.recently_played))) {
            DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playurl= ? and playlist= ?", new String[]{info.getUrl(), recentlyPlayed});
            boolean inList = c.moveToFirst();
            ContentValues values = null;
            // An existing row is deleted and re-inserted, which moves it to the end of table
            // order. Its count is carried over and incremented: a stored 3 becomes 4. A song
            // played for the first time is stored with 1.
            if (inList) {
                // The count must be read before the delete below, which removes the row the cursor
                // points at.
                playCount = c.getInt(c.getColumnIndex("playcount"));

                removeSongFromPlaylist(info.getUrl(), recentlyPlayed);

            }
            // The album column is not written here, unlike in addSong.
            values = new ContentValues();
            values.put("title", info.getTitle());
            values.put("artist", info.getArtist());
            values.put("playUrl", info.getUrl());
            values.put("albumId", info.getAlbumId());
            playCount++;
            values.put("playcount", playCount);

            values.put("_id", info.getId());
            values.put("duration", info.getDuration());
            values.put("playlist", recentlyPlayed);
            db.insert(DatabaseHelper.getInstance().getMusicListTableName(), null, values);
            c.close();
        }
    }

    /**
     * Empties a playlist's songs but leaves its name in the playlist table, unlike deletePlaylist,
     * so the name still shows in getPlaylistNames.
     */
    public static void deletePlaylistSongs(String playlist) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getMusicListTableName(), "playlist =?", new String[]{playlist});
    }

    /**
     * Collects the artist of every recently_added row and passes the list through distinctValues,
     * so each artist appears once in first-seen order; a null artist is kept as a single null
     * entry.
     */
    public static ArrayList<String> getRecentlyAddedArtists() {
        ArrayList<String> artists = new ArrayList<>();
        String playlistName;
        String artist;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playlist= ?", new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                if (!playlistName.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    artist = c.getString(c.getColumnIndex("artist"));
                    artists.add(artist);
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return distinctValues(artists);
    }

    /**
     * Adds the song to the playlist only if its URL has no error_played row and no row already
     * links it to this playlist. Returns false in both refusal cases and true after the insert.
     * Unlike addSongIfAbsent it also stores the album.
     */
    public static boolean addSong(MusicInfo info, String playlist) {
        boolean added = false;
        if (!isErrorSong(info.getUrl())) {
            DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playurl= ? and playlist= ?", new String[]{info.getUrl(), playlist});
            boolean inList = c.moveToFirst();
            ContentValues values = null;
            if (!inList) {
                values = new ContentValues();
                values.put("title", info.getTitle());
                values.put("artist", info.getArtist());
                values.put("playUrl", info.getUrl());
                values.put("albumId", info.getAlbumId());
                values.put("_id", info.getId());
                values.put("duration", info.getDuration());
                values.put("album", info.getAlbum());
                values.put("playlist", playlist);
                db.insert(DatabaseHelper.getInstance().getMusicListTableName(), null, values);
                c.close();
                added = true;
            } else {
                c.close();
            }
        }
        return added;
    }

    /**
     * Inserts the name into the playlist table only if no row has exactly that name, and returns
     * true only when it inserted.
     */
    public static boolean addPlaylist(String name) {
        boolean added = false;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getPlaylistTableName() + " where name=?", new String[]{name});
        if (c.moveToFirst()) {
            c.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", name);
            db.insert(DatabaseHelper.getInstance().getPlaylistTableName(), null, values);
            c.close();
            added = true;
        }
        return added;
    }

    /**
     * Works like getRecentlyAddedArtists but on the album column, giving the unique albums of
     * recently_added rows in first-seen order.
     */
    public static ArrayList<String> getRecentlyAddedAlbums() {
        ArrayList<String> albums = new ArrayList<>();
        String playlistName;
        String album;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playlist= ?", new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                if (!playlistName.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    album = c.getString(c.getColumnIndex("album"));
                    albums.add(album);
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return distinctValues(albums);
    }

    /**
     * Removes the playlist's name from the playlist table and then every song row filed under it.
     */
    public static void deletePlaylist(String name) {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getPlaylistTableName(), "name=?", new String[]{name});
        db.delete(DatabaseHelper.getInstance().getMusicListTableName(), "playlist=?", new String[]{name});
    }

    /**
     * Gives the unique genres of recently_added rows from the stored genre column, which
     * fillMissingGenres fills. A row it could not resolve holds the error_played string, which
     * distinctValues removes.
     */
    public static ArrayList<String> getRecentlyAddedGenres() {
        ArrayList<String> genres = new ArrayList<>();
        String playlistName;
        String genre;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playlist= ?", new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                if (!playlistName.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    genre = c.getString(c.getColumnIndex("genre"));
                    genres.add(genre);
                }
            }
            if (c != null) {
                c.close();
            }
        }
        return distinctValues(genres);
    }

    /**
     * Returns the recently_added rows of one artist, matched exactly in SQL, in cursor order, each
     * carrying its genre and playlist name.
     */
    public static ArrayList<MusicInfo> getSongsByArtist(String artist) {
        ArrayList<MusicInfo> tempList = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where artist= ? and playlist= ?", new String[]{artist, CSmartApplication.getInstance().getString(R.string.recently_added)});
        String title;
        String artistName;
        String playUrl;
        String playlist;
        long albumId;
        long id;
        String album;
        long duration;
        String genre;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlist = c.getString(c.getColumnIndex("playlist"));
                playUrl = c.getString(c.getColumnIndex("playUrl"));
                if (!playlist.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    title = c.getString(c.getColumnIndex("title"));
                    artistName = c.getString(c.getColumnIndex("artist"));
                    albumId = c.getLong(c.getColumnIndex("albumId"));
                    id = c.getLong(c.getColumnIndex("_id"));
                    album = c.getString(c.getColumnIndex("album"));
                    duration = c.getLong(c.getColumnIndex("duration"));
                    genre = c.getString(c.getColumnIndex("genre"));

                    MusicInfo info = new MusicInfo(id, albumId, title, playUrl, duration, album, artistName, "", genre, playlist);
                    tempList.add(info);
                }
            }
            if (c != null) {
                c.close();
            }
        }

        return tempList;
    }

    /**
     * Works like getSongsByArtist, matching the album column instead of the artist.
     */
    public static ArrayList<MusicInfo> getSongsByAlbum(String album) {
        ArrayList<MusicInfo> tempList = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where album= ? and playlist= ?", new String[]{album, CSmartApplication.getInstance().getString(R.string.recently_added)});
        String title;
        String artist;
        String playUrl;
        String playlist;
        long albumId;
        long id;
        String albumName;
        long duration;
        String genre;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlist = c.getString(c.getColumnIndex("playlist"));
                playUrl = c.getString(c.getColumnIndex("playUrl"));
                if (!playlist.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    title = c.getString(c.getColumnIndex("title"));
                    artist = c.getString(c.getColumnIndex("artist"));
                    albumId = c.getLong(c.getColumnIndex("albumId"));
                    id = c.getLong(c.getColumnIndex("_id"));
                    albumName = c.getString(c.getColumnIndex("album"));
                    duration = c.getLong(c.getColumnIndex("duration"));
                    genre = c.getString(c.getColumnIndex("genre"));

                    MusicInfo info = new MusicInfo(id, albumId, title, playUrl, duration, albumName, artist, "", genre, playlist);
                    tempList.add(info);
                }
            }
            if (c != null) {
                c.close();
            }
        }

        return tempList;
    }

    /**
     * Fills empty genre columns in one transaction. For each non-error row whose genre is empty,
     * it looks the genre up in the media store by the row's _id and writes it to every row with
     * that _id, so a song present in several playlists is filled for all of them at once. When the
     * lookup fails the error_played string is stored; being non-empty, it keeps the row from being
     * looked up again on later passes.
     */
    public static void fillMissingGenres() {
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName(), null);
        String playlistName;
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlistName = c.getString(c.getColumnIndex("playlist"));
                String genre = c.getString(c.getColumnIndex("genre"));
                if (!playlistName.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    if (TextUtils.isEmpty(genre) && !CSmartApplication.getInstance().getString(R.string.error_played).equals(genre)) {
                        long songid = c.getLong(c.getColumnIndex("_id"));

                        String genreName = getGenreName(songid);

                        ContentValues cv = new ContentValues();
                        cv.put("genre", genreName);

                        db.update(DatabaseHelper.getInstance().getMusicListTableName(), cv, "_id= ?", new String[]{"" + songid});
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // Logs the time at which the pass finished.
            logError("time2: " + System.currentTimeMillis());
            c.close();
        }
    }

    /**
     * Returns recently_added rows whose stored genre equals the argument exactly. Rows whose genre
     * is still empty or was stored as the error_played string never match a real genre name.
     */
    public static ArrayList<MusicInfo> getSongsByGenre(String genre) {
        ArrayList<MusicInfo> tempList = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where genre= ? and playlist= ?", new String[]{genre, CSmartApplication.getInstance().getString(R.string.recently_added)});
        String playlist;
        String title;
        String artist;
        String playUrl;
        long albumId;
        long id;
        String album;
        long duration;
        String genreName;

        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                playlist = c.getString(c.getColumnIndex("playlist"));
                playUrl = c.getString(c.getColumnIndex("playUrl"));
                if (!playlist.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    title = c.getString(c.getColumnIndex("title"));
                    artist = c.getString(c.getColumnIndex("artist"));
                    albumId = c.getLong(c.getColumnIndex("albumId"));
                    id = c.getLong(c.getColumnIndex("_id"));
                    album = c.getString(c.getColumnIndex("album"));
                    duration = c.getLong(c.getColumnIndex("duration"));
                    genreName = c.getString(c.getColumnIndex("genre"));

                    MusicInfo info = new MusicInfo(id, albumId, title, playUrl, duration, album, artist, "", genreName, playlist);
                    tempList.add(info);
                }
            }
            if (c != null) {
                c.close();
            }
        }

        return tempList;
    }

    /**
     * 获取本地音乐
     *
     * @param playlist 播放列表名称，为空时返回所有播放列表的歌曲
     */
    public static ArrayList<MusicInfo> getSongs(String playlist) {
        ArrayList<MusicInfo> mArrayList = new ArrayList<>();
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        //数据库操作
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName(), null);
        String playlistName;
        String url;
        String title;
        String artist;
        long albumId;
        long id;
        String album;
        long duration;
        String genre;

        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                playlistName = cursor.getString(cursor.getColumnIndex("playlist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                // Rows marked by markPlayError are skipped whatever playlist is asked for, so
                // asking for error_played itself returns nothing.
                if (!playlistName.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    // TextUtils.isEmpty treats null like the empty string, so both return the
                    // songs of every playlist; a song filed under two playlists then appears
                    // twice, once with each playlist name.
                    if (TextUtils.isEmpty(playlist) || playlist.equals(playlistName)) {
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        artist = cursor.getString(cursor.getColumnIndex("artist"));
                        albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                        album = cursor.getString(cursor.getColumnIndex("album"));
                        duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        genre = cursor.getString(cursor.getColumnIndex("genre"));
                        MusicInfo info = new MusicInfo(id, albumId, title, url, duration, album, artist, "", genre, playlistName);
                        mArrayList.add(info);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return mArrayList;
    }

    /**
     * Returns true when any row links this URL to error_played, and logs that the add was refused.
     * moveToNext on a fresh cursor moves to the first row, so here it works like moveToFirst.
     */
    private static boolean isErrorSong(String url) {
        boolean exists = true;
        DatabaseHelper mOpenHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from " + DatabaseHelper.getInstance().getMusicListTableName() + " where playurl= ? and playlist= ?", new String[]{url, CSmartApplication.getInstance().getString(R.string.error_played)});
        if (c.moveToNext()) {
            logError("music is error, didn't add");
            c.close();
        } else {
            c.close();
            exists = false;
        }
        return exists;
    }

    /**
     * Writes at error level under the class's simple name.
     */
    private static void logError(String msg) {
        Log.e(logTag, msg);
    }

}
