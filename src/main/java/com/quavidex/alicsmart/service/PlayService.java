/*
 * Owns the app's MusicPlayer for as long as the service lives. onCreate creates the player,
 * registers this service as its listener and hands it to the MusicManager singleton; onDestroy
 * sets the player there back to null. Of the player callbacks, only completion does more than log,
 * by broadcasting ACTION_UPDATE_GUI.
 */
package com.quavidex.alicsmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.alicsmart.common.Constants;
import com.quavidex.alicsmart.media.MusicManager;
import com.quavidex.alicsmart.media.MusicPlayer;

public class PlayService extends Service implements MusicPlayer.PlayerListener {

    private static final String tag = PlayService.class.getSimpleName();


    private MusicPlayer player;

    private void logMessage(String message) {
        Log.e(tag, message);
    }

    @Override
    public void onPlayError() {
        logMessage("onPlayMusicOnError");

    }

    @Override
    public void onPlayStarted() {
        logMessage("OnPlayMusicPrepared");

    }

    @Override
    public void onPlayCompleted() {
        logMessage("onPlayMusicComplete");
        // Sent after every completed track so receivers of this action can react to the change.
        sendBroadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate");
        player = new MusicPlayer();
        player.setListener(this);
        MusicManager.getInstance().setPlayer(player);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logMessage("onDestroy");
        MusicManager.getInstance().setPlayer(null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        logMessage("onStart");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logMessage("onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY has the system recreate the service after a kill, which runs onCreate again
        // and hands MusicManager a new player.
        return START_STICKY;
    }

}
