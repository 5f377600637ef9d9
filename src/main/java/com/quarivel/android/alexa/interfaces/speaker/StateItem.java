package com.quarivel.android.alexa.interfaces.speaker;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * AdjustVolume.
 */
public class StateItem extends AvsItem {
    private final long volume;

    /**
     * The change of volume, in percent of the maximum.
     */
    public long getItem() {
        return volume;
    }

    /**
     * A signed change, so a negative value lowers the volume; ClearItem carries the absolute
     * level.
     */
    public StateItem(long volume) {
        super("AdjustVolume");
        this.volume = volume;
    }

    @Override
    public String getNamespace() {
        return "Speaker";
    }
}
