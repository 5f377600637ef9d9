/*
 * Handles the intents of AlarmController's PendingIntents. Type 1 hands an AlertItem for the token
 * to AlexaManager; type 2 stops that token's alarm and cancels the notification whose id the
 * intent carries. The work is done within onStartCommand, and the service then stops for that
 * start and is not restarted if killed.
 */
package com.quarivel.android.alexa.alarm;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quarivel.android.alexa.AlexaManager;
import com.quarivel.android.alexa.interfaces.alerts.AlertItem;

/**
 * Started by AlarmController's PendingIntents: type 1 when an alarm is due, type 2 when the user
 * taps the alarm's notification to stop it.
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service.
        if (intent != null) {
            String token = intent.getStringExtra("token");
            int type = intent.getIntExtra("type", 0);
            if (type == 1) {
                AlexaManager.getInstance(this).handleItem(new AlertItem(token));
            } else if (type == 2) {
                AlarmController.getInstance(this).stopAlarm(token, true);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("notif_id", 0));
            }
        }
        // Stops only if this is the latest start, so a newer intent still pending keeps the
        // service running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
