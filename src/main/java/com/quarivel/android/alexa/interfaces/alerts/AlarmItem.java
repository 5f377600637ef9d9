/*
 * Copies the fields of a SetAlert directive payload into a plain object and adds a notification id
 * taken from the token's hash. parseScheduledTime turns the stored time string into epoch
 * milliseconds, and getScheduledTimeMillis simply calls it, so both parse again on every call.
 */
package com.quarivel.android.alexa.interfaces.alerts;

import com.quarivel.android.alexa.data.Directive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An alert set by a SetAlert directive; the alarm list keeps these as JSON.
 */
public class AlarmItem {
    private String token;
    private String type;
    private String scheduledTime;
    private List<Directive.Assets> assets;
    private List<String> assetPlayOrder;
    private long loopCount;
    private long loopPauseInMilliSeconds;
    /**
     * Two different tokens can hash to the same value, and the value may be negative.
     */
    private int notificationId;

    /**
     * payload.token must not be null, because its hashCode is taken below.
     */
    public AlarmItem(Directive.Payload payload) {
        token = payload.token;
        type = payload.type;
        scheduledTime = payload.scheduledTime;
        assets = payload.assets;
        assetPlayOrder = payload.assetPlayOrder;
        loopCount = payload.loopCount;
        loopPauseInMilliSeconds = payload.loopPauseInMilliSeconds;
        // also the request code of the alarm's intents, so one per token
        notificationId = token.hashCode();
    }

    public String getToken() {
        return token;
    }

    /**
     * ALARM, TIMER or REMINDER.
     */
    public String getType() {
        return type;
    }

    /**
     * ISO 8601, e.g. 2017-08-08T19:30:00+0000.
     */
    public String getScheduledTime() {
        return scheduledTime;
    }

    public long parseScheduledTime() throws ParseException {
        // A new formatter per call means no SimpleDateFormat instance is shared between threads.
        // The US locale keeps digit parsing independent of the device locale. The Z pattern reads
        // a numeric offset, so 2017-08-08T19:30:00+0000 gives 19:30 UTC as epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(scheduledTime).getTime();
    }

    public long getScheduledTimeMillis() throws ParseException {
        return parseScheduledTime();
    }

    public long getLoopCount() {
        return loopCount;
    }

    public long getLoopPauseMs() {
        return loopPauseInMilliSeconds;
    }

    public List<Directive.Assets> getAssets() {
        return assets;
    }

    public List<String> getAssetPlayOrder() {
        // A null order returns a new empty list that is not stored, so anything added to it is
        // lost.
        return assetPlayOrder == null ? new ArrayList<String>() : assetPlayOrder;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
