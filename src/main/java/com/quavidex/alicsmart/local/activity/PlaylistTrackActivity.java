/*
 * Shows one playlist's tracks, chosen by the name in the "type" extra. loadTracks picks the source
 * by comparing that name with the recently played and recently added strings, fills the tracks
 * list the adapter shows, and toggles the empty notice. A swipe delete removes the track from that
 * list in MusicDao and reloads. A receiver registered in onCreate and removed in onDestroy redraws
 * the rows on each ACTION_UPDATE_GUI broadcast.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.local.adapter.PlaylistTrackAdapter;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.csmart.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Shows the tracks of the playlist whose name arrives under the "type" extra. A track can be
 * removed from the list through its swipe menu.
 */
public class PlaylistTrackActivity extends BaseActivity {

    private static final String TAG = PlaylistTrackActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    SwipeMenuRecyclerView rvTracks;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private PlaylistTrackAdapter adapter;
    private String playlistName;
    /**
     * Swipe positions index this list, the one last handed to the adapter.
     */
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    private PlaylistTrackReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setupViews and loadTracks, which both use it; loadTracks calls equals on it,
        // so the extra must be present.
        playlistName = getIntent().getStringExtra("type");
        setupViews();
        loadTracks();
        registerActionReceiver();
    }

    /**
     * Called by PlaylistTrackAdapter after a tap has stopped the assistant: the mic shows idle again.
     */
    public void updateMicIcon() {
        // The icon is changed only while isDuringAlex is false; otherwise it is left as it is
        // here.
        if (!CSmartApplication.getInstance().isDuringAlex()) {
            ((ImageView) findViewById(R.id.img_ctr)).setImageResource(R.drawable.mic_bg_selector);
        }
    }

    private void registerActionReceiver() {
        receiver = new PlaylistTrackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * Recently played is ordered by play count, most played first; recently added is the scanned
     * library; any other name is a user's list.
     */
    private void loadTracks() {
        tracks.clear();
        if (playlistName.equals(getString(R.string.recently_played))) {
            // Maps each track to its play count; the keys become the list and the counts only
            // drive the sort.
            final HashMap<MusicInfo, Integer> played = MusicDao.getRecentlyPlayed();
            tracks.addAll(played.keySet());
            Collections.sort(tracks, new Comparator<MusicInfo>() {
                @Override
                public int compare(MusicInfo a, MusicInfo b) {
                    // Larger count first: with 5 plays for a and 2 for b this returns 2 - 5 = -3,
                    // so a comes before b.
                    return played.get(b) - played.get(a);
                }
            });
        } else if (playlistName.equals(getString(R.string.recently_added))) {
            tracks.addAll(MusicRepository.getInstance().getRecentlyAdded());
        } else {
            // Any name other than the two recent-list strings is taken as the name of a user's
            // playlist in MusicDao.
            tracks.addAll(MusicDao.getPlaylistSongs(playlistName));
        }
        adapter.setTracks(tracks);
        adapter.notifyDataSetChanged();
        // Checked on every load, so removing the last track through the swipe menu brings the
        // notice back.
        if (tracks.size() == 0) {
            mTv_empty.setText(R.string.musiclist_empty);
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(playlistName);
        rvTracks.setHasFixedSize(true);
        rvTracks.setLayoutManager(new LinearLayoutManager(this));
        rvTracks.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Every row gets the delete button, whatever its view type, unlike
                // PlaylistActivity where built-in rows have none.
                swipeRightMenu.addMenuItem(PlaylistActivity.createDeleteItem(PlaylistTrackActivity.this));
            }
        });
        rvTracks.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // The track's URL together with the current list name picks the entry to remove;
                // the reload then rebuilds tracks from the source.
                MusicDao.removeSongFromPlaylist(tracks.get(menuBridge.getAdapterPosition()).getUrl(), playlistName);
                loadTracks();
            }
        });

        adapter = new PlaylistTrackAdapter(this);
        rvTracks.setAdapter(adapter);
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }

    class PlaylistTrackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the rows from the tracks already loaded, without going back to MusicDao
            // or MusicRepository.
            if (intent.getAction().equals(Constants.ACTION_UPDATE_GUI)) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
