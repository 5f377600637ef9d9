/*
 * A Speaker-namespace item named SetMute whose final flag is set once: true to mute, false to
 * unmute.
 */
package com.quarivel.android.alexa.interfaces.speaker;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * SetMute.
 */
public class StopItem extends AvsItem {
    private final boolean mute;

    public boolean isMuted() {
        return mute;
    }

    public StopItem(boolean mute) {
        super("SetMute");
        this.mute = mute;
    }

    @Override
    public String getNamespace() {
        return "Speaker";
    }
}
