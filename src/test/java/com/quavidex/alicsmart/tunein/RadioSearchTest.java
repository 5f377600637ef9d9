/*
 * Tests the search screen against the RadioServer. Clicking tv_cancle with text in the field runs
 * the query and fills lv_track, each query is saved to the history that MusicDao keeps, the
 * gview_tag chips rerun history entries, and tv_clean clears both the chips and the stored list.
 * The history helper reads that stored list through MusicDao.loadSearchHistory into a new list.
 */
package com.quavidex.alicsmart.tunein;

import static com.quavidex.alicsmart.tunein.RadioTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.SearchActivity;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.csmart.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioSearchTest {

    private static ArrayList<String> history(SearchActivity search) {
        ArrayList<String> list = new ArrayList<String>();
        MusicDao.loadSearchHistory(search, list);
        return list;
    }

    /** Search from the main screen, play a result, search again from the history, clean it. */
    @Test
    public void searchPlaysAndKeepsHistory() throws Exception {
        // Registers s22's stream with ShadowMediaPlayer, so the tapped result can play.
        start("s22");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.img_right).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        EditText query = (EditText) search.findViewById(R.id.search_src_text);
        query.setText("jazz");
        // With text in the field this button runs the search; emptyTextCloses covers the empty
        // case.
        search.findViewById(R.id.tv_cancle).performClick();
        ListView results = list(search, R.id.lv_track, 2);
        assertEquals("Smooth Jazz FM", row(results, 1));
        // Taps the second row, Smooth Jazz FM, whose stream must become the current URL.
        results.performItemClick(null, 1, 1);
        waitFor(() -> stream("s22").equals(MusicManager.getInstance().getCurrentUrl()));

        query.requestFocus();
        query.setText("sport");
        search.findViewById(R.id.tv_cancle).performClick();
        list(search, R.id.lv_track, 1);
        // Both queries were stored in the order they were run, jazz before sport.
        assertEquals(Arrays.asList("jazz", "sport"), history(search));

        query.requestFocus();
        GridView chips = (GridView) search.findViewById(R.id.gview_tag);
        // One chip for each of the two history entries.
        assertEquals(2, chips.getAdapter().getCount());
        chips.performItemClick(null, 0, 0);
        // The first chip's query gives two rows, as the jazz search did.
        list(search, R.id.lv_track, 2);

        query.requestFocus();
        search.findViewById(R.id.tv_clean).performClick();
        // Cleaning empties the chip grid and the stored history together.
        assertEquals(0, chips.getAdapter().getCount());
        assertTrue(history(search).isEmpty());
    }

    /** With no text the button only closes the screen. */
    @Test
    public void emptyTextCloses() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        search.findViewById(R.id.tv_cancle).performClick();
        assertTrue(search.isFinishing());
        // Closing with no text stores nothing in the history.
        assertTrue(history(search).isEmpty());
    }

    /** A permission request cut short answers with empty arrays. */
    @Test
    public void interruptedPermissionRequestIsIgnored() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        // Request code 103 with empty permission and result arrays, as when a request is cut
        // short; the screen must stay open and not throw.
        search.onRequestPermissionsResult(103, new String[0], new int[0]);
        assertTrue(!search.isFinishing());
    }
}
