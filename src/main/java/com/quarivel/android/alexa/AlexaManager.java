/*
 * Runs one voice-assistant session on Android: it records microphone audio, streams it to the AVS
 * client as a speech request, and takes the returned directives through handleResponse or
 * handleItem. enqueue sorts directives into dialog, alert and audio queues; any other namespace
 * goes to a function queue that is drained at once. checkQueue serves the dialog queue first, then
 * alerts, then audio, and processNext decides between that and resuming a paused alarm or player.
 * Player listeners call processNext when an item ends, so each finished item pulls the next.
 * States are reported to InteractionListeners through dispatchState, and a main-looper Handler
 * runs the recording and reply timeouts.
 */
package com.quarivel.android.alexa;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quarivel.android.alexa.alarm.AlarmController;
import com.quarivel.android.alexa.callbacks.ApiCallback;
import com.quarivel.android.alexa.callbacks.AuthStateListener;
import com.quarivel.android.alexa.interfaces.AvsItem;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.alerts.AlertItem;
import com.quarivel.android.alexa.interfaces.alerts.ClearAlertItem;
import com.quarivel.android.alexa.interfaces.alerts.RemoveAlertItem;
import com.quarivel.android.alexa.interfaces.alerts.SetAlertItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.PlayWithTokenItem;
import com.quarivel.android.alexa.interfaces.audioplayer.ReplaceAllPlayItem;
import com.quarivel.android.alexa.interfaces.audioplayer.TemplateItem;
import com.quarivel.android.alexa.interfaces.playback.InterruptItem;
import com.quarivel.android.alexa.interfaces.speaker.ClearItem;
import com.quarivel.android.alexa.interfaces.speaker.StateItem;
import com.quarivel.android.alexa.interfaces.speaker.StopItem;
import com.quarivel.android.alexa.interfaces.speechrecognizer.AuthorizationItem;
import com.quarivel.android.alexa.interfaces.speechrecognizer.ExpectSpeechItem;
import com.quarivel.android.alexa.interfaces.speechsynthesizer.SpeakItem;
import com.quarivel.android.alexa.player.AudioPlayer;
import com.quarivel.android.alexa.player.AudioPlayer.AudioPlayerListener;
import com.quarivel.android.alexa.player.SpeakPlayer;
import com.quarivel.android.alexa.player.SpeakPlayer.SpeakPlayerListener;
import com.quarivel.android.alexa.request.OctetStreamRequestBody;
import com.quarivel.android.alexa.service.DownChannelService;
import com.quarivel.android.alexa.playback.TonePlayer;
import com.quarivel.android.alexa.utility.DebugLog;
import com.quarivel.android.alexa.utility.IdGenerator;
import com.quarivel.android.alexa.utility.ToastUtil;

import ee.ioc.phon.android.speechutils.AudioRecorder;
import ee.ioc.phon.android.speechutils.RawAudioRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;

/**
 * Single shared instance. The queues, the recorder and the flags below are shared by main-looper
 * callbacks, the VAD thread and the recording request bodies.
 */
public class AlexaManager {
    /**
     * Created on the first getInstance call and never cleared here.
     */
    private static AlexaManager instance;
    /**
     * Beeps when recording starts (state 4, and only while no SCO request is active) and again
     * whenever stopRecording releases a recorder.
     */
    private final TonePlayer beepPlayer;
    /**
     * Created on the first reply timeout. Its completion listener calls processNext, so the queues
     * carry on after the tone.
     */
    private TonePlayer sorryTonePlayer;
    private final Context appContext;
    private AvsClient avsClient;
    private ConnectivityManager connectivityManager;
    private RawAudioRecorder recorder;
    private AudioPlayer audioPlayer;
    private SpeakPlayer speakPlayer;
    private AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;
    private DownChannelService downChannelService;
    private ConnectivityReceiver networkReceiver;
    private ServiceConnection serviceConnection;
    /**
     * SpeechSynthesizer and SpeechRecognizer directives, kept in arrival order and always served
     * before alerts and audio.
     */
    private List<AvsItem> dialogQueue = new ArrayList<>();
    /**
     * Alerts directives. A SetAlertItem jumps to the head and everything else is appended.
     */
    private List<AvsItem> alertQueue = new ArrayList<>();
    /**
     * AudioPlayer directives. An InterruptItem jumps to the head so it runs before queued plays.
     */
    private List<AvsItem> audioQueue = new ArrayList<>();
    /**
     * Directives of any other namespace. checkFunctionQueue drains it in the same call that adds
     * to it, so it is empty between calls.
     */
    private List<AvsItem> functionQueue = new ArrayList<>();
    /**
     * Templates keyed by template token, for a later PlayWithTokenItem to look up. resetState and
     * abortAllInteraction empty it.
     */
    private Map<String, TemplateItem> templateMap = new HashMap<>();
    /**
     * Channel level recorded by enqueue: 0 dialog, 1 alert, 2 audio. An alert doesn't move it off
     * 0, and audio doesn't move it off 1.
     */
    private int queueType = -1;
    /**
     * Id of the current voice request. enqueue drops any directive whose id is non-empty and
     * different. It is set to "0000" when a recording is cut short or the reply times out, so late
     * directives of that request stop matching, and to "" by abortAllInteraction.
     */
    private String dialogRequestId = "";
    private final List<InteractionListener> listeners = new ArrayList<>();
    /**
     * Set by the recording-timeout message. createRecordingBody checks it and stops writing audio.
     */
    private boolean recordTimedOut = false;
    /**
     * True while no spoken reply is outstanding. It turns false when a recording starts and true
     * again on a matching directive, a speech failure with no exception, or the reply timeout.
     * While false, isBusyAboveAudioChannel reports busy and processNext won't resume a paused
     * alarm or player.
     */
    private boolean waitingVoiceReply = true;
    /**
     * Set by pauseInteraction. While true, checkQueue and processNext do nothing and the timeout
     * tone is skipped. resumeInteraction and the start methods clear it.
     */
    private boolean forbidInteraction = false;
    /**
     * AuthorizationItem taken from the dialog queue. It is sent with the next sendRecording call
     * and cleared when the speech callback starts.
     */
    private AuthorizationItem pendingAuthorization;
    /**
     * Set by a broadcast that finds no network. The next connected broadcast clears it and asks
     * the down channel to reconnect.
     */
    boolean networkWasDown = false;
    /**
     * Last persistent state. States 1 and 5 are passed on to listeners without being stored. The
     * initial value 2 means idle.
     */
    private int currentState = 2;

    /**
     * Called in registration order by dispatchState and the public methods.
     */
    public interface InteractionListener {
        void onListening();

        void onThinking();

        void onSpeaking();

        void onError();

        void onStartRecording();

        void onStopRecording();

        void onIdle();

        /**
         * Receives the recorder's RMS level in dB from the VAD thread's polling, not the stream
         * volume.
         */
        void onVolumeChanged(float volume);

        /**
         * Receives null when the template is cleared or when no template is stored for a play
         * token.
         */
        void onTemplateUpdated(TemplateItem item);
    }


    // message 0: recording timeout, 2: dialog timeout, 3: playback started
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Recording timeout, armed for 15 s by startDialogRecording. It sets the flag that
            // ends the request body, drops an SCO session started for voice input, then releases
            // the recorder and moves the queues on.
            if (msg.what == 0) {
                recordTimedOut = true;
                DebugLog.debug("[dbg-->Handler] isRecordTimeout=true");
                if (scoStatus == SCO_START) {
                    scoStatus = SCO_IDLE;
                    stopBluetoothSco();
                }
                stopRecording(true);
            } else if (msg.what == 2) {
                // Reply timeout, armed after speech ends and cancelled by
                // setWaitingVoiceReplyComplete when a matching directive arrives. Changing the id
                // discards late directives of that request, and the wait is ended.
                dialogRequestId = "0000";
                waitingVoiceReply = true;
                // The tone plays only when nothing is recording or playing and interaction isn't
                // paused; otherwise processNext runs later through the normal callbacks.
                if (!forbidInteraction && recorder == null && !speakPlayer.isPlaying() && !audioPlayer.isPlaying()) {
                    setState(6);
                    if (sorryTonePlayer == null) {
                        sorryTonePlayer = new TonePlayer(appContext);
                        sorryTonePlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                processNext();
                            }
                        });
                    }

                    sorryTonePlayer.playSound(7, false);
                }
            } else if (msg.what == 3) {
                DebugLog.debug("[dbg-->] WHAT_PLAYBACKSTARTEDEVENT---------------------------------------------------------------------");
                // Resends the started event for the current item, but only while the player still
                // plays and the down channel is bound.
                if (audioPlayer != null && audioPlayer.isPlaying() && downChannelService != null) {
                    sendPlaybackStartedEvent(audioPlayer.getCurrentItem(), audioPlayer);
                }
            }
        }
    };

    /**
     * Turns audio player callbacks into playback events and states. The error and completion paths
     * call processNext, so the next queued item gets its turn.
     */
    private AudioPlayerListener audioPlayerListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] playerPrepared");
            // Playback starts as soon as the item is prepared. Listeners see listening (1) and
            // then speaking (6).
            audioPlayer.start();
            setState(1);
            setState(6);
        }

        @Override
        public void onProgress(AvsItem item, long duration, int percentage) {
        }

        @Override
        public void onDataError(AvsItem item, Exception error) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] dataError");
            // A data error stops the player, reports state 7 and moves on, so one bad stream
            // doesn't block the audio queue.
            audioPlayer.stop();
            setState(7);
            processNext();
        }

        @Override
        public boolean onPlayerError(AvsItem item, int what, int extra) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] playerError");
            audioPlayer.stop();
            setState(7);
            processNext();
            return true;
        }

        @Override
        public void onPlay(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] play");
            if (item != null) {
                sendPlaybackStartedEvent(item, audioPlayer);
            }

            if (isBusyAboveAudioChannel()) {
                audioPlayer.setPlaying(false);
            } else {
                setState(1);
                setState(6);
            }
        }


        @Override
        public void onResume(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] resume");
            if (item != null) {
                // The resumed event carries the player's current position.
                avsClient.sendPlaybackResumedEvent(item, audioPlayer.getCurrentPosition());
            }

            setState(1);
            setState(6);

        }

        @Override
        public void onPause(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] pause");
            // The player is stopped before the paused event, so the reported position is read
            // after the stop.
            audioPlayer.stop();
            if (item != null) {
                avsClient.sendPlaybackPausedEvent(item, audioPlayer.getCurrentPosition());
            }
        }

        @Override
        public void onStop(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] stop");
            // Reports the stop and goes idle (2). Unlike completion, it doesn't call processNext,
            // so queued audio waits for another trigger.
            audioPlayer.stop();
            if (item != null) {
                sendPlaybackStoppedEvent(item, audioPlayer.getCurrentPosition());
            }

            setState(2);
        }

        @Override
        public void onItemComplete(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaAudioPlayer] itemComplete");
            audioPlayer.stop();
            if (item != null) {
                // Reports the finished item, then processNext pulls the next one.
                sendPlaybackFinishedEvent(item, audioPlayer.getCurrentPosition(), audioCallback);
            }
            processNext();
        }


    };

    /**
     * TTS callbacks. setBusy and setIdle drive speakPlayer.isIdleState(), and checkQueue only
     * starts a SpeakItem or AuthorizationItem while that is idle.
     */
    private SpeakPlayerListener speakPlayerListener = new SpeakPlayerListener() {
        @Override
        public void onPrepared(AvsItem item) {

        }

        @Override
        public void onProgress(AvsItem item, long duration, float progress) {

        }

        @Override
        public void onDataError(AvsItem item, Exception error) {
            // Marking the player idle on error lets the dialog queue advance instead of waiting
            // forever on a busy flag.
            speakPlayer.setIdle();
            error.printStackTrace();
            processNext();
        }

        @Override
        public boolean onPlayerError(AvsItem item, int what, int extra) {
            speakPlayer.setIdle();
            processNext();
            return false;
        }

        @Override
        public void onPlay(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaSpeakPlayer] play");
            // Marked busy before anything else, so isBusyAboveAudioChannel holds back queued audio
            // for the whole utterance.
            speakPlayer.setBusy();
            if (item != null) {
                sendPlaybackStartedEvent(item, speakPlayer.getCurrentPosition(), audioCallback);
            }

            setState(1);
            setState(6);
        }

        @Override
        public void onStop(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaSpeakPlayer] stop");
            speakPlayer.setIdle();
            if (item != null) {
                // Reported as finished at position 0. No processNext here.
                sendPlaybackFinishedEvent(item, 0, audioCallback);
            }
        }

        @Override
        public void onItemComplete(AvsItem item) {
            DebugLog.debug("[dbg-->AlexaSpeakPlayer] itemComplete");
            speakPlayer.setIdle();
            if (item != null) {
                // Finished at position 0, then processNext serves the next dialog item or resumes
                // what TTS interrupted.
                sendPlaybackFinishedEvent(item, 0, audioCallback);
            }
            processNext();
        }

    };

    /**
     * scoStatus also takes 1 (set by setBluetoothVoice) and 2 (checked by the receiver). On
     * connect, SCO_START and 2 lead to startListening and 1 to startInteraction(true).
     */
    private static final int SCO_IDLE = -1;
    private static final int SCO_START = 0;
    /**
     * Non-null while an SCO request waits for its state broadcast. startBluetoothSco does nothing
     * while one is registered.
     */
    BluetoothScoReceiver scoReceiver = null;

    private int scoStatus = SCO_IDLE;

    /**
     * Stored by setBluetoothEnabled, which also ends any SCO session when it is disabled.
     */
    boolean bluetoothEnabled = false;

    /**
     * Listens for SCO audio state changes for one request at a time.
     */
    private class BluetoothScoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the CONNECTED state acts. The receiver then unregisters itself, so each
            // startBluetoothSco call starts at most one interaction. A connect that fails ends in
            // DISCONNECTED, which unregisters it too, so the next request asks again.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                // Audio is routed over SCO before the recording that this connection triggers
                // begins.
                audioManager.setBluetoothScoOn(true);

                if (scoStatus == SCO_START || scoStatus == 2) {
                    startListening();
                } else if (scoStatus == 1) {
                    startInteraction(true);
                }
                appContext.unregisterReceiver(this);
                scoReceiver = null;
            } else if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == state && !isInitialStickyBroadcast()) {
                appContext.unregisterReceiver(this);
                scoReceiver = null;
            }
        }
    }

    private void stopBluetoothSco() {
        // Only touches audio routing if SCO is actually on. The pending receiver is dropped either
        // way, so repeated calls do nothing more.
        if (audioManager != null && audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            DebugLog.debug("[dbg-->stopBluetoothSCO]");
        }
        if (scoReceiver != null) {
            appContext.unregisterReceiver(scoReceiver);
            scoReceiver = null;
        }
    }

    /**
     * Does nothing while a request is already pending or there is no AudioManager.
     */
    private void startBluetoothSco() {
        if (audioManager != null && scoReceiver == null) {
            // Ends a running SCO session first, so the new request starts from the normal mode.
            stopBluetoothSco();
            // Registered before the request, so the states of a request that fails at once reach it.
            scoReceiver = new BluetoothScoReceiver();
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            appContext.registerReceiver(scoReceiver, filter);
            audioManager.startBluetoothSco();
            DebugLog.debug("[dbg-->startBluetoothSCO]");
        }
    }

    /**
     * Shared callback for playback and item events. Results and failures are only logged, and
     * failures never change the state.
     */
    private ApiCallback<AvsResponse, Exception> audioCallback = new ApiCallback<AvsResponse, Exception>() {

        @Override
        public void onStart() {
            DebugLog.debug("[dbg-->recordingRequestCallbackEx] start");
        }

        @Override
        public void onSuccess(AvsResponse result) {
            DebugLog.debug("[dbg-->recordingRequestCallbackEx] success result.size()=" + result.size());
        }

        @Override
        public void onFailure(Exception t) {
            if (t != null) {
                t.printStackTrace();
            }
        }

        @Override
        public void onComplete() {

        }
    };

    private ApiCallback<AvsResponse, Exception> speechCallback = new ApiCallback<AvsResponse, Exception>() {

        @Override
        public void onStart() {
            // The stored authorization was attached to this request, so it is dropped once the
            // request starts.
            pendingAuthorization = null;
            DebugLog.debug("[dbg-->recordingRequestCallbackForSpeech] start");
        }

        @Override
        public void onSuccess(AvsResponse result) {
            DebugLog.debug("[dbg-->recordingRequestCallbackForSpeech] success result.size()=" + result.size());
        }

        @Override
        public void onFailure(Exception t) {

            // Failure with an exception: the recorder is released without advancing the queues,
            // and the reply timeout is re-sent to run at once instead of after 15 s, so the tone
            // and reset happen now. Error state 7 follows.
            if (t != null) {
                t.printStackTrace();
                DebugLog.warn("[dbg-->recordingRequestCallbackForSpeech] failure");
                stopRecording(false);
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
                setState(7);
            } else {
                // A failure with no exception is treated as the end of the wait, and the queues
                // move on.
                setWaitingVoiceReplyComplete();
                processNext();
            }
        }

        @Override
        public void onComplete() {

        }
    };


    private AlexaManager(Context context) {
        // The application context is kept, so the singleton holds no activity or service. The beep
        // player exists before init runs.
        this.appContext = context.getApplicationContext();
        beepPlayer = new TonePlayer(appContext);
        init();
    }

    /**
     * Get the singleton instance of {@link AlexaManager}.
     *
     * @param context Any {@link Context} (whether it's a service, activity, etc), the application context is taken from it
     * @return the singleton instance of this {@link AlexaManager}
     */
    public static AlexaManager getInstance(Context context) {
        // Only the first caller's context is used. Later calls return the same instance whatever
        // they pass.
        if (instance == null) {
            instance = new AlexaManager(context);
        }
        return instance;
    }

    private void setState(int state) {
        // State without data. Volume state 9 needs dispatchState, because with null data it
        // notifies nobody.
        dispatchState(state, null);
    }

    // states: 1 listening, 2 idle, 4 start recording, 5 stop recording,
    // 6 speaking, 7 error, 8 thinking, 9 volume change
    private void dispatchState(int state, Object data) {
        // Only states 2, 4, 6, 7, 8 and 9 update currentState. Values outside the listed ones are
        // ignored.
        switch (state) {
            case 1: {
                for (InteractionListener listener : listeners) {
                    listener.onListening();
                }
                break;
            }
            case 2: {
                currentState = state;
                for (InteractionListener listener : listeners) {
                    listener.onIdle();
                }
                break;
            }
            case 4: {
                currentState = state;
                // No beep during an SCO request: startVoiceInput and setBluetoothVoice set a
                // non-idle scoStatus before recording starts.
                if (beepPlayer != null && scoStatus == SCO_IDLE) {
                    beepPlayer.play(8);
                }

                for (InteractionListener listener : listeners) {
                    listener.onStartRecording();
                }
                break;
            }
            case 5: {
                for (InteractionListener listener : listeners) {
                    listener.onStopRecording();
                }
                break;
            }
            case 6: {
                currentState = state;
                for (InteractionListener listener : listeners) {
                    listener.onSpeaking();
                }
                break;
            }
            case 7: {
                currentState = state;
                for (InteractionListener listener : listeners) {
                    listener.onError();
                }
                break;
            }
            case 8: {
                currentState = state;
                for (InteractionListener listener : listeners) {
                    listener.onThinking();
                }
                break;
            }
            case 9: {
                currentState = state;
                // data must be a Float. With no level, listeners aren't called, though the state
                // is still stored.
                if (data != null) {
                    for (InteractionListener listener : listeners) {
                        listener.onVolumeChanged(((Float) data).floatValue());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void adjustVolume(long value) {
        // Relative change: the percentage is added to the current stream volume.
        changeVolume(value, true);
    }

    private void setVolume(long value) {
        // Absolute level as a percentage of the music stream maximum.
        changeVolume(value, false);
    }

    private void changeVolume(long value, final boolean adjust) { // value is a percentage of the maximum volume
        // Example with a maximum of 15: adjusting from 6 by 20 gives 6 + 300/100 = 9, and setting
        // 40 gives 600/100 = 6. Integer division truncates, so 10% of 15 is 1.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        long currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        long targetVolume = 0;
        if (adjust) {
            targetVolume = currentVolume + (value * maxVolume) / 100;
        } else {
            targetVolume = (value * maxVolume) / 100;
        }
        DebugLog.info("[dbg-->setVolume] vol=" + targetVolume);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 16);

        // A set reports its percentage, an adjust the resulting volume as a percentage, and a
        // target of 0 is reported as muted.
        AvsClient.getInstance(appContext).sendVolume(
                adjust ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100L / maxVolume : value,
                targetVolume == 0, null);

        // Toasts need a looper thread, so they are posted to the main looper. The set message
        // shows value / 10 in long arithmetic, so 40 shows as 4.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adjust) {
                    ToastUtil.getInstance().show(appContext, "Volume adjusted.", Toast.LENGTH_LONG);
                } else {
                    ToastUtil.getInstance().show(appContext, "Volume set to: " + value / 10, Toast.LENGTH_LONG);
                }
            }
        });

    }

    private void sendPlaybackStoppedEvent(AvsItem item, long position) {
        // Always uses the shared logging callback.
        avsClient.sendPlaybackStoppedEvent(item, position, audioCallback);
    }

    private void sendPlaybackStartedEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        avsClient.sendPlaybackStartedEvent(item, position, callback);
    }

    private void sendPlaybackStartedEvent(final AvsItem item, final AudioPlayer audioPlayer) {
        // The started event uses the player's position. When that request completes, a playback
        // report follows with the position at that moment.
        sendPlaybackStartedEvent(item, audioPlayer.getCurrentPosition(), new ApiCallback<AvsResponse, Exception>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AvsResponse result) {
                DebugLog.debug("[dbg-->] sendPlaybackStartedEvent4AudioPlayer success");
            }

            @Override
            public void onFailure(Exception t) {
                DebugLog.warn("[dbg-->] sendPlaybackStartedEvent4AudioPlayer failure");
            }

            @Override
            public void onComplete() {
                DebugLog.debug("[dbg-->] sendPlaybackStartedEvent4AudioPlayer complete");
                if (audioPlayer != null) {
                    sendPlaybackReportEvent(item, audioPlayer.getCurrentPosition(), null);
                }
            }
        });
    }

    private void sendItemEvent(AvsItem item) {
        // Sends the directive itself back through the client. enqueue uses this for
        // ReplaceAllPlayItem, which is never queued.
        if (item != null) {
            avsClient.sendItem(item, null);
        }

    }

    private void sendPlaybackReportEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        if (item != null) {
            avsClient.sendPlaybackReportEvent(item, position, callback);
        }
    }

    private void sendPlaybackFinishedEvent(AvsItem item, long position, ApiCallback<AvsResponse, Exception> callback) {
        if (item != null) {
            avsClient.sendPlaybackFinishedEvent(item, position, callback);
        }
    }

    /**
     * 此方法实现消息的优先级
     * 队列类型：（频道类型）
     * dialog（speek、recgnize） > alarm > audio
     *
     * 其他消息不加入频道队列，立即处理
     * @param item
     * @return true if the audio player should move on to the next item
     */
    private boolean enqueue(AvsItem item) {

        // Returned to handleResponse and handleItem, which call audioPlayer.playNext when it is
        // true.
        boolean isClearPlayer = false;

        String itemDialogRequestId = item.getDialogRequestId();

        // Acceptance rule. With the current id "abc", an item with "abc" is taken and ends the
        // reply wait, one with "xyz" is dropped and false is returned, and one with an empty or
        // null id is taken without touching the wait.
        if (TextUtils.isEmpty(itemDialogRequestId) || dialogRequestId.equals(itemDialogRequestId)) {

            if(dialogRequestId.equals(itemDialogRequestId)) {
                setWaitingVoiceReplyComplete();
            }

            if ("SpeechSynthesizer".equals(item.getNamespace()) || "SpeechRecognizer".equals(item.getNamespace())) {
                dialogQueue.add(item);
                queueType = 0;
            } else if ("Alerts".equals(item.getNamespace())) {
                //maintain alerts queue as priority queue
                if (item instanceof SetAlertItem) {
                    alertQueue.add(0, item);
                } else {
                    alertQueue.add(item);
                }
                if(queueType != 0) {
                    queueType = 1;
                }

            } else if ("AudioPlayer".equals(item.getNamespace())) {

                // Clear-all empties the queue and makes the caller advance the player. Clear-queue
                // only empties the queue.
                if(item.shouldClearAll()) {
                    audioQueue.clear();
                    isClearPlayer = true;
                } else if(item.shouldClearQueue()) {
                    audioQueue.clear();
                }

                if(item instanceof ReplaceAllPlayItem) {
                    // Either the item's own clear-all flag or the earlier clear-all asks for the
                    // player to advance. Queued interrupts survive the replace and all other
                    // queued audio is removed.
                    isClearPlayer = ((ReplaceAllPlayItem) item).isClearAll() || isClearPlayer;
                    Iterator<AvsItem> iterator = audioQueue.iterator();
                    while (iterator.hasNext()) {

                        if (!(iterator.next() instanceof InterruptItem)) {
                            iterator.remove();
                        }
                    }

                    sendItemEvent(item);

                } else {
                    if (item instanceof InterruptItem) {
                        audioQueue.add(0, item);
                    } else {
                        audioQueue.add(item);
                    }
                    if(queueType != 1) {
                        queueType = 2;
                    }

                }

            } else {
                // Handled immediately, so these directives never wait behind the channels.
                functionQueue.add(item);
                checkFunctionQueue();

            }
        }

        return isClearPlayer;
    }

    /**
     * check TemplateMap
     * and state info
     */
    private void checkFunctionQueue() {
        // Drains the function queue head first. Each call handles one item, removes it and calls
        // itself again, so recursion depth equals the queue length.
        if (functionQueue.size() > 0) {
            AvsItem item = functionQueue.get(0);

            if("TemplateRuntime".equals(item.getNamespace()) && item instanceof TemplateItem) {
                TemplateItem templateItem = (TemplateItem) item;
                // Templates are stored whatever their dialog id, but listeners are told only while
                // audio is playing. A later PlayWithTokenItem reports a stored template.
                templateMap.put(templateItem.getTemplateToken(), templateItem);
                if(audioPlayer.isPlaying()) {
                    for (InteractionListener listener : listeners) {
                        listener.onTemplateUpdated(templateItem);
                    }
                }
            }


            // Volume and mute directives act only for the current request. Empty-id items reach
            // here through enqueue but act only while the current id is also empty.
            if (dialogRequestId.equals(item.getDialogRequestId())) {

                if (item instanceof ClearItem) {
                    // Item values are percentages for changeVolume. StopItem carries the mute
                    // flag.
                    setVolume(((ClearItem) item).getItem());
                } else if (item instanceof StateItem) {
                    adjustVolume(((StateItem) item).getItem());
                } else if (item instanceof StopItem) {
                    setMute(((StopItem) item).isMuted());
                }

                // 当前没有音频频道在播放,且audioQueue为空，此时应触发处理
                boolean checkChannelPaused = ("PAUSED".equals(audioPlayer.getState()) || AlarmController.getInstance(appContext).isAlarmPaused());
                boolean checkEmptyChannel = (dialogQueue.size() == 0 && alertQueue.size() == 0 && audioQueue.size() == 0);

                DebugLog.info("[dbg-->checkFunctionQueue] checkChannelPaused=" + checkChannelPaused + ", checkEmptyChannel=" + checkEmptyChannel);
                if (checkChannelPaused || checkEmptyChannel) {
                    processNext();
                }
            }

            // remove(Object) drops the first equal entry, which is the head handled above.
            functionQueue.remove(item);

            checkFunctionQueue();
        }

    }

    /**
     * stop audio player or Alarm only
     */
    private void stopAudioOrAlarm() {
        // A playing audio item takes precedence. Alarms are backgrounded only when audio isn't
        // playing.
        if (audioPlayer.isPlaying()) {
            audioPlayer.setPlaying(false);
        } else if (AlarmController.getInstance(appContext).hasPendingAlarms()) {
            AlarmController.getInstance(appContext).onBackground();
        }
    }

    /**
     * 是否音频频道被占用：speakPlayer、recorder、等待回复、重要提醒
     */
    private boolean isBusyAboveAudioChannel() {

        DebugLog.warn("[dbg-->isBusyAboveAudioChannel] speakPlayer.isIdleState()=" + speakPlayer.isIdleState() + ", recorder=" + recorder
                + ", AlarmMgr.getInstance(mAppContext).hasAlarmList()=" + AlarmController.getInstance(appContext).hasPendingAlarms());

        // Busy if TTS isn't idle, a recorder exists, a reply is pending or alarms are pending.
        // After a recording ends, the false waitingVoiceReply keeps queued audio waiting until the
        // reply arrives or times out.
        return !speakPlayer.isIdleState() || recorder != null || !waitingVoiceReply || AlarmController.getInstance(appContext).hasPendingAlarms();
    }

    /**
     * Serves only the head of the highest-priority non-empty queue. Items that must wait stay at
     * the head until a completion callback calls processNext.
     */
    private void checkQueue() {

        if(DebugLog.isDebugEnabled()) {
            DebugLog.debug("[dbg-->checkQueue] avsDialogQueue.size()=" + dialogQueue.size()
                    + ", avsAlertsQueue.size()=" + alertQueue.size()
                    + ", avsAudioQueue.size()=" + audioQueue.size());
        }


        if (forbidInteraction) {
            return;
        }

        if (dialogQueue.size() > 0) {
            AvsItem item = dialogQueue.get(0);
            // ExpectSpeech drops any SCO session, shows thinking and releases the recorder.
            // stopRecording(true) then runs processNext for the next item.
            if (item instanceof ExpectSpeechItem) {
                dialogQueue.remove(0);

                if (scoStatus == SCO_START) {
                    scoStatus = SCO_IDLE;
                    stopBluetoothSco();
                }
                setState(8);
                stopRecording(true);

            } else if (item instanceof AuthorizationItem) {
                // Audio and alarms are silenced at once. The item leaves the queue only once TTS
                // is idle, and until then it blocks the dialog queue.
                stopAudioOrAlarm();

                if (speakPlayer.isIdleState()) {
                    dialogQueue.remove(0);
                    pendingAuthorization = (AuthorizationItem) item;
                    // Broadcasts an action named from the package. The stored item goes out with
                    // the next recording request.
                    appContext.sendBroadcast(new Intent(appContext.getPackageName() + ".action.auth.opera"));
                }

            } else if (item instanceof SpeakItem) {
                // Same gating as authorization: audio stops now, and speech starts once the TTS
                // player is idle.
                stopAudioOrAlarm();

                if (speakPlayer.isIdleState()) {
                    dialogQueue.remove(0);
                    speakPlayer.play(item);
                }
            }

        } else if (alertQueue.size() > 0) {

            AvsItem item = alertQueue.get(0);
            if (item instanceof SetAlertItem) {

                // A SetAlertItem sits at the queue head. It is consumed by ending the reply wait
                // and calling stopAlarm with its token.
                alertQueue.remove(0);

                setWaitingVoiceReplyComplete();
                AlarmController.getInstance(appContext).stopAlarm(item.getToken(), true);
            } else if (item instanceof AlertItem) {

                // 无TTS且无数据采集时才有后续动作
                if ((!speakPlayer.isPlaying() && recorder == null) || AlarmController.getInstance(appContext).hasPendingAlarms()) {
                    alertQueue.remove(0);

                    if (audioPlayer.isPlaying()) {
                        audioPlayer.setPlaying(false);
                    }
                    AlarmController.getInstance(appContext).activateAlarm(item.getToken());
                    AlarmController.getInstance(appContext).playAlarm();
                    setState(1);
                    setState(6);

                } else {
                    AlarmController.getInstance(appContext).deferAlarm(item.getToken());

                }

            } else if (item instanceof ClearAlertItem) {
                // Clearing is immediate, and processNext goes on to the next item in the same call
                // chain.
                AlarmController.getInstance(appContext).clearAlarm();
                alertQueue.remove(0);
                processNext();

            } else if (item instanceof RemoveAlertItem) {
                alertQueue.remove(0);
                // Removal plays the next alarm and silences audio, reporting listening and then
                // speaking.
                AlarmController.getInstance(appContext).playAlarm();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.setPlaying(false);
                }
                setState(1);
                setState(6);

            } else {
                // Unknown alert types are treated like a clear, so they can't block the queue.
                AlarmController.getInstance(appContext).clearAlarm();
                alertQueue.remove(0);
                processNext();
            }

        } else if (audioQueue.size() > 0) {

            AvsItem item = audioQueue.get(0);
            if (item instanceof PlayItem) {

                // While a higher channel is busy the item stays queued. A busy player only
                // triggers the idle check, and the item waits for the player's completion.
                if (!isBusyAboveAudioChannel()) {
                    // 音频频道已空闲
                    if (audioPlayer.isIdle()) {
                        // mAudioPlayer空闲
                        audioQueue.remove(0);
                        audioPlayer.play(item);

                    } else {
                        // mAudioPlayer非空闲
                        checkQueueInteractionIdleState();
                    }

                }

            } else if (item instanceof PlayWithTokenItem) {

                if (!isBusyAboveAudioChannel()) {
                    PlayWithTokenItem playWithToken = (PlayWithTokenItem) item;
                    if (audioPlayer.isIdle()) {
                        // Listeners get the stored template, or null when none is stored, before
                        // playback begins. The template is shown only if one was found.
                        String token = playWithToken.getPlayToken();
                        for(InteractionListener listener : listeners) {
                            listener.onTemplateUpdated(templateMap.get(token));
                        }
                        audioQueue.remove(0);
                        audioPlayer.play(playWithToken);
                        audioPlayer.setShowTemplate(templateMap.get(token) != null);

                    } else {
                        checkQueueInteractionIdleState();
                    }

                }

            } else if (item instanceof InterruptItem) {
                // Interrupts leave the queue whether or not the player can be interrupted now.
                audioQueue.remove(0);
                if (audioPlayer.canInterrupt()) {
                    audioPlayer.interrupt();
                }

            }

        } else {
            // Nothing queued: report idle if nothing else is active.
            checkQueueInteractionIdleState();
        }

    }

    private void setWaitingVoiceReplyComplete() {
        DebugLog.info("[dbg-->setWaitingVoiceReplyComplete2True]");
        // Cancels the pending reply timeout, so its tone and id reset won't run.
        handler.removeMessages(2);
        waitingVoiceReply = true;
    }

    /**
     * Reports idle only when no alarm plays, audio is in a no-playing state, nothing records, TTS
     * is idle and no reply is pending. Each empty branch keeps the current state.
     */
    private void checkQueueInteractionIdleState() {

        DebugLog.warn("[dbg-->checkQueueInteractionIdleState] AlarmMgr.getInstance(mAppContext).isAlarmPlaying()=" + AlarmController.getInstance(appContext).isAlarmPlaying()
                + ", audioPlayer.isNoPlayingState()=" + audioPlayer.isNoPlayingState()
                + ", speakPlayer.isIdleState()=" + speakPlayer.isIdleState() + ", waitingVoiceReplyComplete=" + waitingVoiceReply);

        // 当前不存在鬧鈴、音频、TTS、录音情况
        if (AlarmController.getInstance(appContext).isAlarmPlaying()) {
        } else if (!audioPlayer.isNoPlayingState()) {

        } else if (recorder != null) {

        } else if (!speakPlayer.isIdleState()) {

        } else if (!waitingVoiceReply) {

        } else {
            setState(2);
        }

    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A reconnect is asked for only on a change from down to up. A connected broadcast
            // with no earlier disconnect does nothing.
            if (isNetworkConnected()) {

                if (networkWasDown) {
                    networkWasDown = false;

                    if (downChannelService != null) {
                        DebugLog.warn("[channel-->] 1");
                        // If the service isn't bound at that moment, the flag is still cleared and
                        // no reconnect is made.
                        downChannelService.reconnect();
                    }
                }

            } else {
                networkWasDown = true;
            }
        }

    }

    /**
     * Holds the same monitor as the VAD loop and the synchronized public methods, so the recorder
     * isn't released while the loop reads it. State 5 and timeout cancellation happen even with no
     * recorder.
     */
    private void stopRecording(boolean needCheckQueue) {
        synchronized (this) {
            setState(5);
            handler.removeMessages(0);
            synchronized (this) {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;

                    if (beepPlayer != null) {
                        // The end beep sounds only when a recorder was actually released.
                        beepPlayer.play(9);
                    }
                }
            }

            // Callers pass false when they dispatch their own next state or start recording right
            // after.
            if (needCheckQueue) {
                processNext();
            }
        }
    }

    private void setMute(boolean mute) {
        // Mutes or unmutes the music stream, then reports the flag to the service.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);

        AvsClient.getInstance(appContext).sendMute(mute, null);
    }

    /**
     * Runs once, from the constructor. The down channel isn't bound here; bindDownChannel must be
     * called separately.
     */
    private void init() {

        avsClient = AvsClient.getInstance(appContext, appContext.getString(Resources.Strings.alexa_product_id));
        audioPlayer = AudioPlayer.getInstance(appContext);
        audioPlayer.setListener(audioPlayerListener);
        speakPlayer = SpeakPlayer.getInstance(appContext);
        speakPlayer.setListener(speakPlayerListener);

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Fetched once here; nothing else in this class reads it.
        bluetoothAdapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();

        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {
        // Called again by restart after disconnect has unregistered it.
        networkReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        appContext.registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            appContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Only a connected Wi-Fi or mobile network counts. Other network types give false and block
     * interaction with state 7.
     */
    private boolean isNetworkConnected() {

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifi = (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        boolean isGprs = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED);

        DebugLog.warn("[dbg-->] isWifitrue=" + isWifi + ", isGprstrue=" + isGprs);

        return isWifi || isGprs;
    }

    /**
     * Clears every queue and template, cancels both timeouts, ends SCO and recording (dispatching
     * state 5), and resets both players. The listeners and the client are kept.
     */
    private void resetState() {
        dialogQueue.clear();
        alertQueue.clear();
        audioQueue.clear();

        templateMap.clear();
        functionQueue.clear();

        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(2);
        }
        if (scoStatus != SCO_IDLE) {
            scoStatus = SCO_IDLE;
            stopBluetoothSco();
        }

        stopRecording(false);
        audioPlayer.reset();
        speakPlayer.stop();

    }

    /**
     * Called before each recording so the timeout tone doesn't overlap the microphone.
     */
    private void stopTonePlayer() {
        if (sorryTonePlayer != null) {
            sorryTonePlayer.stop();
        }
    }

    /**
     * Chooses between serving the queues and resuming. Example: audio was paused for TTS, TTS
     * completes, the dialog and alert queues are empty, no alarm is paused and no reply is
     * pending, so the player resumes instead of checking the queues.
     */
    private void processNext() {

        boolean checkQueue = true;
        if (forbidInteraction) {
            checkQueue = false;
        } else if (recorder != null) {
            checkQueue = false;
        } else if (dialogQueue.size() > 0 && !"only_pause".equals(speakPlayer.getState())) {

        } else if (AlarmController.getInstance(appContext).isAlarmPaused()) {
            checkQueue = false;
            // A paused alarm returns only when no reply is pending. Otherwise nothing happens
            // until the wait ends.
            if (waitingVoiceReply) {
                AlarmController.getInstance(appContext).onForeground();
                setState(6);
            }
        } else if (alertQueue.size() > 0) {

        } else if ("PAUSED".equals(audioPlayer.getState())) {
            checkQueue = false;
            if (waitingVoiceReply) {
                audioPlayer.resume();

            }
        }

        if (checkQueue) {
            checkQueue();
        }

    }

    /**
     * 启动VAD模式获取语音数据
     */
    private void startVad() {
        // Listeners see start recording and then listening before the polling thread runs.
        setState(4);
        setState(1);
        new Thread() {
            @Override
            public void run() {
                DebugLog.debug("[dbg-->] startVAD");
                // From here until the reply arrives or times out, queued audio is held back.
                waitingVoiceReply = false;
                RawAudioRecorder current;
                // The field is read once into current, so a release between the null check and
                // getState can't fail. The loop ends when the recorder is released or stops, or
                // when isPausing returns true.
                while ((current = recorder) != null && current.getState() == AudioRecorder.State.RECORDING) {
                    synchronized (AlexaManager.this) {
                        if (recorder != null) {
                            boolean voiceEnd = recorder.isPausing();
                            final Float level = Float.valueOf(recorder.getRmsdb());
                            // Listeners are told on the main thread, like every other state.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchState(9, level);
                                }
                            });

                            if (voiceEnd) {
                                break;
                            }
                        }
                    }
                    try {
                        // About 100 level updates a second are posted to the main looper.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Runs however the loop ended, so a recording cut by the timeout also arms the 15
                // s reply timeout and shows thinking.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scoStatus == SCO_START) {
                            scoStatus = SCO_IDLE;
                            stopBluetoothSco();
                        }
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 15000);
                        setState(8);
                        stopRecording(false);
                        DebugLog.debug("[dbg-->] endVAD");
                    }
                });
            }
        }.start();
    }

    /**
     * Does nothing while a recorder exists. Recording starts before startVad because the VAD loop
     * needs the RECORDING state, and the timeout is armed for 15 s.
     */
    private synchronized void startDialogRecording() {

        stopTonePlayer();
        if (null == recorder) {
            recorder = new RawAudioRecorder(16000);
            recorder.start();
            startVad();

            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 15000);

            // Reset before sendRecording, or the new body would stop at once after a previous
            // timeout.
            recordTimedOut = false;
            // A fresh id before the request, so its directives pass the enqueue check and end the
            // reply wait.
            dialogRequestId = IdGenerator.generateId();
            DebugLog.debug("[dbg-->] mDialogRequestId=" + dialogRequestId);

            avsClient.sendRecording(pendingAuthorization, createRecordingBody(), dialogRequestId, speechCallback, false);

        }
    }

    /**
     * Releasing any earlier recorder first means a new 16000 Hz recorder always starts. It has no
     * VAD thread and no recording timeout, so the body streams until something releases the
     * recorder.
     */
    private synchronized void startSpeechRecording() {

        stopRecording(false);

        stopTonePlayer();

        if (null == recorder) {
            recorder = new RawAudioRecorder(16000);
            recorder.start();
            setState(4);
            setState(1);

            dialogRequestId = IdGenerator.generateId();

            avsClient.sendRecording(pendingAuthorization, createSpeechRecordingBody(), dialogRequestId, speechCallback, true);


        }
    }

    /**
     * Stops TTS, drops queued dialog items and silences audio or backgrounds an alarm. The alert
     * and audio queues are kept.
     */
    private void clearPendingDialog() {
        if (speakPlayer.isPlaying()) {
            speakPlayer.stop();
        }
        dialogQueue.clear();
        stopAudioOrAlarm();
    }

    private OctetStreamRequestBody createRecordingBody() {
        // Streams audio chunks as they are consumed, flushing each one so the service gets audio
        // live. It stops when the recorder is released or stops, or when the timeout flag is set.
        return new OctetStreamRequestBody() {
            @Override
            public void writeTo(BufferedSink sink) throws IOException {

                try {
                    RawAudioRecorder current;
                    while ((current = recorder) != null && current.getState() == AudioRecorder.State.RECORDING) {
                        if (recordTimedOut) {
                            break;
                        } else {
                            sink.write(current.consumeRecording());
                            sink.flush();
                            Thread.sleep(5);
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The request body has finished, so the recording timeout is cancelled.
                handler.removeMessages(0);
            }
        };
    }

    private OctetStreamRequestBody createSpeechRecordingBody() {
        // No timeout check here. Writing ends only when the recorder is released or leaves the
        // RECORDING state.
        return new OctetStreamRequestBody() {
            @Override
            public void writeTo(BufferedSink sink) throws IOException {

                try {
                    RawAudioRecorder current;
                    while ((current = recorder) != null && current.getState() == AudioRecorder.State.RECORDING) {

                        sink.write(current.consumeRecording());
                        sink.flush();

                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void bindDownChannel() {
        // The service reference arrives asynchronously. Until it does, reconnects and the
        // playback-started message skip it.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Cast and assign the background service's local binder
                DownChannelService.LocalBinder binder = (DownChannelService.LocalBinder) service;

                downChannelService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downChannelService = null;
            }
        };

        Intent startIntent = new Intent(appContext, DownChannelService.class);
        appContext.bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void addListener(InteractionListener listener) {
        // No duplicate check: a listener added twice is called twice.
        listeners.add(listener);
    }

    public void signIn(AuthStateListener authorizationListener) {
        this.avsClient.signIn(authorizationListener);
    }

    /**
     * An empty response changes nothing. Otherwise every item is enqueued in order, a clear-all
     * advances the player, and one checkQueue call serves the heads.
     */
    public synchronized void handleResponse(AvsResponse response) {

        if(response.size() == 0) {
            return;
        }
        setState(1);

        for(int i = 0; i < response.size(); i++) {
            if(enqueue(response.get(i))) {
                audioPlayer.playNext();
            }
        }
        checkQueue();
    }

    /**
     * 处理一条 Directive
     */
    public synchronized void handleItem(AvsItem item) {

        // ExpectSpeech skips the listening state, because checkQueue shows thinking for it.
        if(!(item instanceof ExpectSpeechItem)) {
            setState(1);
        }

        if(enqueue(item)) {
            audioPlayer.playNext();
        }
        checkQueue();
    }

    public void startInteraction(boolean wakeword) {

        if (!isNetworkConnected()) {

            setState(7);
        } else {

            forbidInteraction = false;

            // With wakeword, a running recording is ended and treated as answered; otherwise
            // pending dialog is cleared and a speech recording starts.
            if (wakeword) {
                if (null != recorder) {
                    dialogRequestId = "0000";
                    stopRecording(false);
                    setWaitingVoiceReplyComplete();
                    setState(8);
                    processNext();
                } else {
                    clearPendingDialog();
                    stopRecording(false);
                    startSpeechRecording();
                }
            } else {

                // Without wakeword, a reply is marked pending and any recorder is released without
                // starting a new one.
                waitingVoiceReply = false;
                stopRecording(false);
            }
        }
    }

    public void disconnect() {
        // Unbinds the down channel and stops network monitoring, then resets everything. Listeners
        // stay registered.
        if (serviceConnection != null) {
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
            downChannelService = null;
        }
        unregisterNetworkReceiver();
        resetState();
    }

    public void removeListener(InteractionListener listener) {
        // Removes one registration of the listener.
        listeners.remove(listener);

    }

    public void setBluetoothEnabled(boolean enable) {
        bluetoothEnabled = enable;
        if (!enable) {
            stopBluetoothSco();
        }
    }

    /**
     * Between the unbind and the rebind, resetState empties every queue, so queued directives are
     * lost.
     */
    public void restart() {
        disconnect();
        registerNetworkReceiver();
        bindDownChannel();
    }

    public void setBluetoothVoice(boolean start) {

        if (!isNetworkConnected()) {
            setState(7);
        } else {
            // Status 1 makes the SCO receiver call startInteraction(true) once the headset audio
            // connects.
            if (start) {
                stopTonePlayer();
                scoStatus = 1;
                startBluetoothSco();
            } else {
                scoStatus = SCO_IDLE;
                stopBluetoothSco();

                // Ending Bluetooth voice marks a reply pending, arms the 15 s reply timeout and
                // shows thinking while the recorder is released.
                waitingVoiceReply = false;
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 15000);
                setState(8);
                stopRecording(false);
            }
        }
    }

    public void startListening() {
        if (!isNetworkConnected()) {
            setState(7);
        } else {

            forbidInteraction = false;

            // Acts as a toggle: an active recording is ended and the queues move on; otherwise
            // pending dialog is cleared and a VAD recording starts.
            if (null != recorder) {
                dialogRequestId = "0000";
                stopRecording(false);
                setWaitingVoiceReplyComplete();

                processNext();
            } else {
                stopRecording(false);
                clearPendingDialog();
                startDialogRecording();
            }
        }
    }

    public void abortAllInteraction() {
        synchronized (this) {

            DebugLog.debug("[dbg-->abortAllInteraction] mDialogRequestId=" + dialogRequestId);

            // Listener notifications happen only while an id is set, so repeated aborts notify
            // once. The empty id then accepts only directives with no id.
            if (!TextUtils.isEmpty(dialogRequestId)) {
                dialogRequestId = "";
                DebugLog.debug("[dbg-->] abortAllInteraction");
                setState(2);
                setState(5);
                for (InteractionListener listener : listeners) {
                    listener.onTemplateUpdated(null);
                }

            }
            if (scoStatus != SCO_IDLE) {
                scoStatus = SCO_IDLE;
                stopBluetoothSco();
            }

            synchronized (this) {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
            // The alert and function queues and any alarms are left alone.
            dialogQueue.clear();
            audioQueue.clear();
            templateMap.clear();

            templateMap.clear();
            audioPlayer.reset();
            if (speakPlayer.isPlaying()) {
                speakPlayer.stop();
            }

            // Both timeouts are cancelled and the reply wait ends, so no tone or id reset follows
            // the abort.
            handler.removeMessages(0);
            handler.removeMessages(2);
            setWaitingVoiceReplyComplete();
        }
    }

    public synchronized void pauseInteraction() {
        // Blocks the queues until resumeInteraction, and ends recording and pending dialog.
        forbidInteraction = true;
        DebugLog.debug("[dbg-->] pauseInteraction mForbidInteraction=" + forbidInteraction);

        stopRecording(false);
        clearPendingDialog();
    }

    public synchronized void resumeInteraction() {
        forbidInteraction = false;
        DebugLog.debug("[dbg-->] resumeInteractoin mForbidInteraction=" + forbidInteraction);

        // Picks up whatever queued or paused while interaction was blocked.
        processNext();
    }

    public void startVoiceInput() {
        if (!isNetworkConnected()) {
            setState(7);
        } else {
            stopTonePlayer();

            forbidInteraction = false;

            // Ends an active recording. Otherwise an SCO request is made, and recording begins
            // only when the receiver sees the connected state and calls startListening.
            if (null != recorder) {
                scoStatus = SCO_IDLE;
                stopBluetoothSco();

                dialogRequestId = "0000";

                stopRecording(false);
                setWaitingVoiceReplyComplete();

                processNext();
            } else {
                scoStatus = SCO_START;
                startBluetoothSco();
            }
        }

    }

    public void shutdown() {
        // Listeners are told idle, recording stopped and template cleared. All alarms are
        // cancelled and the client is shut down before the local state is reset.
        setState(2);
        setState(5);
        for (InteractionListener listener : listeners) {
            listener.onTemplateUpdated(null);
        }
        AlarmController.getInstance(appContext).cancelAll();
        if (avsClient != null) {
            avsClient.shutdown();
        }

        resetState();
    }

    public void resendState() {
        // Replays the stored state. Replaying 9 notifies no one, because no level is passed.
        setState(currentState);
    }

    public boolean isInRecordingState() {
        // True after start recording (4) or a level update (9), until another stored state
        // replaces it.
        return 9 == currentState || 4 == currentState;
    }

    public boolean isAuthorized() {
        // Asks the AVS client.
        return avsClient.isAuthorized();
    }
}
