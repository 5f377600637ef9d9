/*
 * An AudioPlayer-namespace item named Stop, with no token or payload of its own.
 */
package com.quarivel.android.alexa.interfaces.playback;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * AudioPlayer Stop: the playing stream stops.
 */
public class InterruptItem extends AvsItem {
    public InterruptItem() {
        super("Stop");
    }

    @Override
    public String getNamespace() {
        return "AudioPlayer";
    }
}
