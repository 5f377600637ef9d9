/*
 * Registers a new MusicScanner with the MusicRepository singleton when the service is created; its
 * other lifecycle methods only log. Returning START_STICKY makes the system recreate the service
 * after a kill, so onCreate runs again and a fresh scanner is passed to the repository.
 */
package com.quavidex.alicsmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.alicsmart.media.MusicRepository;
import com.quavidex.alicsmart.media.MusicScanner;

public class RetrievalService extends Service {

    private static final String tag = RetrievalService.class.getSimpleName();

    private void logMessage(String message) {
        Log.e(tag, message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logMessage("onCreate");
        MusicScanner scanner = new MusicScanner();
        MusicRepository.getInstance().setMusicScanner(scanner);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logMessage("onDestroy");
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

        return START_STICKY;
    }

}
