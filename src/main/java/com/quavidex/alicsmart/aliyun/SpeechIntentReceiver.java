/*
 * Turns media-button broadcasts into music commands, acting only on key-up events. Stop and pause
 * pause playback, next and previous call playNext and playPrevious, and play-pause is only logged.
 * A play key does not start music at once; it schedules playback 500 ms later, and a pause key
 * inside that window sets ignorePlay so the pending play is skipped. The timing state is static,
 * so all receiver instances share it, and both delayed tasks run on the looper of the thread that
 * called onReceive.
 */
package com.quavidex.alicsmart.aliyun;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.quavidex.alicsmart.media.MusicManager;
import com.quarivel.android.alexa.AlexaManager;

@SuppressLint("InlinedApi")
public class SpeechIntentReceiver extends BroadcastReceiver {

    private static final String TAG = SpeechIntentReceiver.class.getSimpleName();
    /**
     * Time of the last play key, reset to 0 when a pause consumes it.
     */
    private static long lastPlayTime = 0;
    /**
     * Time the play-then-pause gesture last matched; a new match needs more than 3000 ms since
     * then.
     */
    private static long lastGestureTime = 0;
    private static boolean playEnabled = false;
    /**
     * Set by a pause for 1000 ms; while it is set, a pending delayed play does nothing.
     */
    private static boolean ignorePlay = false;

    private void log(String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent == null) {
            log("intent is null");
        } else {
            log("onReceive: " + intent.getAction());
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                if (intent.getExtras() == null) {
                } else {
                    KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                    if (keyEvent == null) {

                    } else {
                        // Acting on key-up only gives one handling per press, since the matching
                        // down event carries the same key code.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            log("keyEvent: " + keyEvent.getKeyCode());

                            switch (keyEvent.getKeyCode()) {
                                case KeyEvent.KEYCODE_MEDIA_STOP:
                                    log("KEYCODE_MEDIA_STOP");
                                    MusicManager.getInstance().pause();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_NEXT:
                                    log("KEYCODE_MEDIA_NEXT");
                                    MusicManager.getInstance().playNext();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                                    log("KEYCODE_MEDIA_PREVIOUS");
                                    MusicManager.getInstance().playPrevious();
                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                                    log("KEYCODE_MEDIA_PLAY_PAUSE");

                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                    log("KEYCODE_MEDIA_PAUSE");
                                    long time = System.currentTimeMillis();
                                    ignorePlay = true;
                                    // Clears ignorePlay after 1000 ms, so a delayed play that
                                    // fires before then is skipped.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            ignorePlay = false;
                                        }
                                    }, 1000);
                                    log("time:" + time);
                                    log("lastTime:" + lastPlayTime);
                                    log("playkeyTime:" + lastGestureTime);
                                    log("isPlayEnable:" + playEnabled);
                                    MusicManager.getInstance().pause();
                                    // Example: play at 10000, pause at 10600 and last gesture at
                                    // 5000 give 600 < 1000 and 5600 > 3000, and playEnabled is
                                    // true, so the match is logged and lastGestureTime becomes
                                    // 10600.
                                    if (time - lastPlayTime < 1000 && time - lastGestureTime > 3000 && playEnabled) {
                                        log("play+pause:operaSpeech");
                                        lastGestureTime = time;
                                    }
                                    // Clearing both values means a second pause with no new play
                                    // cannot match again.
                                    lastPlayTime = 0;
                                    playEnabled = false;

                                    break;
                                case KeyEvent.KEYCODE_MEDIA_PLAY:
                                    log("KEYCODE_MEDIA_PLAY");
                                    playEnabled = true;
                                    lastPlayTime = System.currentTimeMillis();

                                    // a pause arriving within this delay cancels the play
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            // A pause 200 ms after play has set ignorePlay, so
                                            // nothing plays at 500 ms; otherwise any assistant
                                            // interaction is aborted before music starts. The flag
                                            // is cleared in both cases.
                                            if (!ignorePlay) {
                                                AlexaManager.getInstance(context).abortAllInteraction();
                                                MusicManager.getInstance().play();
                                            }
                                            ignorePlay = false;
                                        }
                                    }, 500);

                                    break;
                            }
                        }
                    }
                }
            }
        }

    }
}
