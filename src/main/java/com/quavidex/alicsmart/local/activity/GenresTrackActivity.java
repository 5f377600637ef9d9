/*
 * Shows the tracks of one genre, named by the "type" extra that GenresActivity sends. onCreate
 * reads the name, builds the list and adapter, and loads tracks from MusicRepository. It then
 * registers a receiver that redraws the list on ACTION_UPDATE_GUI until onDestroy unregisters it.
 * The screen only lists tracks, and no click handling is attached to them here.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.adapter.MusicAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;

import java.util.ArrayList;

public class GenresTrackActivity extends BaseActivity {

    private static final String TAG = GenresTrackActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    RecyclerView rvGeners;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private MusicAdapter adapter;
    /**
     * Read from the intent before setupViews, since the title is set from it.
     */
    private String genreName;
    private ArrayList<MusicInfo> tracks = new ArrayList<>();
    private GenresTrackReceiver receiver;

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
        // A missing extra leaves genreName null, which then goes both to the title and to
        // getTracksByGenre.
        genreName = getIntent().getStringExtra("type");
        setupViews();
        loadTracks();
        registerActionReceiver();
    }

    private void registerActionReceiver() {
        receiver = new GenresTrackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerActionReceiver; without it the receiver would leak after the activity
        // ends.
        unregisterReceiver(receiver);
    }

    /**
     * A null or empty result hides the list; tracks is only cleared when the repository returns a
     * list.
     */
    private void loadTracks() {
        ArrayList<MusicInfo> list = MusicRepository.getInstance().getTracksByGenre(genreName);
        if (list != null) {
            tracks.clear();
            tracks.addAll(list);
            if(tracks.size() > 0) {
                // Passes the activity's own tracks list, refilled just above.
                adapter.setData(tracks);
                adapter.notifyDataSetChanged();
            } else {
                rvGeners.setVisibility(View.GONE);
            }
        } else {
            rvGeners.setVisibility(View.GONE);

        }
    }

    private void setupViews() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(genreName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvGeners.setHasFixedSize(true);
        rvGeners.setLayoutManager(layoutManager);

        adapter = new MusicAdapter(this);
        // The adapter starts with no data; loadTracks supplies it afterwards.
        rvGeners.setAdapter(adapter);
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
        }
    }

    class GenresTrackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only; the track list is not reloaded from the repository.
            if (intent.getAction().equals(Constants.ACTION_UPDATE_GUI)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
