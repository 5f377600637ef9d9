package com.quarivel.android.alexa.interfaces.audioplayer;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * ClearQueue.
 */
public class ReplaceAllPlayItem extends AvsItem {
    private final String clearBehavior;

    /**
     * CLEAR_ALL also stops the stream playing; CLEAR_ENQUEUED only empties the queue.
     */
    public boolean isClearAll() {
        return "CLEAR_ALL".equals(clearBehavior);
    }

    /**
     * Any value other than CLEAR_ALL, null included, makes isClearAll false.
     */
    public ReplaceAllPlayItem(String clearBehavior) {
        super("ClearQueue");
        this.clearBehavior = clearBehavior;
    }

    @Override
    public String getNamespace() {
        return "AudioPlayer";
    }
}
