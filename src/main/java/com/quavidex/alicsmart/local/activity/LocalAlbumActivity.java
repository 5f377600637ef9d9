/*
 * Lists locally stored audio in one of three modes chosen by the "index" extra: 0 shows every
 * track read from MediaStore, while 1 and 2 show album or artist names from MusicRepository. Two
 * RecyclerViews share the screen and the code keeps one visible at a time. Tapping a name fills
 * playlistTracks with that album's or artist's tracks and swaps to the track list, and back (key
 * or header button) swaps back before closing. Tapping a track hands the whole shown list to
 * MusicManager to play, pause or resume. An ACTION_UPDATE_GUI broadcast repaints the track list so
 * the pink now-playing highlight follows playback.
 */
package com.quavidex.alicsmart.local.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ClickUtils;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.ImageOptions;
import com.quavidex.alicsmart.common.MediaUtils;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;

/**
 * 本地歌曲、专辑、歌手列表界面
 */
public class LocalAlbumActivity extends BaseActivity {

    public static final String logTag = LocalAlbumActivity.class.getSimpleName();
    /**
     * Shows all local tracks in mode 0, or the tracks of a tapped album or artist in modes 1 and
     * 2.
     */
    @Bind(R.id.lv_playlist)
    RecyclerView lvPlaylist;
    private Context context;
    /**
     * Shows album or artist names; navigateBack and the name-row click swap it with lvPlaylist.
     */
    @Bind(R.id.lv_namelist)
    RecyclerView lvNamelist;
    @Bind(R.id.tv_title)
    TextView tvBaseTitle;

    /**
     * Made visible with musiclist_empty text when the chosen mode has nothing to list.
     */
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    // 类型
    private int mode = 0;

    /**
     * Created and registered by registerActionReceiver during onCreate; onDestroy unregisters this
     * same instance.
     */
    private LocalAlbumActivity.PlaylistReceiver playlistReceiver;
    // 本地歌单列表
    private ArrayList<MusicInfo> allTracks = new ArrayList<>();
    // 列表
    private ArrayList<MusicInfo> playlistTracks = new ArrayList<>();
    // 本地歌单列表Adaptor
    private LocalPlaylistAdapter playlistAdapter;
    // albumName / artistName
    private ArrayList<String> nameList = new ArrayList<>();
    // albumName / artistName列表Adaptor
    private LocalNameListAdapter nameListAdapter;
    // 图片管理
    private DisplayImageOptions albumOptions;
    // 需要使用imagerLoader
    private ImageLoader imageLoader = ImageLoader.getInstance();
    // 是否存在albumName / artistName列表
    private boolean hasNameList = false;

    /**
     * Logs at error level under logTag; the permission callback is its only caller.
     */
    private void logMessage(String msg) {
        Log.e(logTag, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_album;
    }

    /**
     * 注册Action广播
     */
    private void registerActionReceiver() {
        // Listens only for ACTION_UPDATE_GUI, so PlaylistReceiver never sees other actions.
        playlistReceiver = new PlaylistReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_UPDATE_GUI);
        registerReceiver(playlistReceiver, filter);
    }

    @Override
    protected boolean shouldShowPlayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews dereferences the @Bind fields, so they must be bound by the time it runs.
        super.onCreate(savedInstanceState);
        albumOptions = ImageOptions.createAlbumDisplayOptions();
        context = this;
        Intent intent = getIntent();
        // A missing extra gives mode 0, all tracks; a value outside 0 to 2 leaves the title unset
        // and no list filled.
        mode = intent.getIntExtra("index", 0);
        // Must run before the switch below, which fills playlistAdapter and nameListAdapter, both
        // created in setupViews.
        setupViews();

        // 注册Action广播
        registerActionReceiver();

        // 更新对应的内容
        switch (mode) {
            // 本地歌单
            case 0:
                // 本地歌单
                loadLocalTracks();
                // loadLocalTracks already toggled mTv_empty; this branch adds the text and leaves
                // both lists at their layout visibility.
                if (allTracks.size() == 0) {
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.GONE);
                    lvPlaylist.setVisibility(View.VISIBLE);
                    // playlistTracks is a separate list from allTracks, and setTracks copies it
                    // again into the adapter's own list.
                    playlistTracks.addAll(allTracks);
                    playlistAdapter.setTracks(playlistTracks);
                    playlistAdapter.notifyDataSetChanged();
                }
                break;
            // 专辑列表
            case 1:
                // 专辑页面
                ArrayList<String> albumList = MusicRepository.getInstance().getAlbumNames();
                if (albumList.size() == 0) {
                    // navigateBack reads hasNameList: when false, back closes the screen at once
                    // instead of returning to names.
                    hasNameList = false;
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    hasNameList = true;
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.VISIBLE);
                    lvPlaylist.setVisibility(View.GONE);
                    // nameList starts empty because onCreate fills it once per activity instance.
                    nameList.addAll(albumList);
                    nameListAdapter.setItems(nameList);
                    nameListAdapter.notifyDataSetChanged();
                }

                break;
            // 歌手列表
            case 2:
                // 歌手页面
                ArrayList<String> artistList = MusicRepository.getInstance().getArtistNames();
                // Same handling as the album branch, but with artist names.
                if (artistList.size() == 0) {
                    hasNameList = false;
                    mTv_empty.setText(R.string.musiclist_empty);
                    mTv_empty.setVisibility(View.VISIBLE);
                } else {
                    hasNameList = true;
                    mTv_empty.setVisibility(View.GONE);
                    lvNamelist.setVisibility(View.VISIBLE);
                    lvPlaylist.setVisibility(View.GONE);
                    nameList.addAll(artistList);
                    nameListAdapter.setItems(nameList);
                    nameListAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering the same receiver again would
        // throw.
        unregisterReceiver(playlistReceiver);
    }

    /**
     * 更新列表界面数据
     */
    class PlaylistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only repaints while the track list is shown; rebinding makes bindItem recompute each
            // row's highlight from MusicManager's current URL.
            if (intent.getAction().equals(Constants.ACTION_UPDATE_GUI) && lvPlaylist.getVisibility() == View.VISIBLE) {
                playlistAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 监听物理键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and returns true; in a mode outside 0 to 2 nothing else
        // happens. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 对应返回键监听
            switch (mode) {
                case 0:
                    finish();
                    break;
                case 1:
                case 2:
                    navigateBack();
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * 返回：歌曲列表显示时回到专辑/歌手列表，否则关闭界面
     */
    private void navigateBack() {
        // Example: in mode 1 a user taps an album, hiding lvNamelist; the first back shows the
        // names again, the second finishes.
        if (hasNameList) {
            if (lvNamelist.getVisibility() == View.GONE) {
                lvNamelist.setVisibility(View.VISIBLE);
                lvPlaylist.setVisibility(View.GONE);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 更新相应的UI，如标题
     */
    private void setupViews() {
        imgLeft.setImageResource(R.drawable.icon_back);

        // 本地歌单
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Item changes won't resize either RecyclerView, letting layout skip re-measuring the view
        // itself.
        lvPlaylist.setHasFixedSize(true);
        lvPlaylist.setLayoutManager(linearLayoutManager);
        // Both adapters start empty; onCreate's switch or the permission callback fills them.
        playlistAdapter = new LocalPlaylistAdapter(LocalAlbumActivity.this);
        lvPlaylist.setAdapter(playlistAdapter);

        // 专辑和歌手列表
        LinearLayoutManager nameListLayoutManager = new LinearLayoutManager(this);
        lvNamelist.setHasFixedSize(true);
        lvNamelist.setLayoutManager(nameListLayoutManager);
        nameListAdapter = new LocalNameListAdapter(LocalAlbumActivity.this);
        lvNamelist.setAdapter(nameListAdapter);

        // 根据不同的类型更新标题
        switch (mode) {
            // 本地歌单(所有歌曲)
            case 0:
                // Title follows mode; onCreate's later switch picks the matching data source.
                tvBaseTitle.setText(R.string.local_tracks);
                break;
            // 专辑列表
            case 1:
                tvBaseTitle.setText(R.string.local_albums);
                break;
            // 歌手列表
            case 2:
                tvBaseTitle.setText(R.string.local_artists);
                break;
        }

    }

    /**
     * 刷新本地列表
     */
    private void loadLocalTracks() {
        // Cleared first so a second call, such as from the permission callback, doesn't duplicate
        // tracks.
        allTracks.clear();
        // Reads every column of external audio, sorted by title ascending with localized
        // collation.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.AudioColumns.TITLE + " COLLATE LOCALIZED ASC");
        // A null cursor or zero rows leaves allTracks empty, which shows the empty label below.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                long musicId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String musicName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                // Duration is read as an int and widened to long.
                long time = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                // Keeps a row only if its path doesn't end in .mp4, contains a dot and has nonzero
                // duration; a .mp3 path with duration 1000 is kept, a .mp4 one dropped.
                if (!url.endsWith(".mp4") && url.contains(".") && time != 0) {
                    MusicInfo info = new MusicInfo(musicId, albumId, musicName, url, time, album, singer, null, null);
                    allTracks.add(info);
                }
            }

        }
        // Closed after all rows are copied into MusicInfo objects, so nothing later needs the
        // cursor.
        if (cursor != null) {
            cursor.close();
        }

        // Only visibility is set here; onCreate's mode 0 branch also sets the text.
        if (allTracks.size() == 0) {
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 103 is handled, and only the first permission entry is checked.
        if (requestCode == 103) {
            // length > 0 is tested before index 0 is read.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                loadLocalTracks();
                // Feeds allTracks straight to the adapter, bypassing playlistTracks; setTracks
                // copies it.
                playlistAdapter.setTracks(allTracks);
                playlistAdapter.notifyDataSetChanged();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                logMessage("shouldShowRequestPermissionRationale");
            }
        }
    }

    /**
     * 本地列表Adaptor
     */
    public class LocalPlaylistAdapter extends RecyclerView.Adapter<LocalPlaylistAdapter.ViewHolder> {

        private Context context;
        /**
         * Owned by the adapter and only refilled through setTracks, so callers' lists stay
         * independent.
         */
        private ArrayList<MusicInfo> tracks = new ArrayList<>();

        public LocalPlaylistAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public LocalPlaylistAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new LocalPlaylistAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_music, parent, false));
        }

        public void bindItem(LocalPlaylistAdapter.ViewHolder holder, final int position) {

            final MusicInfo musicInfo = tracks.get(position);
            // A fresh MusicInfo built from the row's track with null as its last argument; this
            // copy, not the stored one, goes to AddPlaylistActivity.
            final MusicInfo track = new MusicInfo(musicInfo.getId(), musicInfo.getAlbumId(), musicInfo.getTitle(), musicInfo.getUrl(),
                    musicInfo.getDuration(), musicInfo.getAlbum(), musicInfo.getArtist(), musicInfo.getAlbumUrl(), null);

            holder.tvTitle.setText(tracks.get(position).getTitle());
            holder.tvArtist.setText(tracks.get(position).getArtist());

            // Set on every bind since holders are recycled between rows.
            holder.ivAdd.setVisibility(View.VISIBLE);
            // 加入歌单列表
            holder.ivAdd.setOnClickListener(new ClickUtils.DebouncedClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, AddPlaylistActivity.class);
                    intent.putExtra("info", track);
                    context.startActivity(intent);
                }
            });
            // getCurrentUrl is only compared when a current track exists; both branches set colors
            // because recycled holders keep earlier colors.
            if (MusicManager.getInstance().getCurrentMusic() != null) {
                if (MusicManager.getInstance().getCurrentUrl().equals(tracks.get(position).getUrl())) {
                    holder.tvTitle.setTextColor(context.getResources().getColor(R.color.color_pink));
                    holder.tvArtist.setTextColor(context.getResources().getColor(R.color.color_pink));
                } else {
                    holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_deep_black));
                    holder.tvArtist.setTextColor(context.getResources().getColor(R.color.color_text_grey));
                }
            } else {
                holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_deep_black));
                holder.tvArtist.setTextColor(context.getResources().getColor(R.color.color_text_grey));
            }

            // position is captured at bind time; notifyDataSetChanged after each tap rebinds rows
            // with fresh positions.
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先清除队列中的数据
                    MusicManager.getInstance().getPlayer().getPlaylist().clear();
                    MusicInfo musicInfo = tracks.get(position);
                    // Captured before the playlist and index are replaced below, so the comparison
                    // uses what was current before this tap.
                    String currentUrl = MusicManager.getInstance().getCurrentUrl();
                    String clickedUrl = musicInfo.getUrl();
                    // The whole shown list becomes the queue, with position as the starting index.
                    MusicManager.getInstance().setPlaylist(tracks);
                    MusicManager.getInstance().setCurrentIndex(position);
                    // When the app-wide flag is 2 the tapped track starts without the same-URL
                    // check; every path sets the flag to 1.
                    if (CSmartApplication.getInstance().getCloudMusic() == 2) {
                        CSmartApplication.getInstance().setCloudMusic(1);
                        MusicManager.getInstance().playCurrentTrack();
                    } else {
                        CSmartApplication.getInstance().setCloudMusic(1);
                        // Tapping the current track toggles it: playing pauses, paused plays; any
                        // other track starts from the new index.
                        if (clickedUrl.equals(currentUrl)) {
                            if (MusicManager.getInstance().isPlaying()) {
                                MusicManager.getInstance().pause();
                            } else {
                                MusicManager.getInstance().play();
                            }
                        } else {
                            MusicManager.getInstance().playCurrentTrack();
                        }
                    }

                    // Rebinds all rows so the pink highlight moves to the newly current track.
                    notifyDataSetChanged();
                    AlexaManager.getInstance(context).abortAllInteraction();
                }
            });
        }

        /**
         * Copies entries, so playlistTracks can be cleared and refilled without changing the rows
         * until setTracks runs again.
         */
        public void setTracks(ArrayList<MusicInfo> tracks) {
            this.tracks.clear();
            this.tracks.addAll(tracks);
        }

        @Override
        public int getItemCount() {
            return this.tracks.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_artist)
            TextView tvArtist;
            @Bind(R.id.iv_add)
            ImageView ivAdd;
            @Bind(R.id.lay_item)
            LinearLayout layItem;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * 本地名字列表Adaptor
     */
    public class LocalNameListAdapter extends RecyclerView.Adapter<LocalNameListAdapter.ViewHolder> {

        private Context context;
        private ArrayList<String> items = new ArrayList<>();

        public LocalNameListAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public LocalNameListAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Stays null outside modes 1 and 2, but items is only filled in those modes, so no
            // rows are created then.
            LocalNameListAdapter.ViewHolder holder = null;
            switch (mode) {
                // 专辑
                case 1:
                    // Album rows; both this and the artist layout must hold img_track for the
                    // binder.
                    holder = new LocalNameListAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_local_namelist, parent, false));
                    break;
                // 歌手
                case 2:
                    holder = new LocalNameListAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_local_artists_namelist, parent, false));
                    break;
            }
            return holder;

        }

        public void bindItem(LocalNameListAdapter.ViewHolder holder, final int position) {

            switch (mode) {
                // 专辑
                case 1:

                    holder.mImg_track.setVisibility(View.VISIBLE);
                    // Fetches the album's tracks on every bind, only to pick cover art from the
                    // first one.
                    ArrayList<MusicInfo> list = MusicRepository.getInstance().getTracksByAlbum(items.get(position));
                    if (list != null && list.size() != 0) {
                        long musicId = list.get(0).getId();
                        long albumId = list.get(0).getAlbumId();
                        Uri uri;
                        // A negative track id takes the per-track albumart form; otherwise albumId
                        // is appended to the albumart base, so id 42 and albumId 7 give a URI
                        // ending in /albumart/7.
                        uri = list.get(0).getId() < 0 ? Uri.parse("content://media/external/audio/media/" + musicId + "/albumart") :
                                ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);

                        // Glide shows album_default while loading and also when loading fails.
                        Glide.with(LocalAlbumActivity.this)
                                .load(uri)
                                .placeholder(R.drawable.album_default)
                                .error(R.drawable.album_default)
                                .into(holder.mImg_track);

                    } else {
                        // An album with no tracks gets the default art bitmap directly, without
                        // Glide.
                        holder.mImg_track.setImageBitmap(MediaUtils.getDefaultAlbumArt(context));
                    }
                    holder.tvTitle.setText(items.get(position));

                    break;

                // 歌手
                case 2:
                    // Artist rows hide the image and show only the name.
                    holder.mImg_track.setVisibility(View.GONE);
                    holder.tvTitle.setText(items.get(position));

                    break;

            }
            holder.layItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 点击进入对应音乐列表
                    playlistTracks.clear();
                    switch (mode) {
                        case 1:
                            // 专辑
                            ArrayList<MusicInfo> albumList = MusicRepository.getInstance().getTracksByAlbum(items.get(position));
                            playlistTracks.addAll(albumList);
                            break;
                        case 2:
                            // 歌手
                            ArrayList<MusicInfo> artistList = MusicRepository.getInstance().getTracksByArtist(items.get(position));
                            playlistTracks.addAll(artistList);
                            break;
                    }
                    // This swap is what navigateBack undoes; hasNameList is already true here
                    // because the name list had rows.
                    lvNamelist.setVisibility(View.GONE);
                    lvPlaylist.setVisibility(View.VISIBLE);
                    // The adapter copies playlistTracks, so the next clear here doesn't empty the
                    // rows already shown.
                    playlistAdapter.setTracks(playlistTracks);
                    playlistAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Copies the names, so the caller's list is not shared with the adapter.
         */
        public void setItems(ArrayList<String> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.img_track)
            ImageView mImg_track;

            @Bind(R.id.lay_item)
            RelativeLayout layItem;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * The header back button behaves like the back key: mode 0 closes, modes 1 and 2 go through
     * navigateBack.
     */
    @OnClick({R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                switch (mode) {
                    case 0:
                        finish();
                        break;
                    case 1:
                    case 2:
                        // 专辑或者歌手页面的返回
                        navigateBack();
                        break;
                }
                break;
        }
    }
}
