/*
 * Drives the local library screens under Robolectric over the tracks PhoneSongs scans in: albums,
 * genres and the folder tree. Each test builds a screen and taps rows through tap, which lays the
 * list out, clicks a child view of the row and runs two seconds of the main looper. It then checks
 * the title playing() reports, the row counts, or the intent the screen started. setUp rebuilds
 * the media store, the scan and the player service before every test, so no queue or playback
 * carries over from the test before.
 */
package com.quavidex.alicsmart.local;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.local.activity.AddPlaylistActivity;
import com.quavidex.alicsmart.local.activity.FilesActivity;
import com.quavidex.alicsmart.local.activity.GenresActivity;
import com.quavidex.alicsmart.local.activity.GenresTrackActivity;
import com.quavidex.alicsmart.local.activity.LocalAlbumActivity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalBrowseTest {

    @Before
    public void setUp() throws Exception {
        PhoneSongs.installScanAndPlay();
    }

    /**
     * The two seconds of looper time let posted work and a started track take effect before the
     * caller asserts. Position must be a row the laid-out list actually shows.
     */
    static void tap(RecyclerView list, int position, int id) {
        PhoneSongs.row(list, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Gives null whenever MusicManager reports not playing, so a paused track and no track read
     * the same.
     */
    static String playing() {
        return MusicManager.getInstance().isPlaying() ? MusicManager.getInstance().getCurrentMusic().getTitle() : null;
    }

    @Test
    public void albumsOpenTheirTracksAndATapPlaysFromTheMiniPlayer() {
        // Built with the "index" extra at 1; the test expects two album rows here, matching the
        // scanned albums First and Second.
        LocalAlbumActivity screen = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocalAlbumActivity.class).putExtra("index", 1)).setup().get();
        RecyclerView albums = (RecyclerView) screen.findViewById(R.id.lv_namelist);
        assertEquals(2, albums.getAdapter().getItemCount());
        tap(albums, 0, R.id.lay_item);
        RecyclerView tracks = (RecyclerView) screen.findViewById(R.id.lv_playlist);
        assertEquals(2, tracks.getAdapter().getItemCount());
        // Row 1 of album First is Red, since that album's tracks list as Blue Song then Red.
        tap(tracks, 1, R.id.lay_item);
        assertEquals("Red", playing());
        assertEquals("Red", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // The mini player's play button toggles the current track, so after Red was playing it
        // stops and playing() turns null.
        screen.findViewById(R.id.img_play).performClick();
        assertEquals(null, playing());

        // The add button starts AddPlaylistActivity carrying the row's MusicInfo as the "info"
        // parcelable, here row 0, Blue Song.
        tap(tracks, 0, R.id.iv_add);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddPlaylistActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Blue Song", ((MusicInfo) add.getParcelableExtra("info")).getTitle());
    }

    @Test
    public void genresOpenTheirTracks() {
        GenresActivity genres = Robolectric.setupActivity(GenresActivity.class);
        // Genre row 1 is Pop, as genres list as Rock then Pop; the started intent names it in
        // "type" and is used as is to build GenresTrackActivity.
        tap((RecyclerView) genres.findViewById(R.id.rv_list), 1, R.id.lay_item);
        Intent open = shadowOf(genres).getNextStartedActivity();
        assertEquals("Pop", open.getStringExtra("type"));
        GenresTrackActivity tracks = Robolectric.buildActivity(GenresTrackActivity.class, open).setup().get();
        tap((RecyclerView) tracks.findViewById(R.id.rv_list), 0, R.id.lay_item);
        assertEquals("Green", playing());
    }

    @Test
    public void foldersWalkDownPlayFromTheFolderAndGoBack() {
        // Two taps on row 0 step down two levels to a folder with two entries. The test reads the
        // first row's title to find Rock instead of relying on their order.
        FilesActivity files = Robolectric.setupActivity(FilesActivity.class);
        RecyclerView list = (RecyclerView) files.findViewById(R.id.rv_list);
        tap(list, 0, R.id.lay_item);
        tap(list, 0, R.id.lay_item);
        assertEquals(2, list.getAdapter().getItemCount());
        String rock = ((TextView) PhoneSongs.row(list, 0).findViewById(R.id.tv_title)).getText().toString();
        tap(list, rock.contains("Rock") ? 0 : 1, R.id.lay_item);
        // Row 1 in Rock is Red; playing from a folder queues only that folder's two tracks.
        tap(list, 1, R.id.lay_item);
        assertEquals("Red", playing());
        assertEquals(2, MusicManager.getInstance().getPlaylist().size());
        // Each back key climbs one level: the first returns to the two-entry folder and keeps the
        // screen open. Two more reach the root, and the fourth leaves the root and finishes the
        // activity.
        files.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(files.isFinishing());
        files.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        files.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        files.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(files.isFinishing());
    }

    @Test
    public void aFolderHoldsNeitherItsSiblingsTracksNorTheRootsOwn() throws Exception {
        // One track sits at the root and one in a sibling folder Music2. A rescan adds both to the
        // three already scanned.
        PhoneSongs.add("Top", "Cy", "Loose", 6, 120000, "/top.mp3", "Jazz");
        PhoneSongs.add("Other", "Cy", "Loose", 6, 120000, "/sdcard/Music2/Jazz/other.mp3", "Jazz");
        PhoneSongs.scan();
        FilesActivity files = Robolectric.setupActivity(FilesActivity.class);
        RecyclerView list = (RecyclerView) files.findViewById(R.id.rv_list);
        // At the root, the loose file Top shows as row 1 beside the folder row and plays when
        // tapped.
        tap(list, 1, R.id.lay_item);
        assertEquals("Top", playing());
        tap(list, 0, R.id.lay_item);
        // Music and Music2 are told apart by title. Music must still hold only Rock and Pop,
        // neither Other from its sibling nor Top from the root.
        String music = ((TextView) PhoneSongs.row(list, 0).findViewById(R.id.tv_title)).getText().toString();
        tap(list, music.equals("Music") ? 0 : 1, R.id.lay_item);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
