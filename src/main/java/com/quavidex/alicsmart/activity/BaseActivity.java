/*
 * Provides the shared frame for the app's screens. onCreate sets a common layout, paints a bar
 * behind the translucent status bar, inflates the subclass layout into a container, binds it with
 * ButterKnife, and wires a mini player bar and a mic button. A handler loop refreshes playback
 * progress every second, a receiver reacts to GUI, album and voice-session broadcasts, and an
 * AlexaManager listener drives VoiceChromeView on the main thread. Everything registered in
 * onCreate is released in onDestroy.
 */
package com.quavidex.alicsmart.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.common.ClickUtils;
import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.common.MediaUtils;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.weidge.ToastDialogFragment;
import com.quavidex.csmart.R;
import com.umeng.analytics.MobclickAgent;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.view.VoiceChromeView;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private LinearLayout playerLayout;
    private TextView nameText, artistText;
    private ImageView albumImage, playButton,micButton;
    private ProgressBar progressBar;
    private ViewGroup contentContainer;
    private ActionReceiver actionReceiver;
    private VoiceChromeView voiceChromeView;
    /**
     * Message code for volume levels, so handleMessage can tell them apart; the progress loop on
     * the same handler uses post instead.
     */
    private final int volumeWhat = 103;
    /**
     * Time in milliseconds of the last accepted mic tap; starting at 0 lets the first tap always
     * pass the 3-second gate.
     */
    private long lastClickTime = 0;
    /**
     * URL from the current MusicInfo, set by updateMusicInfo and emptied when no track is present.
     */
    private String currentUrl = "";
    private boolean enabled = false;

    /**
     * Layout inflated into the shared content container by onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Read once in onCreate to show or hide the mini player bar.
     */
    protected abstract boolean shouldShowPlayer();

    /**
     * Called from onCreate and paired with unregisterVoiceListener in onDestroy; both pass the
     * same voiceListener instance.
     */
    protected void registerVoiceListener() {
        AlexaManager.getInstance(this).addListener(voiceListener);
    }

    protected void unregisterVoiceListener() {
        AlexaManager.getInstance(this).removeListener(voiceListener);
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so it runs on the main
     * thread; it applies mic input levels and also hosts the progress loop.
     */
    private Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case volumeWhat:

                    // msg.obj holds the boxed Float from onVolumeChanged, and the cast unboxes it.
                    float volumeLevel = (float) msg.obj;
                    voiceChromeView.setInputLevel(volumeLevel);
                    break;
            }
        }
    };
    /**
     * Updates the mini player and reposts itself every 1000 ms, so it runs from its first post in
     * onCreate until onDestroy clears the handler.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            MusicInfo info = MusicManager.getInstance().getCurrentMusic();
            if (info != null) {
                // The duration is in milliseconds and the bar max is in seconds, so 215000 ms
                // gives a max of 215.
                int duration = (int) (info.getDuration() / 1000);
                progressBar.setMax(duration);
                progressBar.setProgress(MusicManager.getInstance().getPosition());
                if (MusicManager.getInstance().isPlaying()) {
                    playButton.setImageResource(R.drawable.music_pause);
                } else {
                    playButton.setImageResource(R.drawable.music_play);
                }
            } else {
                // With no track, the bar resets to 0 and the button shows play.
                progressBar.setProgress(0);
                playButton.setImageResource(R.drawable.music_play);
            }
            volumeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Builds a plain view as tall as the system status_bar_height dimension, with a fixed
     * background color; once added to the decor view, it sits behind the translucent status bar.
     */
    private static View createStatusBarView(Activity activity) {
        // 绘制一个和状态栏一样高的矩形
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(Color.parseColor("#0186DB"));//设置状态栏的颜色
        return statusBarView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base layout is set first, then the status bar view is added, then the subclass
        // layout is placed in R.id.content and bound, so subclasses can use their fields right
        // after super.onCreate.
        setContentView(R.layout.activity_base);
        registerActionReceiver();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View statusBarView = createStatusBarView(this);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(statusBarView);


        //根据状态栏高度设置布局的paddingTop高度
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        contentContainer = (ViewGroup) findViewById(R.id.content);
        // Inflated with a null parent and then added to contentContainer; ButterKnife.bind
        // searches only this subtree.
        final View content = View.inflate(this, getLayoutId(), null);
        contentContainer.addView(content);
        ButterKnife.bind(this, content);
        playerLayout = (LinearLayout) findViewById(R.id.lay_player);
        nameText = (TextView) findViewById(R.id.tv_name);
        artistText = (TextView) findViewById(R.id.tv_artist);
        albumImage = (ImageView) findViewById(R.id.img_album);
        playButton = (ImageView) findViewById(R.id.img_play);
        micButton = (ImageView) findViewById(R.id.img_ctr);
        progressBar = (ProgressBar) findViewById(R.id.pb_curpos);
        voiceChromeView = (VoiceChromeView) findViewById(R.id.voiceChromeView);
        // Runs once after the first layout: it shows listening at once if AlexaManager is already
        // recording, asks for resendState, then removes itself so later layouts do not repeat
        // this.
        voiceChromeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (AlexaManager.getInstance(BaseActivity.this).isInRecordingState()) {
                    voiceChromeView.showListeningAtOnce();
                }
                AlexaManager.getInstance(BaseActivity.this).resendState();
                voiceChromeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Restores the mic icon from the app-wide isDuringAlex flag, so a screen opened during a
        // session shows the animation.
        updateMicIcon();
        if (shouldShowPlayer()) {
            playerLayout.setVisibility(View.VISIBLE);
        } else {
            playerLayout.setVisibility(View.GONE);
        }
        // The debounced listener filters rapid repeat taps before opening PlayerActivity.
        playerLayout.setOnClickListener(new ClickUtils.DebouncedClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(BaseActivity.this, PlayerActivity.class));
            }
        });
        micButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // CSmartApplication tracks this activity until onDestroy removes it.
        CSmartApplication.getInstance().addActivity(this);
        volumeHandler.post(progressUpdater);

        registerVoiceListener();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields, unregisters the receiver from onCreate, drops the progress loop
        // and any pending volume messages (null removes all of them), then detaches the voice
        // listener.
        super.onDestroy();
        ButterKnife.unbind(this);
        unregisterReceiver(actionReceiver);
        CSmartApplication.getInstance().removeActivity(this);
        volumeHandler.removeCallbacksAndMessages(null);
        unregisterVoiceListener();
    }

    /**
     * Copies the current MusicManager track into the player bar; with no track it shows the app
     * name in both texts, resets the art and disables the play button.
     */
    private void updateMusicInfo() {
        MusicInfo info = MusicManager.getInstance().getCurrentMusic();
        logMessage("updateGui: " + info);

        if (info != null) {
            nameText.setText(info.getTitle());
            artistText.setText(info.getArtist());
            currentUrl = info.getUrl();
            // A bitmap already on the track is used directly; otherwise MediaUtils.loadAlbumArt is
            // asked to load art into albumImage.
            if (info.getBitmap() != null) {
                albumImage.setImageBitmap(info.getBitmap());
            } else {
                MediaUtils.loadAlbumArt(this, info, albumImage, null);
            }

            if (MusicManager.getInstance().isPlaying()) {
                playButton.setImageResource(R.drawable.music_pause);
            } else {
                playButton.setImageResource(R.drawable.music_play);
            }
            playButton.setEnabled(true);
        } else {
            currentUrl = "";
            MediaUtils.loadAlbumArt(this, null, albumImage, null);
            nameText.setText(R.string.app_name);
            artistText.setText(R.string.app_name);
            playButton.setImageResource(R.drawable.music_play);
            playButton.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        overridePendingTransition(0, 0);//关掉默认的activity切换动画

    }

    private void logMessage(String message) {
        Log.e(TAG, message);
    }

    /**
     * Registered once in onCreate and unregistered in onDestroy, so broadcasts still arrive while
     * the activity is paused.
     */
    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_UPDATE_GUI);
        filter.addAction(Constants.ACTION_UPDATE_ALBUM);
        filter.addAction(Constants.ACTION_STOP_MEDIA);
        filter.addAction(Constants.ACTION_UPDATE_DEVICE);
        filter.addAction(Constants.ACTION_ALEXA_START);
        filter.addAction(Constants.ACTION_ALEXA_END);
        filter.addAction(Constants.ACTION_LOGIN_LOGOUT);
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Each live BaseActivity owns one receiver, so a single broadcast updates every open screen;
     * actions without a matching branch do nothing.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            logMessage("action: " + action.toString());
            if (action.equals(Constants.ACTION_UPDATE_GUI)) {
                updateMusicInfo();
            } else if (action.equals(Constants.ACTION_UPDATE_ALBUM)) {
                MusicInfo info = MusicManager.getInstance().getCurrentMusic();
                if (info != null && info.getBitmap() != null) {
                    albumImage.setImageBitmap(info.getBitmap());
                } else {
                    albumImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.album_default));
                }
            } else if (action.equals(Constants.ACTION_LOGIN_LOGOUT)) {
                // A login change resets the mic icon and clears the app-wide session flag.
                micButton.setImageResource(R.drawable.mic_bg_selector);
                CSmartApplication.getInstance().setDuringAlex(false);
            } else if (action.equals(Constants.ACTION_ALEXA_START)) {
                // ACTION_ALEXA_START is sent by startRecordingUi, so this branch repeats the
                // animation on every open screen, including the sender.
                CSmartApplication.getInstance().setDuringAlex(true);
                micButton.setImageResource(R.drawable.anim_speech);
                ((AnimationDrawable) micButton.getDrawable()).start();
            } else if (action.equals(Constants.ACTION_ALEXA_END)) {
                CSmartApplication.getInstance().setDuringAlex(false);
                micButton.setImageResource(R.drawable.mic_bg_selector);
            }
        }
    }

    /**
     * A single instance, so the add and remove calls refer to the same object.
     */
    private VoiceListener voiceListener = new VoiceListener();

    /**
     * Interaction listener registered with the Alexa manager.
     */
    private class VoiceListener implements AlexaManager.InteractionListener {
        // speech recognition started
        @Override
        public void onListening() {
            logMessage("startSpeechRecognition");
            // Callbacks move to the main thread with runOnUiThread, so view and MusicManager calls
            // run there whatever thread calls back; this pause pairs with resumeForVoice in
            // onIdle.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MusicManager.getInstance().pauseForVoice();
                }
            });
        }

        // speech recognition ended
        @Override
        public void onIdle() {
            logMessage("endSpeechRecognition");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MusicManager.getInstance().resumeForVoice();
                    voiceChromeView.showIdle();
                }
            });
        }

        // recording started
        @Override
        public void onStartRecording() {
            logMessage("recordStart");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // startRecordingUi sets the session flag and broadcasts ACTION_ALEXA_START
                    // before the listening visual appears.
                    startRecordingUi();
                    voiceChromeView.showListening();
                }
            });
        }

        // recording finished
        @Override
        public void onStopRecording() {
            logMessage("recordFinish");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The ACTION_ALEXA_END broadcast inside stopRecordingUi is what clears the
                    // session flag in each receiver; ACTION_STOP_OPERA is sent after it.
                    stopRecordingUi();
                    sendBroadcast(new Intent(Constants.ACTION_STOP_OPERA));
                }
            });
        }

        // waiting for the response
        @Override
        public void onThinking() {
            logMessage("thinking");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voiceChromeView.showThinking();
                }
            });
        }

        // response is being spoken
        @Override
        public void onSpeaking() {
            logMessage("speaking");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Speaking and error both reset the mic through stopRecordingUi before showing
                    // their own state.
                    stopRecordingUi();
                    voiceChromeView.showSpeaking();
                }
            });
        }

        // interaction failed
        @Override
        public void onError() {
            logMessage("error");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRecordingUi();
                    voiceChromeView.showError();
                }
            });
        }

        // volume level while recording
        @Override
        public void onVolumeChanged(float value) {
            // Unlike the other callbacks, this sends a message to volumeHandler instead of using
            // runOnUiThread; handleMessage applies the level on the main thread.
            Message message = volumeHandler.obtainMessage();
            message.what = volumeWhat;
            message.obj = value;
            message.sendToTarget();
        }

        // player info template received
        @Override
        public void onTemplateUpdated(final TemplateItem template) {
            logMessage("playerInfo");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A null template clears the current track; a template without art or sources
                    // leaves the current track as it was.
                    if (template != null) {
                        Directive.Content cont = template.getContent();
                        Directive.Art art = cont.getArt();
                        if (art != null) {
                            List<Directive.Sources> sources = art.getSources();
                            if (sources != null && sources.size() > 0) {
                                String url = null;
                                if (sources != null && sources.size() > 0) {
                                    // Takes the last source in the list, so with three sources it
                                    // reads index 2.
                                    url = sources.get(sources.size() - 1).getUrl();
                                }
                                // Ids are -1 and the length comes from
                                // getMediaLengthInMilliseconds, the millisecond duration that
                                // progressUpdater divides by 1000.
                                MusicInfo info = new MusicInfo(-1L, -1L, cont.getTitle(), "",
                                        cont.getMediaLengthInMilliseconds(), "", cont.getTitleSubtext1(), url, null);
                                CSmartApplication.getInstance().setCloudMusic(2);
                                MusicManager.getInstance().setCurrentMusic(info);
                                // The PREVIOUS and NEXT flags are set on the info object after it
                                // was passed to setCurrentMusic; other control names are ignored.
                                List<Directive.Controls> controlsList = template.getControls();
                                if (controlsList != null && controlsList.size() > 0) {
                                    for (Directive.Controls control : controlsList) {
                                        if ("PREVIOUS".equals(control.getName())) {
                                            info.setPreviousEnable(control.isEnabled());
                                        } else if ("NEXT".equals(control.getName())) {
                                            info.setNextEnable(control.isEnabled());
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        MusicManager.getInstance().setCurrentMusic(null);
                    }
                }
            });
        }
    }

    /**
     * Only resets the icon here; the session flag is cleared by the ACTION_ALEXA_END branch of
     * each receiver.
     */
    private void stopRecordingUi() {
        micButton.setImageResource(R.drawable.mic_bg_selector);
        sendBroadcast(new Intent(Constants.ACTION_ALEXA_END));
    }

    private void startRecordingUi() {
        CSmartApplication.getInstance().setDuringAlex(true);
        micButton.setImageResource(R.drawable.anim_speech);
        ((AnimationDrawable) micButton.getDrawable()).start();
        sendBroadcast(new Intent(Constants.ACTION_ALEXA_START));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_ctr:
                long currentTimeMillis = System.currentTimeMillis();
                // Taps within 3000 ms of the last accepted one are dropped: after a tap accepted
                // at 10000, a tap at 12000 is ignored and one at 13500 passes. lastClickTime moves
                // only on the authorized path, so while unauthorized, every tap that passes the
                // gate opens AlexaActivity.
                if (currentTimeMillis - lastClickTime > 3 * 1000) {
                    if (AlexaManager.getInstance(this).isAuthorized()) {
                        logMessage("operaSpeech");
                        // Without a device, a ToastDialogFragment shows toast_no_device; with one,
                        // ACTION_START_CLICK is broadcast. Either way, the tap counts as accepted.
                        if (!CSmartApplication.getInstance().getHasDevice()) {
                            ToastDialogFragment toast = new ToastDialogFragment();
                            Bundle args = new Bundle();
                            args.putString(Constants.INTENT_TOAST, getString(R.string.toast_no_device));
                            toast.setArguments(args);
                            toast.show(getSupportFragmentManager(), "");
                        } else {
                            sendBroadcast(new Intent(Constants.ACTION_START_CLICK));
                        }
                        lastClickTime = currentTimeMillis;
                    } else {
                        startActivity(new Intent(this, AlexaActivity.class));
                    }
                }
                break;
            case R.id.img_play:
                // Toggles based on MusicManager's current state; the icon changes on the next
                // progressUpdater tick or GUI broadcast.
                if (!MusicManager.getInstance().isPlaying()) {
                    MusicManager.getInstance().play();
                } else {
                    MusicManager.getInstance().pause();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Reads the app-wide flag so the mic icon state carries across screens.
     */
    private void updateMicIcon() {

        if (CSmartApplication.getInstance().isDuringAlex()) {

            micButton.setImageResource(R.drawable.anim_speech);

            ((AnimationDrawable) micButton.getDrawable()).start();
        } else {
            micButton.setImageResource(R.drawable.mic_bg_selector);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 105) {//录音
            // Shows one toast per denied result, so two denied permissions give two long toasts.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showLongToastRes(R.string.permissions_record);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the player bar each time the screen returns to the foreground.
        updateMusicInfo();
    }
}
