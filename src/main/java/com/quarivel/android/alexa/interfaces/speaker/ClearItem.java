package com.quarivel.android.alexa.interfaces.speaker;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * SetVolume.
 */
public class ClearItem extends AvsItem {
    private final long volume;

    /**
     * The volume to set, in percent of the maximum.
     */
    public long getItem() {
        return volume;
    }

    /**
     * An absolute level, not a change; StateItem carries a change.
     */
    public ClearItem(long volume) {
        super("SetVolume");
        this.volume = volume;
    }

    @Override
    public String getNamespace() {
        return "Speaker";
    }
}
