/*
 * A fluent builder that stores an icon, title, text and content intent, then turns them into a
 * platform Notification that removes itself when tapped. On API 26 and later, build first
 * registers a high-importance channel named after the title, since notifications there must name a
 * channel. Older versions build without one.
 */
package com.quarivel.android.alexa.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.io.IOException;

/**
 * Builds the notification of a sounding alert; tapping it fires the content intent.
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "alexa_alerts";
    private int icon;
    private String title;
    private String text;
    private PendingIntent contentIntent;

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public Notification build(Context context) throws IOException {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Registering an id that already exists adds no second channel; it can update the
            // name, so the channel shows the latest title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Fields never set are passed on as they stand: icon 0 and a null title, text or intent.
        return builder.setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setContentIntent(contentIntent).setAutoCancel(true).build();
    }
}
