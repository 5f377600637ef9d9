/*
 * Checks what the scan run by installScanAndPlay leaves in MusicRepository: which rows become
 * tracks, and the genre, album and per-album lists in order. Further tests cover a second scan, a
 * row without a path and a database upgrade. The titles helper turns track lists into titles so
 * whole lists can be compared in order.
 */
package com.quavidex.alicsmart.media;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.db.DatabaseHelper;
import com.quavidex.alicsmart.local.PhoneSongs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    @Before
    public void setUp() throws Exception {
        PhoneSongs.installScanAndPlay();
    }

    /**
     * Keeps list order, so the asserts check order as well as membership.
     */
    static List<String> titles(List<MusicInfo> songs) {
        List<String> titles = new ArrayList<>();
        for (MusicInfo song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void scanKeepsAudioOverTenSecondsWithGenres() {
        // 10 s tones, .mp4 files and paths without an extension stay out of the library
        assertEquals(Arrays.asList("Blue Song", "Green", "Red"), titles(MusicRepository.getInstance().getRecentlyAdded()));
        // the song the media store holds no genre for is left out of the genres
        assertEquals(Arrays.asList("Rock", "Pop"), MusicRepository.getInstance().getGenreNames());
        // Albums come out as First then Second; the albums of the filtered rows are absent with
        // their tracks.
        assertEquals(Arrays.asList("First", "Second"), MusicRepository.getInstance().getAlbumNames());
        assertEquals(Arrays.asList("Blue Song", "Red"), titles(MusicRepository.getInstance().getTracksByAlbum("First")));
    }

    @Test
    public void secondScanAddsNoDuplicates() throws Exception {
        // The same six rows are scanned again and the count stays at three, so stored tracks are
        // not inserted again.
        PhoneSongs.scan();
        assertEquals(3, MusicRepository.getInstance().getRecentlyAdded().size());
    }

    @Test
    public void rowWithoutAPathIsSkippedAndTheScanGoesOn() throws Exception {
        // Amber has a null DATA path and is inserted ahead of Orange. These rows set only title,
        // duration and path.
        for (String path : new String[]{null, "/sdcard/Music/Pop/orange.mp3"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, path == null ? "Amber" : "Orange");
            v.put(MediaStore.Audio.Media.DURATION, 120000);
            v.put(MediaStore.Audio.Media.DATA, path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
        PhoneSongs.scan();
        // Orange is appended after the three existing tracks.
        assertEquals(Arrays.asList("Blue Song", "Green", "Red", "Orange"), titles(MusicRepository.getInstance().getRecentlyAdded()));
    }

    @Test
    public void upgradeOverATableThatHasGenresKeepsTheLibrary() {
        // Stamping version 2 and closing makes the next open compare that version with the
        // helper's. The library must still hold its three tracks afterwards.
        DatabaseHelper.getInstance().getWritableDatabase().setVersion(2);
        DatabaseHelper.getInstance().close();
        assertEquals(3, MusicRepository.getInstance().getRecentlyAdded().size());
    }
}
