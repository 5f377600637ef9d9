/*
 * Shows one TuneIn album. The intent's url and name drive a TuninAlbumRequest whose result arrives
 * on the handler and fills a list of related albums and a list of tracks. Tracks are copied into
 * MusicInfo entries. Tapping a track resolves its stream address on a worker thread and gives
 * MusicManager a one-item playlist, or toggles play and pause when that address is already
 * current. Tapping a related album opens another instance of this activity for it. A loading
 * dialog covers the fetch and is closed by the result, by a failure, or by a 15-second handler
 * message.
 */
package com.quavidex.alicsmart.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.adapter.CloudTuninAlbumAdapter;
import com.quavidex.alicsmart.adapter.CloudTuninTracksAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.entity.TuninAlbumEntity;
import com.quavidex.alicsmart.entity.TuninTrackEntity;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.tunein.M3uResolver;
import com.quavidex.alicsmart.tunein.TuninAlbumRequest;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TuneinAlbumActivity extends BaseActivity {

    /**
     * albumList and trackList are handed to the adapters in initViews and grow only through addAll
     * in the handler's success case.
     */
    private List<TuninAlbumEntity> albumList = new ArrayList<TuninAlbumEntity>();
    private List<TuninTrackEntity> trackList = new ArrayList<TuninTrackEntity>();
    private String albumUrl;
    private String albumName;
    private String categoryName;
    private ListView albumListView;
    private ListView trackListView;
    private CloudTuninAlbumAdapter albumAdapter;
    private CloudTuninTracksAdapter trackAdapter;
    /**
     * Raw address of the most recently accepted track tap; a resolve that finishes after a newer
     * tap sees a different value and drops its result.
     */
    private String playingUrl;
    @Bind(R.id.tv_title)
    TextView tvBaseTitle;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    /**
     * Time of the last accepted track tap, used by the 2000 ms guard; it starts at 0, so the first
     * tap always passes.
     */
    private long lastTrackClickTime = 0;
    private ProgressDialog loadingDialog;
    /**
     * Rebuilt from trackList by buildMusicList in the same order; a track tap indexes it with the
     * row id.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
    private PlayErrorReceiver receiver;

    /**
     * Set to this in onCreate and to null at the end of onDestroy; the handler and the toast
     * helpers check it so that work arriving after destruction is skipped.
     */
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tunein_album;
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    private void logMessage(String msg) {
        Log.e("TuneinAlbumActivity", "rao" + msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CSmartApplication.getInstance().addActivity(this);
        context = this;
        // These are the same extras openAlbumDetail puts when one album screen opens another.
        albumUrl = getIntent().getStringExtra("url");
        albumName = getIntent().getStringExtra("name");
        // initViews must run before loadAlbumData because the handler's success case uses the
        // adapters and list views it creates.
        initViews();
        loadAlbumData();
        registerPlayStateReceiver();
    }

    @Override
    protected void onDestroy() {
        CSmartApplication.getInstance().removeActivity(this);
        // The receiver is registered in onCreate (registerPlayStateReceiver), so unregistering here
        // is always paired with it.
        unregisterReceiver(receiver);
        // Closes a dialog that is still showing when the screen closes before the fetch ends.
        dismissLoadingDialog();
        super.onDestroy();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerPlayStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_UPDATE_RADIO_PLAYSTATE);
        receiver = new PlayErrorReceiver();
        this.registerReceiver(receiver, filter);
    }

    private void initViews() {
        tvBaseTitle.setText(albumName);
        imgLeft.setImageResource(R.drawable.icon_back);
        albumListView = (ListView) this.findViewById(R.id.lv_album);
        albumAdapter = new CloudTuninAlbumAdapter(context, albumList);
        albumListView.setAdapter(albumAdapter);
        albumListView.setClickable(true);
        albumListView.setOnItemClickListener(albumItemClickListener);
        trackListView = (ListView) this.findViewById(R.id.lv_track);
        trackAdapter = new CloudTuninTracksAdapter(context, trackList, trackListView, handler);
        trackListView.setAdapter(trackAdapter);
        trackListView.setClickable(true);
        trackListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                logMessage("rao mLvTracks.setOnItemClickListener");
                // A tap within 2000 ms of the last accepted one only shows a wait toast and does
                // not restart the timer. For example, taps at 0, 1500 and 2100 ms: the second is
                // rejected and the third is accepted.
                if (System.currentTimeMillis() - lastTrackClickTime < 2000) {
                    Toast.makeText(getApplicationContext(), R.string.loading_waiting, Toast.LENGTH_SHORT).show();
                } else {
                    lastTrackClickTime = System.currentTimeMillis();
                    AlexaManager.getInstance(TuneinAlbumActivity.this).abortAllInteraction();
                    final MusicInfo musicInfo = musicList.get((int) id);
                    final String url = musicInfo.getUrl();
                    playingUrl = url;
                    // The stream lookup runs off the main thread; every toast it causes is posted
                    // back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String playUrl = null;
                            M3uResolver m3uResolver = new M3uResolver();
                            logMessage("newMusicUrl: " + url);
                            playUrl = m3uResolver.resolveStreamUrl(url);
                            // This check comes before the playingUrl comparison, so a timeout is
                            // reported even when a newer track was tapped during the resolve.
                            if ("sockettimeoutexception".equals(playUrl)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimeoutError();
                                    }
                                });
                            } else if (url.equals(playingUrl)) {
                                // Reached only when no newer tap has replaced playingUrl during
                                // the resolve; otherwise the result is dropped without a message.
                                logMessage("playUrl: " + playUrl);
                                // An empty or null resolved address shows the play error and
                                // leaves MusicManager's playlist as it was.
                                if (TextUtils.isEmpty(playUrl)) {
                                    logMessage("newMusicUrl==null");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToastRes(R.string.play_error);
                                        }
                                    });
                                } else {
                                    // The current address is read before setPlaylist replaces the
                                    // list, so the comparison below tests against what was playing
                                    // before this tap.
                                    String currentUrl = MusicManager.getInstance().getCurrentUrl();
                                    ArrayList<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
                                    musicInfos
                                            .add(new MusicInfo(-1, -1, musicInfo.getTitle(),
                                                    playUrl, 0,
                                                    null, musicInfo.getArtist(),
                                                    musicInfo.getAlbumUrl(), null));
                                    CSmartApplication.getInstance().setCloudMusic(3);
                                    MusicManager.getInstance().setPlaylist(musicInfos);
                                    MusicManager.getInstance().setCurrentIndex(0);
                                    // Tapping the track whose resolved address is already current
                                    // toggles it, pausing if it is playing and playing otherwise;
                                    // a different address starts index 0 of the new one-item list.
                                    if (playUrl.equals(currentUrl)) {
                                        if (MusicManager.getInstance().isPlaying()) {
                                            MusicManager.getInstance().pause();
                                        } else {
                                            MusicManager.getInstance().play();
                                        }
                                    } else {
                                        // Toasts must be shown on the UI thread. playCurrentTrack
                                        // itself is called from this worker thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showLoadingToast();
                                            }
                                        });
                                        MusicManager.getInstance().playCurrentTrack();
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
        });
        trackListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Only touch scrolling calls reset on the track adapter; the fling and idle states
                // do not.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    trackAdapter.reset();
                }
            }
        });
    }

    private void showLoadingToast() {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.cloud_data_loading), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * An empty list hides its ListView; a non-empty one is shown and its adapter notified. For
     * tracks, musicList is rebuilt and passed to the adapter first.
     */
    private void refreshLists() {

        if (albumList.size() == 0) {
            albumListView.setVisibility(View.GONE);
        } else {
            albumListView.setVisibility(View.VISIBLE);
            albumAdapter.notifyDataSetChanged();
        }
        if (trackList.size() == 0) {
            trackListView.setVisibility(View.GONE);
        } else {
            trackListView.setVisibility(View.VISIBLE);
            buildMusicList();
            trackAdapter.setTrackData(musicList);
            trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies each track's title, subtitle, content URL and image into a MusicInfo in trackList
     * order; clearing first keeps repeated calls from piling up duplicates.
     */
    private void buildMusicList() {
        // 把曲目列表转换成播放列表
        logMessage("rao getMusicData mTracksList size:" + trackList.size());
        musicList.clear();
        TuninTrackEntity trackEntity;
        String url, playingUrl, img;
        for (int i = 0; i < trackList.size(); i++) {
            trackEntity = trackList.get(i);
            String trackName = trackEntity.getTitle(), artist = trackEntity
                    .getSubTitle();
            url = trackEntity.getContentUrl();
            // 得到播放地址
            playingUrl = trackEntity.getPlayingId();
            playingUrl = albumUrl;
            img = trackEntity.getImage();
            musicList.add(new MusicInfo(-1, -1, trackName, url, 0, null, artist, img, null));
        }
    }

    /** Tunein */

    private void loadAlbumData() {
        // The dialog goes up before the request starts so that the success or failure message can
        // close it.
        showLoadingDialog();
        TuninAlbumRequest albumRequest = new TuninAlbumRequest(context, handler);
        try {
            albumRequest.fetchAlbums(albumUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        // Each call also queues the 15000 ms close message. The handler treats it as a failure
        // only while a dialog is still open, so after a result has dismissed the dialog it does
        // nothing.
        loadingDialog = ProgressDialog.show(context, "",
                getResources().getString(R.string.cloud_data_loading), true);
        // 15 秒后关闭加载框
        handler.sendEmptyMessageDelayed(10000, 15 * 1000);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showNetworkError() {
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void showTimeoutError() {
        // It is reached through runOnUiThread after a resolve, which can end after onDestroy.
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.time_out), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Built on the main thread along with the activity, so its cases run there and may touch
     * views; every case is skipped once onDestroy has set context to null.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    case 10000:
                        logMessage("MSG_CLOSE_DIALOG");
                        if (loadingDialog != null) {
                            dismissLoadingDialog();
                            showNetworkError();
                        }
                        break;
                    case 20051:
                        logMessage("MSG_GET_CATEGORY_ALBUM_FAIL");
                        dismissLoadingDialog();
                        showNetworkError();
                        break;
                    case 20050:
                        logMessage("MSG_GET_CATEGORY_ALBUM_SUCC");
                        Bundle bundle = msg.getData();
                        categoryName = bundle.getString("name");
                        ArrayList<TuninAlbumEntity> albumListTemp = (ArrayList<TuninAlbumEntity>) bundle
                                .getSerializable("album");
                        // Removes the album now being shown from its own related list. After
                        // remove(i) the next element shifts down to i, so i is stepped back to
                        // check it too.
                        for (int i = 0; i < albumListTemp.size(); i++) {
                            if (albumListTemp.get(i).getName().equals(albumName)) {
                                albumListTemp.remove(i--);
                            }
                        }
                        // The filtered batch is appended to albumList and also passed to the
                        // adapter's refresh.
                        albumList.addAll(albumListTemp);
                        albumAdapter.refresh(albumListTemp);
                        logMessage("mAlbumsList sizeof:" + albumList.size());
                        ArrayList<TuninTrackEntity> trackListTemp = (ArrayList<TuninTrackEntity>) bundle
                                .getSerializable("track");
                        // Tracks are appended without filtering; refreshLists then builds
                        // musicList from trackList.
                        trackList.addAll(trackListTemp);
                        logMessage("mTrackList sizeof:" + trackList.size());

                        dismissLoadingDialog();
                        refreshLists();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    };

    /**
     * 返回键的点击事件
     */
    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        // The binder routes only lay_left here, so the default branch is not reached through it.
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            default:
                break;
        }
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    View.OnClickListener noOpClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    OnItemClickListener albumItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            logMessage("mItemClickListener  arg2:" + position + "  arg3:" + id);
            // The row id, not the position, is used as the index into albumList.
            openAlbumDetail((int) id);
        }
    };



    /**
     * Opens a fresh TuneinAlbumActivity with this album's url and name extras; the current screen
     * stays beneath it.
     */
    public void openAlbumDetail(int position) {
        logMessage("goToStartTrackContext");
        Intent intent = new Intent();
        intent.setClass(context, TuneinAlbumActivity.class);
        intent.putExtra("url", albumList.get(position).getAlbumUrl());
        intent.putExtra("name", albumList.get(position).getName());
        startActivity(intent);
    }

    private class PlayErrorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Constants.ACTION_UPDATE_RADIO_PLAYSTATE)) {
                // Only play-state value 2 produces the toast, and a missing extra reads as 0 and
                // is ignored. The toast uses the activity's context field, not the context passed
                // to the receiver.
                if (intent.getIntExtra(Constants.EXTRA_RADIO_PLAYSTATE, 0) == 2) {
                    Toast.makeText(TuneinAlbumActivity.this.context,
                            TuneinAlbumActivity.this.context.getResources().getString(R.string.can_not_play),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
