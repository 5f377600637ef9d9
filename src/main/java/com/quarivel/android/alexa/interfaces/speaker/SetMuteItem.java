package com.quarivel.android.alexa.interfaces.speaker;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * SetMute.
 */
public class SetMuteItem extends AvsItem {
    private final boolean mute;

    public boolean isMuted() {
        return mute;
    }

    public SetMuteItem(boolean mute) {
        super("SetMute");
        this.mute = mute;
    }

    @Override
    public String getNamespace() {
        return "Speaker";
    }
}
