/*
 * Schedules, stores and sounds alerts. setAlarm reports success to the service through AvsClient,
 * books a wake-up with AlarmManager, saves the alarm list as JSON in shared preferences and
 * downloads the alarm's audio assets into a private directory. When an alarm is due, activateAlarm
 * queues its token and, if nothing else is sounding, plays the assets through a MediaPlayer or
 * falls back to a built-in sound. The completion listeners count loops and restart each pass
 * through startAlarm, sometimes after a delayed handler message. When the loops run out they hand
 * over to the next queued token, or clear the alert, through AlexaManager. stopAlarm undoes all of
 * this: the wake-up intent, the notification, playback, the stored entry and the asset files.
 */
package com.quarivel.android.alexa.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.AvsClient;
import com.quarivel.android.alexa.Resources;
import com.quarivel.android.alexa.playback.AlertManager;
import com.quarivel.android.alexa.playback.AlertPlayer;
import com.quarivel.android.alexa.callbacks.ApiCallback;
import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.data.Event;
import com.quarivel.android.alexa.interfaces.AvsResponse;
import com.quarivel.android.alexa.interfaces.alerts.AlarmItem;
import com.quarivel.android.alexa.interfaces.alerts.AlertItem;
import com.quarivel.android.alexa.interfaces.alerts.ClearAlertItem;
import com.quarivel.android.alexa.interfaces.alerts.RemoveAlertItem;
import com.quarivel.android.alexa.notification.NotificationBuilder;
import com.quarivel.android.alexa.utility.DebugLog;
import com.quarivel.android.alexa.utility.IdGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * A singleton created on first use by getInstance; all state below is shared by every caller in
 * the process.
 */
public class AlarmController {

    private static AlarmController instance;

    private final Context context;
    /**
     * In-memory copy of the stored alarms; saveAlarm and removeAlarm rewrite the whole list under
     * the alarm_lists key after each change.
     */
    private List<AlarmItem> alarms;
    private final Gson gson;
    private final AlarmManager alarmManager;
    /**
     * Token of the alarm that owns the sound. It is set only in activateAlarm when nothing else is
     * sounding and cleared when that alarm is stopped; the loop-pause handler restarts this token.
     */
    private String activeToken;
    private MediaPlayer mediaPlayer;
    /**
     * Tokens of triggered alarms in arrival order; the listeners and onForeground act on the head,
     * and removing the head hands over to the next.
     */
    private List<String> pendingTokens = new ArrayList<>();
    /**
     * Asset ids still to play in the current pass; playNextAsset consumes them from the front and
     * startAlarm refills them for each new loop.
     */
    private List<String> pendingAssets = new ArrayList<>();
    private final String alarmDirectory;
    private final Handler handler;
    /**
     * Full passes the active alarm has completed, compared against its loop count; only
     * activateAlarm resets it to zero.
     */
    private long playedCount = 0;

    /**
     * Set by onBackground and cleared by stopAlarm, activateAlarm and onForeground; together with
     * a non-empty queue it marks a silenced alarm.
     */
    private boolean backgrounded = false;

    /**
     * Three states read by getTimerChannel: -1 means never started, 0 means reset, and any other
     * value is the start time in epoch milliseconds.
     */
    private long timerStart = -1;

    /**
     * If our process is backgrounded
     * @return true if the app is running in the background
     */
    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass.
     */
    public static AlarmController getInstance(Context context){
        if (instance == null){
            instance = new AlarmController(context);
        }
        return instance;
    }

    /**
     * Runs when an asset file finishes asynchronous preparation, and directly from playRaw. It
     * starts playback, reports the head queued token as started and asks AlexaManager to drop that
     * token's alert item. It runs for each asset and each pass, so these events go out again every
     * time.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            AlarmController.this.mediaPlayer.start();

            if (pendingTokens.size() > 0) {
                String token = pendingTokens.get(0);

                sendAlertStartedEvent(token);

                AlexaManager.getInstance(context).handleItem(new RemoveAlertItem(token));
            }
        }
    };

    /**
     * Drives multi-asset playback: while the pass has assets left it plays the next one, and at
     * the end of a pass it applies the head alarm's loop count. Example with loop count 2 and
     * assets A, B: after the first B, playedCount becomes 1 and startAlarm replays A, B; after the
     * second B it becomes 2, the token leaves the queue and the next alert or a clear follows.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (pendingAssets.size() > 0) {
                playNextAsset();
            } else {
                String token = pendingTokens.get(0);

                AlarmItem alarm = getAlarm(token);
                if (alarm != null) {
                    // if the play count is 0, then keep playing
                    if (alarm.getLoopCount() != 0) {
                        // check if we have to keep playing
                        playedCount++;
                        if (playedCount >= alarm.getLoopCount()) {
                            pendingTokens.remove(token);

                            if (pendingTokens.size() > 0) {
                                // Other triggered alarms are still queued, so a fresh alert item
                                // is raised for them instead of a clear.
                                AlexaManager.getInstance(context).handleItem(new AlertItem(null));
                            } else {
                                AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
                            }

                            return;
                        }
                    }

                    // The loop is unfinished or unlimited, so another pass starts; it may first
                    // wait out the loop pause.
                    startAlarm(token, false);

                } else {

                    // The alarm was removed while it was sounding, so its alert is cleared instead
                    // of replayed.
                    AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
                }
            }
        }
    };

    /**
     * The same loop accounting as completionListener, for the single built-in sound from playRaw,
     * which has no asset sequence to advance.
     */
    private MediaPlayer.OnCompletionListener singleCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            String token = pendingTokens.get(0);

            AlarmItem alarm = getAlarm(token);
            if (alarm != null) {
                // if the play count is 0, then keep playing
                if (alarm.getLoopCount() != 0) {
                    // check if we have to keep playing
                    playedCount++;
                    if (playedCount >= alarm.getLoopCount()) {
                        pendingTokens.remove(token);

                        if (pendingTokens.size() > 0) {
                            AlexaManager.getInstance(context).handleItem(new AlertItem(null));
                        } else {
                            AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
                        }

                        return;
                    }
                }

                startAlarm(token, false);

            } else {

                AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
            }
        }
    };

    /**
     * Returning false makes MediaPlayer call the completion listener after an error, so a failed
     * asset counts as played and the sequence and loop go on.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            return false;
        }
    };

    /**
     * Create the AlarmManager and the Gson instance, then load the saved alarms
     */
    private AlarmController(Context context) {
        // The application context keeps the singleton from holding an Activity for the life of the
        // process.
        this.context = context.getApplicationContext();
        gson = new Gson();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        // Assets are kept as <assetId>.mp3 files under alarm/ in the app's private files
        // directory.
        alarmDirectory = context.getFilesDir().toString() + "/alarm/";
        File file = new File(alarmDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }

        handler = createHandler();

        // The list must be loaded before cancelExpiredAlarms walks it.
        loadAlarms();

        // Alarms that passed while the process was not running are dropped at startup.
        cancelExpiredAlarms();
    }

    /**
     * Removes only the first entry with the token, in place, and returns the same list; a token
     * that is not found leaves the list unchanged. The token must be non-null because equals is
     * called on it.
     */
    private List<AlarmItem> removeByToken(List<AlarmItem> alarms, final String token){
        int removeIndex = -1;
        for(int i = 0; i<alarms.size(); i++){
            if(token.equals(alarms.get(i).getToken())){
                removeIndex = i;
                break;
            }
        }
        if(removeIndex != -1){
            alarms.remove(removeIndex);
        }
        return alarms;
    }

    /**
     * Play a raw audio file from res/raw/
     */
    private void playRaw(int audioResourceId) {
        // The earlier player, playing or finished, is released before it is replaced.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, audioResourceId);
        mediaPlayer.setOnCompletionListener(singleCompletionListener);
        mediaPlayer.setLooping(false);
        // MediaPlayer.create returns it prepared, so the prepared listener starts it and sends
        // the started event, as for an asset.
        preparedListener.onPrepared(mediaPlayer);
    }

    /**
     * Replaces the player with one that plays a downloaded file asynchronously: preparedListener
     * starts it and completionListener continues the sequence. The partial wake lock keeps the CPU
     * running while it plays.
     */
    private void playFile(File audioFile) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setDataSource(audioFile.getPath());
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel the AlarmManager callback with our PendingIntent + token
     */
    private void cancelAlarmIntent(String token, int id) {
        // PendingIntent matching ignores extras, so this rebuilt intent finds the one setAlarm
        // scheduled through the same AlarmService component, with the notification id as request
        // code.
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("type", 1);
        intent.putExtra("token", token);
        PendingIntent pi = PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * True when every asset has a downloaded file; an empty list gives true.
     */
    private boolean allFilesExist(List<String> assetIds) {
        for (String assetId : assetIds) {
            File file = getAudioFile(assetId);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Save an alarm to the local list and persist the list
     */
    private void saveAlarm(AlarmItem alarm) {
        // Dropping any entry with the same token first makes a re-sent alarm replace the old one
        // instead of being stored twice.
        removeByToken(alarms, alarm.getToken());
        alarms.add(alarm);
        String jsonStr = gson.toJson(alarms);
        DebugLog.debug("[jdoe-->] jsonStr=" + jsonStr);
        // commit writes synchronously, so the list is stored before the method returns.
        IdGenerator.getPreferences(context).edit().putString("alarm_lists", jsonStr).commit();
    }

    /**
     * afterLoopPause is true when the call comes from the delayed handler message. It skips
     * the loop pause so the pause does not repeat forever.
     */
    private void startAlarm(String token, boolean afterLoopPause) {
        AlarmItem alarmItem = getAlarm(token);
        if (alarmItem != null) {
            // Each pass rebuilds the queue from the play order, because playNextAsset used it up
            // during the previous pass.
            pendingAssets.clear();
            pendingAssets.addAll(alarmItem.getAssetPlayOrder());

            final boolean hasAssets = allFilesExist(pendingAssets);

            long loopPause = alarmItem.getLoopPauseMs();
            if (loopPause == 0 || afterLoopPause) {

                if (hasAssets) {
                    playNextAsset();
                } else {
                    // When any file is missing, the built-in sound for the alarm type plays once
                    // per pass through playRaw.
                    playRaw(AlertManager.getAlertResource(alarmItem.getType()));
                }

            } else {
                // Example: a loop pause of 2000 ms posts message 0 now; two seconds later the
                // handler calls startAlarm(activeToken, true), which plays at once. Meanwhile the
                // alert item is cleared.
                handler.sendEmptyMessageDelayed(0, loopPause);

                AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
            }
        }
    }

    /**
     * Reports the start; the foreground event is sent from this call's onComplete callback, so it
     * goes out after the started event instead of alongside it.
     */
    private void sendAlertStartedEvent(final String token) {
        AvsClient.getInstance(context).sendEvent(Event.getAlertStartedEvent(token), new ApiCallback<AvsResponse, Exception>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AvsResponse response) {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onComplete() {
                AvsClient.getInstance(context).sendEvent(Event.getAlertEnteredForegroundEvent(token), null);
            }
        });
    }

    /**
     * The one naming rule for asset files; downloadAsset and the deletions in stopAlarm use the
     * same <assetId>.mp3 form.
     */
    private File getAudioFile(String assetId) {
        return new File(alarmDirectory, assetId + ".mp3");
    }

    /**
     * Delete a file by name
     */
    private void deleteFile(String name){
        // Deletes only files inside the alarm directory; a name that resolves elsewhere, or a file
        // that does not exist, is ignored.
        File file = new File(alarmDirectory, name);
        if(isInAlarmDirectory(file) && file.exists()){
            file.delete();
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
     * separator stops a sibling directory such as alarm2 from passing the prefix test, and an
     * IOException counts as outside.
     */
    private boolean isInAlarmDirectory(File file) {
        try {
            String base = new File(alarmDirectory).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private Handler createHandler() {
        // Bound to the main looper, so the delayed loop restart runs on the main thread. Message 0
        // is the only message used, and hasMessages(0) elsewhere means a loop pause is pending.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    startAlarm(activeToken, true);
                }
            }
        };
    }

    /**
     * Load our alarm list from SharedPreferences
     */
    private void loadAlarms() {
        // The whole list is one JSON array under alarm_lists; when nothing was saved, parsing
        // yields null and an empty list takes its place.
        String alarmsString = IdGenerator.getPreferences(context).getString("alarm_lists", "");
        Type listType = new TypeToken<List<AlarmItem>>() {
        }.getType();
        alarms = gson.fromJson(alarmsString, listType);
        if(alarms == null){
            alarms = new ArrayList<>();
        }
    }

    /**
     * Example: an alarm scheduled 31 minutes ago is past its time plus 1,800,000 ms, so it is
     * stopped with fromUser false. That drops its intent, notification, stored entry and files and
     * reports it stopped, without touching playback. A ParseException from any alarm ends the walk
     * and leaves the rest unchecked.
     */
    private void cancelExpiredAlarms() {
        try {
            // stopping an alarm removes it from the list, so walk a copy
            List<AlarmItem> snapshot = new ArrayList<>(alarms);
            for (int i = 0; i < snapshot.size(); i ++) {
                AlarmItem alarm = snapshot.get(i);
                long currentTime = System.currentTimeMillis();
                // stop alarms more than 30 minutes past their scheduled time
                if(alarm.getScheduledTimeMillis() + 1800 * 1000 < currentTime) {
                    stopAlarm(alarm.getToken(), false);
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays the head asset and removes it from the queue; an asset whose file is missing is still
     * removed, but nothing plays for it.
     */
    private void playNextAsset() {
        if (pendingAssets.size() > 0) {
            File audioFile = getAudioFile(pendingAssets.get(0));
            if (audioFile != null && audioFile.exists()) {
                playFile(audioFile);
            }
            pendingAssets.remove(0);
        }
    }

    /**
     * After releasing the player, the field is set to null so isAssetPlaying reports false and the
     * next play creates a new player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Covers downloaded assets and the playRaw fallback, which share the mediaPlayer field; the
     * default sound from AlertManager is not seen here.
     */
    private boolean isAssetPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * A linear search by token; null, empty and unknown tokens give null. The item returned is the
     * list's own object, so changes to it affect the stored list.
     */
    public AlarmItem getAlarm(String token){
        if (!TextUtils.isEmpty(token)) {
            int alarmNum = -1;
            for(int i = 0; i<alarms.size(); i++){
                if(token.equals(alarms.get(i).getToken())){
                    alarmNum = i;
                    break;
                }
            }
            if(alarmNum != -1){
                return alarms.get(alarmNum);
            }
        }
        return null;
    }

    public void cancelAll() {
        // stopping an alarm removes it from the list, so walk a copy. A sounding one is silenced.
        List<AlarmItem> snapshot = new ArrayList<>(alarms);
        for (int i = 0; i < snapshot.size(); i ++) {
            AlarmItem alarm = snapshot.get(i);
            stopAlarm(alarm.getToken(), true);
        }
        // stopAlarm has already removed and stored the change for each entry it found; this only
        // empties the in-memory list.
        alarms.clear();
    }

    /**
     * At most ten alarms are stored, but an alarm whose token is already in the list may still
     * replace its entry at the limit. Scheduling and saving happen only in onSuccess of the
     * SetAlertSucceeded event, so if that event fails to send, the alarm is neither scheduled nor
     * saved.
     */
    public void setAlarm(final AlarmItem item) {
        AlarmItem existAlarm = getAlarm(item.getToken());
        if (alarms.size() == 10 && existAlarm == null) {
            // your device can only set up to ten alarms
            DebugLog.debug("[jdoe-->] MAX_ALARM_NUM=" + alarms.size());
            AvsClient.getInstance(context).sendEvent(Event.getSetAlertFailedEvent(item.getToken()), null);
        } else {
            AvsClient.getInstance(context).sendEvent(Event.getSetAlertSucceededEvent(item.getToken()), new ApiCallback<AvsResponse, Exception>() {
                @Override
                public void onFailure(Exception e) {
                    DebugLog.error("[jdoe-->getSetAlertSucceededEvent] failure");
                }

                @Override
                public void onSuccess(AvsResponse response) {
                    DebugLog.debug("[jdoe-->getSetAlertSucceededEvent] success");
                    try {
                        // The scheduled time must be parsed before its millisecond value can be
                        // read.
                        item.parseScheduledTime();
                        long triggerTime = item.getScheduledTimeMillis();
                        Intent intent = new Intent(context, AlarmService.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("token", item.getToken());
                        // The notification id doubles as the PendingIntent request code, which is
                        // how cancelAlarmIntent finds this intent again.
                        PendingIntent pi = PendingIntent.getService(context, item.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmController.this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
                        // save it after set alarm to AlarmManager
                        saveAlarm(item);

                        final List<Directive.Assets> assetList = item.getAssets();
                        if (assetList != null && assetList.size() > 0) {
                            // Assets download one after another on a separate thread. A failed
                            // download leaves that asset missing, so allFilesExist fails and the
                            // built-in sound plays instead.
                            new Thread() {

                                @Override
                                public void run() {
                                    for (Directive.Assets assets : assetList) {
                                        downloadAsset(assets.getUrl(), assets.getAssetId());
                                    }
                                }
                            }.start();
                        }
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * The target path is checked before any network work, so an asset id that would resolve
     * outside the alarm directory is never fetched.
     */
    public void downloadAsset(String url, String assetId) {
        BufferedInputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            File file = new File(alarmDirectory, assetId + ".mp3");
            if (!isInAlarmDirectory(file)) {
                return;
            }
            URL assetUrl = new URL(url);
            // The response body is copied in 1 KB chunks straight into the file.
            final byte data[] = new byte[1024];
            int count;
            urlConnection = (HttpURLConnection) assetUrl.openConnection();
            urlConnection.connect();
            in = new BufferedInputStream(urlConnection.getInputStream());
            // An existing file is overwritten. A download that fails partway deletes its truncated
            // file, so allFilesExist does not count it as present.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            DebugLog.debug("[jdoe-->saveToFile]");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The file is deleted only if the output stream was opened, since only then can this
            // call have left a partial file.
            if (out != null) {
                getAudioFile(assetId).delete();
            }
        } finally {
            // Each resource is closed on its own, so an error closing one does not skip the
            // others.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Stop the alarm designated by this token and remove it from the list/AlarmManager
     * @param token alarm's token
     */
    public void stopAlarm(final String token, boolean fromUser) {
        // Any stop ends the silenced state, even for an alarm that is not the one paused.
        backgrounded = false;
        AlarmItem alarmItem = getAlarm(token);
        if (alarmItem != null) {
            cancelAlarmIntent(alarmItem.getToken(), alarmItem.getNotificationId());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(alarmItem.getNotificationId());

            // Only a user stop of the sounding alarm silences it; a stop from cancelExpiredAlarms
            // leaves playback alone.
            if (fromUser && token.equals(activeToken)) {
                // stop playing sound
                AlertManager.getInstance(context).stop();

                // stop default timer and asset player
                releasePlayer();

                // cancel handler
                handler.removeMessages(0);
            }

            removeAlarm(token);
            // Stopping a queued alarm leaves the sounding one active.
            if (token.equals(activeToken)) {
                activeToken = null;
            }

            // Removing the token hands over: a fresh alert item if other triggered alarms are
            // waiting, otherwise a clear. An alarm that was never triggered still sends a clear.
            if (pendingTokens.size() > 0) {
                pendingTokens.remove(token);

                if (pendingTokens.size() > 0) {
                    AlexaManager.getInstance(context).handleItem(new AlertItem(null));
                } else {
                    AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
                }
            } else {
                AlexaManager.getInstance(context).handleItem(new ClearAlertItem(token));
            }

            // Each asset in the play order is deleted through the directory check in deleteFile.
            List<String> assets = alarmItem.getAssetPlayOrder();
            if (assets != null) {
                for (String asset : assets) {
                    // The file name that getAudioFile gives.
                    deleteFile(asset + ".mp3");
                }
            }

            // Reports the stop, then sends DeleteAlertSucceeded or DeleteAlertFailed depending on
            // whether that report went through.
            AvsClient.getInstance(context).sendEvent(Event.getAlertStoppedEvent(token), new ApiCallback<AvsResponse, Exception>() {
                @Override
                public void onFailure(Exception e) {
                    AvsClient.getInstance(context).sendEvent(Event.getDeleteAlertFailedEvent(token), null);
                }

                @Override
                public void onSuccess(AvsResponse response) {
                    AvsClient.getInstance(context).sendEvent(Event.getDeleteAlertSucceededEvent(token), null);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Remove this alarm from the alarm list
     * @param token alarm's token
     */
    public void removeAlarm(String token) {
        // An empty list skips the write; a token that is not found still rewrites the unchanged
        // list.
        if (alarms != null && alarms.size() > 0) {
            removeByToken(alarms, token);
            String jsonStr = gson.toJson(alarms);
            IdGenerator.getPreferences(context).edit().putString("alarm_lists", jsonStr).commit();
        }
    }

    /**
     * Start playing an alarm, and post a notification to allow the user to cancel the alarm
     *
     * @param token alarm's token
     */
    public void activateAlarm(String token) {
        // Every non-empty token is appended, even one already queued, so activating the same token
        // twice queues it twice. An empty token queues nothing and takes the head of the queue
        // instead.
        if (!TextUtils.isEmpty(token)) {
            pendingTokens.add(token);
        }

        if (TextUtils.isEmpty(token) && pendingTokens.size() > 0) {
            token = pendingTokens.get(0);
        }

        if (token != null) {
            // A sound started by playAlarmSound is stopped before the alarm sounds.
            if (alertPlayer != null) {
                alertPlayer.stop();
            }

            backgrounded = false;

            // start playing
            AlarmItem alarmItem = getAlarm(token);
            if (alarmItem != null) {

                List<String> assets = alarmItem.getAssetPlayOrder();
                // When something is already sounding or a loop pause is pending, the new alarm is
                // only queued and notified, and the sounding one stays active. It sounds later,
                // when the current one hands over.
                if (!AlertManager.getInstance(context).isPlaying() && !isAssetPlaying() && !handler.hasMessages(0)) {
                    activeToken = token;
                    if (assets != null && assets.size() > 0) {
                        pendingAssets.clear();
                        pendingAssets.addAll(assets);

                        final boolean hasAssets = allFilesExist(pendingAssets);

                        // A newly active alarm starts its loop count at zero.
                        playedCount = 0;

                        if (hasAssets) {
                            playNextAsset();
                        } else {
                            playRaw(AlertManager.getAlertResource(alarmItem.getType()));
                        }
                    } else {
                        // Without assets, AlertManager loops the default sound on its own. No
                        // completion listener or loop count applies.
                        AlertManager.getInstance(context).playByType(alarmItem.getType(), true);
                        sendAlertStartedEvent(token);
                    }
                }

                if (alarmItem != null) {
                    // Type 2 tells this intent apart from the type 1 wake-up that setAlarm
                    // schedules. The notification id is both the request code and the notify id
                    // that stopAlarm cancels.
                    Intent cancelIntent = new Intent(context, AlarmService.class);
                    cancelIntent.putExtra("type", 2);
                    cancelIntent.putExtra("token", alarmItem.getToken());
                    cancelIntent.putExtra("notif_id", alarmItem.getNotificationId());
                    PendingIntent cancelPending = PendingIntent.getService(context, alarmItem.getNotificationId(), cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationBuilder builder = new NotificationBuilder();
                    builder.setIcon(android.R.drawable.alert_light_frame).setTitle(alarmItem.getType()).setText(context.getString(Resources.Strings.alert_over_tip_2_click)).setContentIntent(cancelPending);
                    try {
                        Notification notification = builder.build(context);
                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.notify(alarmItem.getNotificationId(), notification);
                    } catch (IOException e) {
                        // If the notification cannot be built, the alarm still sounds without one.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Check if sound is already playing and prevent the same alarm from being triggered twice
     *
     * @return true if any alarm is playing, false otherwise
     */
    public boolean isAlarmPlaying() {
        // The verbose line is built only when debug logging is on.
        if (DebugLog.isEnabled()) {
            DebugLog.verbose("[jdoe-->isAlarmPlaying] AlertManager.getInstance(mContext).isPlaying()="
                    + AlertManager.getInstance(context).isPlaying() + ", isAssetPlayOrderPlaying()=" + isAssetPlaying());
        }
        return AlertManager.getInstance(context).isPlaying() || isAssetPlaying();
    }

    private AlertPlayer alertPlayer;

    /**
     * Plays the alarm type's sound through a separate AlertPlayer that is created on first use and
     * kept; activateAlarm stops it before an alarm sounds. Unknown tokens do nothing.
     */
    public void playAlarmSound(String token) {

        AlarmItem alarmItem = getAlarm(token);
        if (alarmItem != null) {
            if (alertPlayer == null) {
                alertPlayer = new AlertPlayer(context);
            }
            alertPlayer.playAlertByType(alarmItem.getType(), false);
        }
    }

    /**
     * Check our pending list for alarms that have been triggered.
     *
     * @return true if we have pending alarms, false otherwise
     */
    public boolean hasPendingAlarms() {
        // True from activation until the token leaves the queue, either because its loop count ran
        // out or through stopAlarm.
        return pendingTokens.size() > 0;
    }

    /**
     * A triggered alarm that onBackground has silenced.
     */
    public boolean isAlarmPaused() {
        // Example: after onBackground with one queued token this is true; once stopAlarm clears
        // backgrounded it is false, even if tokens remain queued.
        return backgrounded && hasPendingAlarms();
    }

    /**
     * Keeps sounding the active alarm; activateAlarm has already started it, so only a silenced
     * one is brought back.
     */
    public void playAlarm() {
        if (isAlarmPaused()) {
            onForeground();
        }
    }

    /**
     * A due alarm waits at the head of the manager's alert queue while speech or recording runs;
     * nothing sounds or is recorded here until activateAlarm.
     */
    public void deferAlarm(String token) {
        DebugLog.debug("[jdoe-->deferAlarm] token=" + token);
    }

    /**
     * Frees the finished player once an alert is cleared. A pending loop pause keeps it.
     */
    public void clearAlarm() {
        if (!isAssetPlaying() && !handler.hasMessages(0)) {
            releasePlayer();
        }
    }

    /**
     * Brings back the head queued alarm after onBackground. When all its asset files exist, the
     * sequence restarts from the first asset through startAlarm, which still applies a loop pause
     * and keeps playedCount. Otherwise the paused default sound resumes, and the foreground event
     * is sent here because no new started event will follow.
     */
    public void onForeground() {

        if (pendingTokens.size() > 0) {
            backgrounded = false;

            // check if audio files are ready to be used
            AlarmItem alarmItem = getAlarm(pendingTokens.get(0));
            if (alarmItem != null) {
                List<String> assets = alarmItem.getAssetPlayOrder();

                if (assets != null && assets.size() > 0 && allFilesExist(assets)) {
                    startAlarm(alarmItem.getToken(), false);
                } else {
                    AlertManager.getInstance(context).resume();

                    AvsClient.getInstance(context).sendEvent(Event.getAlertEnteredForegroundEvent(alarmItem.getToken()), null);
                }
            }
        }
    }

    /**
     * Silences the active alarm but keeps it queued, so isAlarmPaused becomes true. Asset playback
     * is torn down completely, including any pending loop restart, because onForeground starts it
     * again from the beginning; the default sound is only paused so it can resume where it
     * stopped. In both cases the background event is reported.
     */
    public void onBackground() {
        if (!TextUtils.isEmpty(activeToken)) {
            backgrounded = true;

            // check if audio files exist to be played
            AlarmItem alarmItem = getAlarm(activeToken);
            if (alarmItem != null) {
                List<String> assets = alarmItem.getAssetPlayOrder();
                if (assets != null && assets.size() > 0 && allFilesExist(assets)) {

                    // stop playing sound
                    AlertManager.getInstance(context).stop();

                    // stop default timer and asset player
                    handler.removeMessages(0);
                    releasePlayer();
                } else {
                    AlertManager.getInstance(context).pause();
                }

                AvsClient.getInstance(context).sendEvent(Event.getAlertEnteredBackgroundEvent(alarmItem.getToken()), null);
            }
        }
    }

    /**
     * Lists every stored alarm, pending or already triggered, with its token, type and scheduled
     * time.
     */
    public List<Event.Alerts> getAlerts() {
        List<Event.Alerts> alerts = new ArrayList<>();
        for (AlarmItem alarmItem : alarms) {
            Event.Alerts alert = new Event.Alerts();
            alert.setToken(alarmItem.getToken());
            alert.setType(alarmItem.getType());
            alert.setScheduledTime(alarmItem.getScheduledTime());
            alerts.add(alert);
        }
        return alerts;
    }

    /**
     * The same fields, but only for alarms less than 30 minutes past their time, with the sounding
     * one moved to the front. Example: an alarm 29 minutes past its time is included; one 31
     * minutes past is not. A ParseException returns the alarms gathered so far.
     */
    public List<Event.Alerts> getActiveAlerts() {
        List<Event.Alerts> alerts = new ArrayList<>();
        try {
            for (AlarmItem alarmItem : alarms) {
                long currentTime = System.currentTimeMillis();
                // only return alarms not more than 30 minutes past their scheduled time
                if (currentTime < alarmItem.getScheduledTimeMillis() + 1800 * 1000) {
                    Event.Alerts alert = new Event.Alerts();
                    alert.setToken(alarmItem.getToken());
                    alert.setType(alarmItem.getType());
                    alert.setScheduledTime(alarmItem.getScheduledTime());
                    if (activeToken != null && activeToken.equals(alarmItem.getToken())) {
                        alerts.add(0, alert);
                    } else {
                        alerts.add(alert);
                    }
                }
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return alerts;
    }

    public void startTimer() {
        timerStart = System.currentTimeMillis();
    }

    public void resetTimer() {
        timerStart = 0;
    }

    /**
     * Example: startTimer followed by a call 5000 ms later reports an Alerts channel of 5000;
     * after resetTimer it reports 0; before any start it returns null.
     */
    public Event.Channel getTimerChannel() {
        if (-1 == timerStart) {
            return null;
        }

        if (0 == timerStart) {
            return new Event.Channel("Alerts", 0L);
        }

        return new Event.Channel("Alerts", System.currentTimeMillis() - timerStart);
    }
}
