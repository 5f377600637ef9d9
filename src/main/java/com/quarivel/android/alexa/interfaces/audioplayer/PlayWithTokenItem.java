package com.quarivel.android.alexa.interfaces.audioplayer;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * Play of a stream that a RenderPlayerInfo template describes: the play token is the template's.
 */
public class PlayWithTokenItem extends AvsItem {
    private final String url;
    private final long offset;

    public PlayWithTokenItem(String token, String url, long offsetInMilliseconds) {
        super("Play");
        setToken(token);
        this.url = url;
        this.offset = offsetInMilliseconds;
    }

    /**
     * Same value as getToken; it ties the stream to the RenderPlayerInfo template of the same
     * token. AudioPlayer reads url and offset from both Play kinds.
     */
    public String getPlayToken() {
        return getToken();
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
