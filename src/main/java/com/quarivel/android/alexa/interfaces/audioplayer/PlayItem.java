package com.quarivel.android.alexa.interfaces.audioplayer;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * Play: a stream for the audio player; the token names the stream in the playback events.
 */
public class PlayItem extends AvsItem {
    private final String url;
    private final long offset;

    /**
     * The offset is where playback starts; AudioPlayer seeks only when it is above 0, so 0 starts
     * at the beginning.
     */
    public PlayItem(String token, String url, long offsetInMilliseconds) {
        super("Play");
        setToken(token);
        this.url = url;
        this.offset = offsetInMilliseconds;
    }

    public String getUrl() {
        return url;
    }

    public long getOffsetInMilliseconds() {
        return offset;
    }

    @Override
    public String getNamespace() {
        return "AudioPlayer";
    }
}
