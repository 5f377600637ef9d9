/*
 * Covers user playlists and the built-in ones. create opens the create dialog, types a name and
 * confirms; for a refusal it checks the latest toast and cancels. delete opens a row's swipe menu
 * and taps its delete button. The first test makes "Drive", adds a track to it twice, opens it,
 * plays, removes the track and deletes the list. The second reads the recently added and recently
 * played lists.
 */
package com.quavidex.alicsmart.local;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavidex.alicsmart.dialog.CreatePlaylistFragment;
import com.quavidex.alicsmart.local.activity.AddPlaylistActivity;
import com.quavidex.alicsmart.local.activity.PlaylistActivity;
import com.quavidex.alicsmart.local.activity.PlaylistTrackActivity;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    @Before
    public void setUp() throws Exception {
        PhoneSongs.installScanAndPlay();
    }

    private static void create(PlaylistActivity screen, String name, int refusal) {
        screen.findViewById(R.id.tv_create).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's view exists only after the idle above has run the fragment transaction.
        View dialog = ((CreatePlaylistFragment) screen.getSupportFragmentManager().findFragmentByTag("")).getView();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        dialog.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal of 0 means the name must be accepted, so no toast is checked and nothing is
        // cancelled.
        if (refusal != 0) {
            assertEquals(screen.getString(refusal), ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.tv_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the row's swipe menu and taps its delete button. */
    private static void delete(RecyclerView list, int position) {
        SwipeMenuLayout row = (SwipeMenuLayout) PhoneSongs.row(list, position);
        // A duration of 0 and a direct computeScroll finish the opening at once, so the menu sits
        // open before its button is looked up. The click goes to the parent of the view holding
        // the delete text.
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, row.getContext().getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createAddOpenPlayRemoveAndDelete() {
        PlaylistActivity lists = Robolectric.setupActivity(PlaylistActivity.class);
        RecyclerView names = (RecyclerView) lists.findViewById(R.id.rv_list);
        String[] builtIn = lists.getResources().getStringArray(R.array.playlist_prefabrication);
        // The built-in names come first, so a user list appears at index builtIn.length.
        assertEquals(builtIn.length, names.getAdapter().getItemCount());
        // An empty name, a built-in name and a second "Drive" are each refused with their own
        // toast. Only one list is added.
        create(lists, "", R.string.create_playlist_null);
        create(lists, builtIn[0], R.string.create_playlist_exist);
        create(lists, "Drive", 0);
        create(lists, "Drive", R.string.create_playlist_exist);
        assertEquals(builtIn.length + 1, names.getAdapter().getItemCount());

        // Recently added is Blue Song, Green, Red, so index 1 is Green. The success toast naming
        // Drive shows that row 0 of the add screen is that user list. Adding the same track again
        // is refused.
        Intent add = new Intent(lists, AddPlaylistActivity.class).putExtra("info", MusicRepository.getInstance().getRecentlyAdded().get(1));
        LocalBrowseTest.tap((RecyclerView) Robolectric.buildActivity(AddPlaylistActivity.class, add).setup().get().findViewById(R.id.rv_list), 0, R.id.lay_item);
        assertEquals(lists.getString(R.string.add_playlist_success, "Drive"), ShadowToast.getTextOfLatestToast());
        LocalBrowseTest.tap((RecyclerView) Robolectric.buildActivity(AddPlaylistActivity.class, add).setup().get().findViewById(R.id.rv_list), 0, R.id.lay_item);
        assertEquals(lists.getString(R.string.add_playlist_failed), ShadowToast.getTextOfLatestToast());

        // The started intent is rebuilt into PlaylistTrackActivity, whose title must name the
        // list.
        LocalBrowseTest.tap(names, builtIn.length, R.id.lay_item);
        PlaylistTrackActivity drive = Robolectric.buildActivity(PlaylistTrackActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
        assertEquals("Drive", ((TextView) drive.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView tracks = (RecyclerView) drive.findViewById(R.id.rv_list);
        LocalBrowseTest.tap(tracks, 0, R.id.lay_item);
        assertEquals("Green", LocalBrowseTest.playing());
        // Removing Drive's only track leaves it empty. Deleting the list itself brings the count
        // back to the built-in ones.
        delete(tracks, 0);
        assertEquals(0, tracks.getAdapter().getItemCount());

        delete(names, builtIn.length);
        assertEquals(builtIn.length, names.getAdapter().getItemCount());
    }

    @Test
    public void builtInListsShowTheLibraryAndTheTracksPlayed() {
        // "type" carries the string of a built-in list. Recently added shows the three scanned
        // tracks, and tapping row 2 plays one.
        Intent added = new Intent(RuntimeEnvironment.getApplication(), PlaylistTrackActivity.class)
                .putExtra("type", RuntimeEnvironment.getApplication().getString(R.string.recently_added));
        RecyclerView library = (RecyclerView) Robolectric.buildActivity(PlaylistTrackActivity.class, added).setup().get().findViewById(R.id.rv_list);
        assertEquals(3, library.getAdapter().getItemCount());
        LocalBrowseTest.tap(library, 2, R.id.lay_item);
        // The copy keeps the component and extras, and only "type" is replaced. The tap above
        // leaves one track in recently played.
        Intent played = new Intent(added).putExtra("type", RuntimeEnvironment.getApplication().getString(R.string.recently_played));
        RecyclerView recent = (RecyclerView) Robolectric.buildActivity(PlaylistTrackActivity.class, played).setup().get().findViewById(R.id.rv_list);
        assertEquals(1, recent.getAdapter().getItemCount());
    }
}
