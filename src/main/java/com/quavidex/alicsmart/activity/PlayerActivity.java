/*
 * Drives a music player screen on top of the MusicManager singleton. onCreate makes the status bar
 * translucent, binds views, wires listeners, paints the current track, registers a broadcast
 * receiver and starts a once-a-second progress loop on the handler. The receiver repaints on
 * GUI-update, album-update and system volume broadcasts. User actions on the seek bar, the
 * circular volume control, playlist rows and buttons go straight to MusicManager or AudioManager.
 * The screen then relies on the broadcasts and the loop to show the new state rather than updating
 * most views itself. onDestroy undoes the binding, the receiver and the handler work, so nothing
 * may touch the views or the handler afterwards.
 */
package com.quavidex.alicsmart.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.adapter.PlaylistAdapter;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.DurationFormat;
import com.quavidex.alicsmart.common.MediaUtils;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.weidge.CircleSeekBar;
import com.quavidex.csmart.R;
import com.quarivel.android.alexa.AlexaManager;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_artist)
    TextView tvArtist;
    @Bind(R.id.tv_cur_time)
    TextView tvCurTime;
    @Bind(R.id.sb_cur_duration)
    SeekBar sbCurDuration;
    @Bind(R.id.tv_whole_time)
    TextView tvWholeTime;
    @Bind(R.id.circle_volume)
    CircleSeekBar circleVolume;
    @Bind(R.id.lv_playlist)
    ListView lvPlaylist;
    @Bind(R.id.lay_playlist)
    LinearLayout layPlaylist;
    @Bind(R.id.img_album)
    ImageView imgAlbum;
    @Bind(R.id.img_play)
    ImageView imgPlay;
    @Bind(R.id.lay_blur)
    FrameLayout layBlur;
    @Bind(R.id.tv_num)
    TextView tvNum;
    @Bind(R.id.img_playmode)
    ImageView imgPlaymode;
    @Bind(R.id.img_playlist)
    ImageView imgPlaylist;
    @Bind(R.id.img_previous)
    ImageView mIvPrevious;
    @Bind(R.id.img_afterward)
    ImageView mIvAfterward;
    private static final String TAG = PlayerActivity.class.getSimpleName();
    private PlaylistAdapter playlistAdapter;
    private Context context;
    private PlayerReceiver playerReceiver;
    /**
     * Starts empty and is replaced only when the playlist panel is opened; itemClickListener
     * indexes into it, so it must match what the adapter shows.
     */
    private ArrayList<MusicInfo> playlist = new ArrayList<>();
    /**
     * Main-thread handler that runs progressUpdater; it is set to null in onDestroy, so it must
     * not be used after that.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // The translucent status flag lets content draw under the status bar. The transparent
        // spacer added to the decor view, plus fitsSystemWindows on the root, keeps the layout
        // visually below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View statusBarView = createStatusBarView(this);
        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        decorView.addView(statusBarView);
        // Child 0 of the content frame is the root view inflated from activity_player.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Views must be bound before setupViews and updateUi, which dereference them. context is
        // assigned before updateUi because album blurring reads it.
        ButterKnife.bind(this);
        context = this;
        setupViews();
        updateUi();
        // Receiver registration and the first progressUpdater post come last, once views and
        // adapter exist, since both callbacks touch them.
        registerPlayerReceiver();
        handler.post(progressUpdater);
    }

    private View createStatusBarView(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name to size the spacer.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int px = activity.getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, px
        );
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.parseColor("#00000000"));
        return statusBarView;
    }

    private void setSystemVolume(float percent) {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // percent is expected in 0–100. percent / 100 is float division, and the product is
        // truncated: with max 15 and percent 50, 15 × 0.5 = 7.5 becomes volume 7. FLAG_PLAY_SOUND
        // asks the system to play its volume-change sound.
        int vol = (int) (max * (percent / 100));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND);
    }

    private void logMessage(String msg) {
        Log.e(TAG, msg);
    }

    private void setupViews() {
        // Only getCloudMusic() == 1 shows the play-mode and playlist buttons. Any other value
        // hides them, and INVISIBLE keeps their layout space.
        if (CSmartApplication.getInstance().getCloudMusic() != 1) {
            imgPlaymode.setVisibility(View.INVISIBLE);
            imgPlaylist.setVisibility(View.INVISIBLE);
        } else {
            imgPlaymode.setVisibility(View.VISIBLE);
            imgPlaylist.setVisibility(View.VISIBLE);
            // Mode 0 shows ic_loop, 1 shows ic_random and 2 shows ic_single, the same mapping
            // onViewClicked cycles through. Any other value leaves the icon unchanged.
            int mode = MusicManager.getInstance().getPlayMode();
            if (mode == 1) {
                imgPlaymode.setImageResource(R.drawable.ic_random);
            } else if (mode == 0) {
                imgPlaymode.setImageResource(R.drawable.ic_loop);
            } else if (mode == 2) {
                imgPlaymode.setImageResource(R.drawable.ic_single);
            }
        }

        playlistAdapter = new PlaylistAdapter(this);
        lvPlaylist.setAdapter(playlistAdapter);
        lvPlaylist.setOnItemClickListener(itemClickListener);

        sbCurDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is in seconds, because its max is the duration in ms divided
                // by 1000. It is scaled back to ms for formatting; progress 75 formats 75000 ms.
                tvCurTime.setText(DurationFormat.formatDuration(progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress loop while dragging so it does not overwrite the thumb
                // position. onStopTrackingTouch seeks and then restarts the loop.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekTo receives seconds, the same unit that getPosition returns and
                // progressUpdater feeds to setProgress.
                MusicManager.getInstance().seekTo(seekBar.getProgress());
                handler.post(progressUpdater);
            }
        });

        // Both intermediate drag values and the final value set the stream volume, so the volume
        // follows the finger.
        circleVolume.setProgress(getVolumePercent());
        circleVolume.setOnSeekBarChangeListener(new CircleSeekBar.OnVolumeChangeListener() {
            @Override
            public void onStopTrackingTouch(CircleSeekBar circleSeekBar, int progress) {
                setSystemVolume(progress);
            }

            @Override
            public void onProgressChanged(CircleSeekBar circleSeekBar, int progress, boolean first) {
                setSystemVolume(progress);
            }
        });
    }

    /**
     * 更新界面上显示的播放数据
     */
    private void updateUi() {
        // The button visibility is re-evaluated on every refresh because the flag can change
        // between calls; for example, a playlist tap sets it to 1.
        if (CSmartApplication.getInstance().getCloudMusic() != 1) {
            imgPlaymode.setVisibility(View.INVISIBLE);
            imgPlaylist.setVisibility(View.INVISIBLE);
        } else {
            imgPlaymode.setVisibility(View.VISIBLE);
            imgPlaylist.setVisibility(View.VISIBLE);
        }
        // Refreshes the playlist rows whenever playback state is redrawn.
        playlistAdapter.notifyDataSetChanged();
        MusicInfo musicInfo = MusicManager.getInstance().getCurrentMusic();
        if (musicInfo != null) {
            tvTitle.setText(musicInfo.getTitle());
            tvArtist.setText(musicInfo.getArtist());
            if (MusicManager.getInstance().isPlaying()) {
                imgPlay.setImageResource(R.drawable.ic_pause);
            } else {
                imgPlay.setImageResource(R.drawable.ic_paly);
            }

            //先显示本地图片
            if (musicInfo.getBitmap() != null) {
                imgAlbum.setImageBitmap(musicInfo.getBitmap());
                MediaUtils.blurBackground(context, musicInfo.getBitmap(), layBlur);
            } else {
                // Without a local bitmap, loadAlbumArt is handed the whole track so it can fill
                // both the album image and the blurred background.
                MediaUtils.loadAlbumArt(this, musicInfo, imgAlbum, layBlur);
            }
            // Previous and next follow what the track reports, and play is enabled only while a
            // track exists.
            mIvPrevious.setEnabled(musicInfo.isPreviousEnable());
            mIvAfterward.setEnabled(musicInfo.isNextEnable());
            imgPlay.setEnabled(true);
        } else {
            // With no track, art is requested for null, then the default album image is set
            // directly and all three transport buttons are disabled.
            MediaUtils.loadAlbumArt(context, null, imgAlbum, layBlur);
            tvTitle.setText("");
            tvArtist.setText("");
            tvCurTime.setText("--:--");
            tvWholeTime.setText("--:--");
            imgPlay.setImageResource(R.drawable.ic_paly);
            imgAlbum.setImageResource(R.drawable.album_default);
            mIvPrevious.setEnabled(false);
            mIvAfterward.setEnabled(false);
            imgPlay.setEnabled(false);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Aborts any ongoing Alexa interaction and sets the cloud music flag to 1, which makes
            // the play-mode and playlist buttons visible on the next updateUi.
            AlexaManager.getInstance(PlayerActivity.this).abortAllInteraction();
            CSmartApplication.getInstance().setCloudMusic(1);
            // Uses the row id as the index into playlist, so this relies on ids from
            // PlaylistAdapter matching positions in playlist.
            int index = (int) id;
            MusicInfo musicInfo = playlist.get(index);
            String curUrl = MusicManager.getInstance().getCurrentUrl();
            String url = musicInfo.getUrl();
            MusicManager.getInstance().setCurrentIndex(index);
            // Tapping the track whose URL is already current toggles pause/play instead of
            // restarting it. If curUrl is null, equals returns false and the selected track starts
            // from the beginning.
            if (url.equals(curUrl)) {
                if (MusicManager.getInstance().isPlaying()) {
                    MusicManager.getInstance().pause();
                } else {
                    MusicManager.getInstance().play();
                }
            } else {
                MusicManager.getInstance().playCurrentTrack();
            }
        }
    };

    /**
     * Repaints time, seek bar and play icon once per second for the activity's lifetime. When no
     * track is current, it shows "--:--" for both times.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            MusicInfo musicInfo = MusicManager.getInstance().getCurrentMusic();
            if (musicInfo != null) {
                // getPosition is in seconds, scaled by 1000 for display and used raw as seek bar
                // progress, while getDuration is in ms. For example, a duration of 215000 gives a
                // max of 215, and a position of 60 formats 60000 ms.
                tvCurTime.setText(DurationFormat.formatDuration(MusicManager.getInstance().getPosition() * 1000));
                tvWholeTime.setText(DurationFormat.formatDuration(musicInfo.getDuration()));
                // The max is set before the progress so that a position beyond the previous max is
                // not clamped by the SeekBar.
                sbCurDuration.setMax((int) (musicInfo.getDuration() / 1000));
                if (MusicManager.getInstance().isPlaying()) {
                    imgPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    imgPlay.setImageResource(R.drawable.ic_paly);
                }
                sbCurDuration.setProgress(MusicManager.getInstance().getPosition());
            } else {
                tvCurTime.setText("--:--");
                tvWholeTime.setText("--:--");
            }
            // Always re-posts itself, so the loop runs until its callbacks are removed during a
            // drag or in onDestroy.
            handler.postDelayed(this, 1000);
        }
    };

    private void registerPlayerReceiver() {
        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        //音乐状态变化更新界面
        filter.addAction(Constants.ACTION_UPDATE_GUI);
        //更新歌节封面
        filter.addAction(Constants.ACTION_UPDATE_ALBUM);
        //系统音量变化
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered in onCreate and unregistered in onDestroy, so broadcasts reach the views only
        // while they are bound.
        registerReceiver(playerReceiver, filter);
    }

    class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                updateUi();
            } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                // Volume changes made elsewhere, such as with hardware keys, are synced into the
                // circular control.
                logMessage("volume: " + getVolumePercent());
                circleVolume.setProgress(getVolumePercent());
            } else if (action.equals(Constants.ACTION_UPDATE_ALBUM)) {
                // With no track or no bitmap, falls back to album_default, decoded once for the
                // image view and again as the blur source.
                MusicInfo musicInfo = MusicManager.getInstance().getCurrentMusic();
                if (musicInfo != null && musicInfo.getBitmap() != null) {
                    imgAlbum.setImageBitmap(musicInfo.getBitmap());
                    MediaUtils.blurBackground(PlayerActivity.this.context, musicInfo.getBitmap(), layBlur);
                } else {
                    imgAlbum.setImageBitmap(BitmapFactory.decodeResource(PlayerActivity.this.getResources(), R.drawable.album_default));
                    MediaUtils.blurBackground(PlayerActivity.this.context, BitmapFactory.decodeResource(PlayerActivity.this.getResources(), R.drawable.album_default), layBlur);
                }
            }
        }
    }

    /**
     * Single handler for every clickable view, dispatched by id; these are the same ids the binder
     * attaches listeners to.
     */
    @OnClick({R.id.img_play, R.id.img_previous, R.id.img_afterward,
            R.id.img_playmode, R.id.img_playlist, R.id.tv_close, R.id.lay_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                PlayerActivity.this.finish();
                break;
            case R.id.img_play:
                // Only asks MusicManager to toggle playback; the play icon changes through
                // progressUpdater within a second or through a GUI broadcast.
                if (!MusicManager.getInstance().isPlaying()) {
                    MusicManager.getInstance().play();
                } else {
                    MusicManager.getInstance().pause();
                }
                break;
            case R.id.img_previous:
                MusicManager.getInstance().playPrevious();
                break;
            case R.id.img_afterward:
                MusicManager.getInstance().playNext();
                break;
            case R.id.img_playmode:
                // Cycles the mode 0 → 1 → 2 → 0 unless the cloud music flag is 2, and updates the
                // icon immediately.
                if (CSmartApplication.getInstance().getCloudMusic() != 2) {
                    int mode = MusicManager.getInstance().getPlayMode();
                    if (mode == 0) {
                        MusicManager.getInstance().setPlayMode(1);
                        imgPlaymode.setImageResource(R.drawable.ic_random);
                    } else if (mode == 1) {
                        MusicManager.getInstance().setPlayMode(2);
                        imgPlaymode.setImageResource(R.drawable.ic_single);
                    } else if (mode == 2) {
                        MusicManager.getInstance().setPlayMode(0);
                        imgPlaymode.setImageResource(R.drawable.ic_loop);
                    }
                }
                break;
            case R.id.img_playlist:
                // Reloads the list from MusicManager on each open so that itemClickListener
                // indexes the same list the adapter shows. A null or empty list leaves the adapter
                // data unchanged and shows "(0)".
                playlist = MusicManager.getInstance().getPlaylist();
                if (playlist == null || playlist.size() == 0) {
                    tvNum.setText(getResources().getString(R.string.playlist_num, "(0)"));
                } else {
                    playlistAdapter.setData(playlist);
                    tvNum.setText(getResources().getString(R.string.playlist_num, "(" + playlist.size() + ")"));
                    playlistAdapter.notifyDataSetChanged();
                }
                // The panel slides in, then becomes visible; tv_close and onBackPressed reverse
                // this with the slide-to-bottom animation.
                Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.ani_slide_to_top);
                layPlaylist.startAnimation(animation);
                layPlaylist.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_close:
                Animation disAppearAnimation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.ani_slide_to_bottom);
                layPlaylist.startAnimation(disAppearAnimation);
                layPlaylist.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds views and unregisters the receiver. removeCallbacksAndMessages(null) then drops
        // all pending handler work, including progressUpdater, before handler and context are set
        // to null.
        ButterKnife.unbind(this);
        unregisterReceiver(playerReceiver);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        context = null;
    }

    private int getVolumePercent() {
        AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division keeps the fraction: volume 7 of max 15 gives 0.4667, returned as 46 after
        // truncation.
        float f = audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
        return (int) (f * 100);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit uses activity_finish_down with no enter animation; the call is made right after
        // super.finish().
        overridePendingTransition(0, R.anim.activity_finish_down);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open playlist panel; only when the panel is not visible does back
        // leave the screen.
        if (layPlaylist.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(PlayerActivity.this, R.anim.ani_slide_to_bottom);
            layPlaylist.startAnimation(animation);
            layPlaylist.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
