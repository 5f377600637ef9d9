/*
 * Builds the local track database from the device's MediaStore audio table on a background thread
 * that the constructor starts. The scan adds each qualifying track to MusicDao under the recently
 * added playlist, fills in missing genres, loads the full song list into memory and finally stops
 * RetrievalService. Until the scan finishes, musicList is the empty list made in the constructor.
 */
package com.quavidex.alicsmart.media;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.service.RetrievalService;
import com.quavidex.csmart.R;

import java.util.ArrayList;

public class MusicScanner {
    private static final String TAG = MusicScanner.class.getSimpleName();
    private ArrayList<MusicInfo> musicList;

    public MusicScanner() {
        musicList = new ArrayList<>();

        // Load in the background
        (new Thread(new Runnable() {
            @Override
            public void run() {
                scanMusic();
            }
        })).start();
    }

    /**
     * Runs once per constructed scanner, off the main thread, so each MusicDao call in it happens
     * on that thread.
     */
    private void scanMusic() {
        // On first start, clear the recently added list
        if (ShareSettings.isFirstStart()) {
            MusicDao.deletePlaylistSongs(CSmartApplication.getInstance().getString(R.string.recently_added));
            ShareSettings.setFirstStart(false);
        }

        // Rows come sorted by title in locale order; a null cursor or one with zero rows skips
        // straight to the genre fill.
        Cursor cursor = CSmartApplication.getInstance().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, "title COLLATE LOCALIZED ASC");
        // 去除mp4文件
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long songId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                // Duration is read as an int and widened to long, in milliseconds as the filter
                // below expects.
                long duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Skips rows without a path, .mp4 files, paths without an extension, and tracks
                // of 10000 ms (10 s) or less.
                if (data != null && !data.endsWith(".mp4") && data.contains(".") && duration > 10000) {
                    MusicDao.addSong(new MusicInfo(songId, albumId, title,
                            data, duration, album, artist, null, null), CSmartApplication.getInstance().getString(R.string.recently_added));
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        MusicDao.fillMissingGenres();

        // Load the track list into memory
        musicList = MusicDao.getSongs("");

        // We've finished, so stop the service
        stopRetrievalService();
    }

    private void stopRetrievalService() {
        Context context = CSmartApplication.getInstance().getApplicationContext();
        context.stopService(new Intent(context, RetrievalService.class));
    }

    /**
     * Removes by equals from whichever list is held at call time; once the scan ends, that list is
     * the one loaded from MusicDao.
     */
    public void removeMusic(MusicInfo music) {
        musicList.remove(music);
    }
}
