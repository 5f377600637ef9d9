/*
 * Lets the user pick a playlist to add one track to. The track arrives as the "info" extra,
 * playlist names come from MusicDao and are shown through a GenresAdapter, and tapping a name adds
 * the track and closes the screen. The create action opens CreatePlaylistFragment, and
 * onItemAction reloads the names so the list can be refreshed after a playlist is made. setupViews
 * must run before loadPlaylistNames because the latter uses the adapter it creates.
 */
package com.quavidex.alicsmart.local.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.listener.ItemActionListener;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.dialog.CreatePlaylistFragment;
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.csmart.R;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;

import java.util.ArrayList;

public class AddPlaylistActivity extends BaseActivity implements ItemActionListener, SwipeItemClickListener {

    private static final String TAG = AddPlaylistActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    RecyclerView rvPlaylist;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private GenresAdapter adapter;
    private ArrayList<String> playlistNames = new ArrayList<>();

    /**
     * Track to add, read once in onCreate; every pick in the list adds this same track.
     */
    private MusicInfo musicInfo;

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
        musicInfo = getIntent().getParcelableExtra("info");
        setupViews();
        loadPlaylistNames();
    }

    /**
     * Refills the same playlistNames instance the adapter holds, so positions passed to the click
     * handler index the list the user sees.
     */
    private void loadPlaylistNames() {
        playlistNames.clear();
        ArrayList<String> names = MusicDao.getPlaylistNames();
        playlistNames.addAll(names);
        adapter.setGenres(playlistNames);
        adapter.notifyDataSetChanged();
    }

    private void setupViews() {
        tvTitle.setText(R.string.local_add_playlist);
        imgLeft.setImageResource(R.drawable.icon_back);
        // The layout is shared with other screens, and this screen also shows the create action.
        tvCreate.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPlaylist.setHasFixedSize(true);
        rvPlaylist.setLayoutManager(layoutManager);

        adapter = new GenresAdapter(this);
        rvPlaylist.setAdapter(adapter);

        adapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The result of addSongIfAbsent picks the toast: true shows the success message
                // with the playlist name filled in, false shows the failure message; the screen
                // closes either way.
                if(MusicDao.addSongIfAbsent(musicInfo, playlistNames.get(position))) {
                    ToastUtil.showShortToast(getResources().getString(R.string.add_playlist_success, playlistNames.get(position)));
                } else {
                    ToastUtil.showShortToastRes(R.string.add_playlist_failed);
                }
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @OnClick({R.id.lay_left, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_create:
                CreatePlaylistFragment newFragment = new CreatePlaylistFragment();
                newFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Reloads the names from MusicDao whenever it is called through ItemActionListener; the data
     * argument is ignored.
     */
    @Override
    public void onItemAction(Object data) {
        loadPlaylistNames();
    }
}
