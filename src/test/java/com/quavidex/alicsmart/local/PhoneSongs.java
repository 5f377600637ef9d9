/*
 * Builds the phone's library for each test and returns rows to click. installScanAndPlay clears
 * the app's static state, registers MediaStoreStandin as the "media" provider and inserts six
 * rows. It then runs the app's RetrievalService scan and creates PlayService. add pairs each
 * media-store row with a ShadowMediaPlayer entry for the same path, so the scanned track can later
 * be opened. scan blocks until the service stops, and row forces a layout so a RecyclerView row
 * exists to find.
 */
package com.quavidex.alicsmart.local;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.common.AudioFocusManager;
import com.quavidex.alicsmart.db.DatabaseHelper;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.alicsmart.service.PlayService;
import com.quavidex.alicsmart.service.RetrievalService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.MediaStoreStandin;

import static org.robolectric.Shadows.shadowOf;

/**
 * The songs a user's phone holds, put into the media store, then the app's own scan and player
 * service started as the app starts them.
 */
public final class PhoneSongs {

    public static void installScanAndPlay() throws Exception {
        // Static fields of these four classes are nulled so nothing stored in them survives from
        // an earlier test. Primitive fields cannot take null and static final fields cannot be set
        // this way, so both are skipped.
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, MusicRepository.class, MusicManager.class, AudioFocusManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive() && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Must come before the inserts, which go through the content resolver to this provider.
        Robolectric.buildContentProvider(MediaStoreStandin.class).create("media");
        // Of these six rows only Blue Song, Red and Green are expected to stay in the library;
        // Ring, Clip and Memo are filtered out by the scan. Red carries no genre.
        add("Blue Song", "Ann", "First", 1, 200000, "/sdcard/Music/Rock/blue.mp3", "Rock");
        add("Red", "Ann", "First", 1, 150000, "/sdcard/Music/Rock/red.mp3", null);
        add("Green", "Bob", "Second", 2, 180000, "/sdcard/Music/Pop/green.mp3", "Pop");
        add("Ring", "Phone", "Tones", 3, 10000, "/sdcard/Ringtones/ring.mp3", "Tone");
        add("Clip", "Cam", "Videos", 4, 300000, "/sdcard/Movies/clip.mp4", "Video");
        add("Memo", "Rec", "Notes", 5, 300000, "/sdcard/Music/memo", "Voice");
        scan();
        Robolectric.buildService(PlayService.class).create();
    }

    /**
     * The scanned library as the local play queue, its first track current.
     */
    public static void queueLibrary() {
        // The queue is the three scanned tracks in recently-added order, Blue Song, Green, Red.
        // Index 0 is made current and the cloud-music flag set to 1 before playCurrentTrack starts
        // it.
        MusicManager.getInstance().setPlaylist(MusicRepository.getInstance().getRecentlyAdded());
        MusicManager.getInstance().setCurrentIndex(0);
        CSmartApplication.getInstance().setCloudMusic(1);
        MusicManager.getInstance().playCurrentTrack();
    }

    /**
     * A null genre is stored as null. The media info gives the path a duration of ms and no
     * preparation delay, so ShadowMediaPlayer can prepare and play it.
     */
    static void add(String title, String artist, String album, long albumId, int ms, String path, String genre) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        v.put(MediaStore.Audio.Media.DURATION, ms);
        v.put(MediaStore.Audio.Media.DATA, path);
        v.put("genre", genre);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Starts the scan service and waits until the scan stops it.
     */
    public static void scan() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the service starts the scan. The loop polls for a stopped service up to 800
        // times at 25 ms, about 20 seconds, and returns quietly if none stops.
        Robolectric.buildService(RetrievalService.class).create();
        for (int i = 0; i < 800 && shadowOf(app).getNextStoppedService() == null; i++) {
            Thread.sleep(25);
        }
    }

    /**
     * Lays the list out and returns the view of its row at the position.
     */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out at an exact 480 by 1600 makes the RecyclerView bind holders for
        // the rows that fit. Without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
