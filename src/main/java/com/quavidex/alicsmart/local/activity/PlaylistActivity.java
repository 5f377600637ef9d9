/*
 * Shows the playlist names in a swipe list and keeps them in step with MusicDao. Names load into
 * playlistNames, which the adapter shows and which the tap and delete handlers index by row
 * position. Each change, whether a swipe delete or a new list reported through onItemAction,
 * reloads the whole list from the resource array and MusicDao. A tap hands the tapped name to
 * PlaylistTrackActivity under "type". setupViews must run before the first load, because loading
 * uses the adapter it creates.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.dialog.CreatePlaylistFragment;
import com.quavidex.alicsmart.listener.ItemActionListener;
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.csmart.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the built-in playlists followed by the user's own. A tap opens the tracks of that list; a
 * user's list can be deleted from its swipe menu, and a new one created from here.
 */
public class PlaylistActivity extends BaseActivity implements ItemActionListener {

    private static final String TAG = PlaylistActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    SwipeMenuRecyclerView rvPlaylist;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private GenresAdapter adapter;
    /**
     * Row positions in the adapter index straight into this list, for the tap handler and the
     * delete handler alike.
     */
    private ArrayList<String> playlistNames = new ArrayList<>();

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
        // setupViews creates adapter before loadPlaylistNames uses it; the reverse order would
        // meet a null adapter.
        setupViews();
        loadPlaylistNames();
    }

    /**
     * The built-in names come first; GenresAdapter gives them view type 0, which has no delete menu.
     */
    private void loadPlaylistNames() {
        // Cleared first, so a reload after a delete or a create does not append the names a second
        // time.
        playlistNames.clear();
        playlistNames.addAll(Arrays.asList(getResources().getStringArray(R.array.playlist_prefabrication)));
        playlistNames.addAll(MusicDao.getPlaylistNames());
        // The whole list is redrawn because a delete or a create can shift every row after it.
        adapter.setGenres(playlistNames);
        adapter.notifyDataSetChanged();
    }

    private void setupViews() {
        tvTitle.setText(R.string.local_playlist);
        imgLeft.setImageResource(R.drawable.icon_back);
        tvCreate.setVisibility(View.VISIBLE);
        rvPlaylist.setHasFixedSize(true);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylist.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only view type 1 rows, the user's lists, get the delete button, so a swipe on a
                // built-in row offers nothing to delete.
                if (viewType == 1) {
                    swipeRightMenu.addMenuItem(createDeleteItem(PlaylistActivity.this));
                }
            }
        });
        rvPlaylist.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // The name is read before the reload, and the reload then rebuilds playlistNames
                // without it.
                MusicDao.deletePlaylist(playlistNames.get(menuBridge.getAdapterPosition()));
                loadPlaylistNames();
            }
        });

        adapter = new GenresAdapter(this);
        rvPlaylist.setAdapter(adapter);

        adapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PlaylistActivity.this, PlaylistTrackActivity.class);
                // The extra carries the display name itself; PlaylistTrackActivity compares it
                // with its string resources to tell the built-in lists from a user's list.
                intent.putExtra("type", playlistNames.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * The swipe menu's delete button, shared with PlaylistTrackActivity.
     */
    static SwipeMenuItem createDeleteItem(BaseActivity activity) {
        // Width is 80 dp turned into pixels: at a density of 2.0 the button is 160 px wide, and it
        // fills the row's height.
        return new SwipeMenuItem(activity)
                .setText(R.string.delete)
                .setTextColor(Color.WHITE)
                .setBackgroundColorResource(R.color.color_pink)
                .setWidth((int) (80 * activity.getResources().getDisplayMetrics().density))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @OnClick({R.id.lay_left, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_create:
                CreatePlaylistFragment newFragment = new CreatePlaylistFragment();
                // Shown with an empty tag; nothing here looks the dialog up again.
                newFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onItemAction(Object data) {
        // Called by CreatePlaylistFragment once a playlist is added.
        loadPlaylistNames();
    }
}
