/*
 * Serializes outgoing voice-service events to JSON strings with Gson. build assembles the header,
 * the payload and an empty context. Each alert helper fixes the Alerts namespace and a token-only
 * payload, then hands off to build. Every call draws a new random messageId, so building the same
 * event twice gives two strings that differ in that field. The nested Alerts and Channel classes
 * only hold values set through their setters or constructor.
 */
package com.quarivel.android.alexa.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quarivel.android.alexa.utility.IdGenerator;

/**
 * Builds the JSON of the events sent to the voice service:
 * {"context":[],"event":{"header":{"namespace","name","messageId","dialogRequestId"},"payload":{...}}}.
 */
public class Event {

    public static String build(String namespace, String name, String dialogRequestId, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("namespace", namespace);
        header.addProperty("name", name);
        // A fresh UUID is drawn on every call, so no two built events share a message id.
        header.addProperty("messageId", IdGenerator.generateId());
        // A null id leaves the key out entirely instead of writing a JSON null; every alert event
        // passes null here.
        if (dialogRequestId != null) {
            header.addProperty("dialogRequestId", dialogRequestId);
        }
        JsonObject event = new JsonObject();
        event.add("header", header);
        // A null payload becomes {}, so the event always carries a payload object.
        event.add("payload", payload == null ? new JsonObject() : payload);
        JsonObject body = new JsonObject();
        body.add("context", new JsonArray());
        body.add("event", event);
        // Gson writes keys in insertion order, so the output always reads context first, then
        // event with header before payload.
        return body.toString();
    }

    public static JsonObject tokenPayload(String token) {
        JsonObject payload = new JsonObject();
        payload.addProperty("token", token);
        return payload;
    }

    /**
     * For example, token "t1" with name AlertStarted gives namespace Alerts, name AlertStarted, a
     * new messageId, no dialogRequestId and payload {"token":"t1"}, inside an empty context array.
     */
    private static String alertEvent(String name, String token) {
        return build("Alerts", name, null, tokenPayload(token));
    }

    public static String getAlertStartedEvent(String token) {
        return alertEvent("AlertStarted", token);
    }

    public static String getAlertStoppedEvent(String token) {
        return alertEvent("AlertStopped", token);
    }

    public static String getAlertEnteredForegroundEvent(String token) {
        return alertEvent("AlertEnteredForeground", token);
    }

    public static String getAlertEnteredBackgroundEvent(String token) {
        return alertEvent("AlertEnteredBackground", token);
    }

    public static String getSetAlertSucceededEvent(String token) {
        return alertEvent("SetAlertSucceeded", token);
    }

    public static String getSetAlertFailedEvent(String token) {
        return alertEvent("SetAlertFailed", token);
    }

    public static String getDeleteAlertSucceededEvent(String token) {
        return alertEvent("DeleteAlertSucceeded", token);
    }

    public static String getDeleteAlertFailedEvent(String token) {
        return alertEvent("DeleteAlertFailed", token);
    }

    /**
     * An alert as the Alerts state reports it.
     */
    public static class Alerts {
        private String token;
        private String type;
        private String scheduledTime;

        public void setToken(String token) {
            this.token = token;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setScheduledTime(String scheduledTime) {
            this.scheduledTime = scheduledTime;
        }
    }

    /**
     * A channel and how long it has been in use.
     */
    public static class Channel {
        private final String name;
        private final long offsetInMilliseconds;

        public Channel(String name, long offsetInMilliseconds) {
            this.name = name;
            this.offsetInMilliseconds = offsetInMilliseconds;
        }
    }
}
