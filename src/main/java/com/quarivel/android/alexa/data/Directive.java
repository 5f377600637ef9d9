/*
 * Plain data that Gson fills from a directive's JSON. The header names the directive and ties it
 * to its message and dialog; one wide Payload holds the fields of every handled kind, and fields a
 * directive does not send stay null, zero or false. toItem reads these fields to build the items.
 */
package com.quarivel.android.alexa.data;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A directive of the voice service, read by Gson from {"directive":{"header":{...},"payload":{...}}}.
 */
public class Directive {
    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        // An absent payload yields a fresh empty Payload, so callers can read fields without a
        // null check; a fresh one is made each time, so changes to it are not kept.
        return payload == null ? new Payload() : payload;
    }

    public static class Header {
        public String namespace;
        public String name;
        public String messageId;
        public String dialogRequestId;
    }

    /**
     * The payload fields of every directive the client handles; each directive fills its own.
     */
    public static class Payload {
        public String url;
        public String format;
        public String token;
        public String playBehavior;
        public String clearBehavior;
        /**
         * Read from the payload's volume member; it stays 0 when a directive does not send it.
         */
        public long volume;
        public boolean mute;
        public AudioItem audioItem;
        public JsonObject initiator;
        public String audioItemId;
        public Content content;
        /**
         * Control entries of a player template, each a name and an enabled flag.
         */
        public List<Controls> controls;
        public String type;
        public String scheduledTime;
        public List<Assets> assets;
        public List<String> assetPlayOrder;
        /**
         * Alert loop settings; both stay 0 when the directive leaves them out.
         */
        public long loopCount;
        public long loopPauseInMilliSeconds;
    }

    public static class AudioItem {
        public String audioItemId;
        public Stream stream;
    }

    public static class Stream {
        public String url;
        public String token;
        public long offsetInMilliseconds;
    }

    public static class Assets {
        private String assetId;
        private String url;

        public String getAssetId() {
            return assetId;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Content {
        private String title;
        private String titleSubtext1;
        private long mediaLengthInMilliseconds;
        private Art art;

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public long getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }

        public Art getArt() {
            return art;
        }
    }

    public static class Art {
        private List<Sources> sources;

        public List<Sources> getSources() {
            return sources;
        }
    }

    public static class Sources {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Controls {
        private String name;
        private boolean enabled;

        public String getName() {
            return name;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
