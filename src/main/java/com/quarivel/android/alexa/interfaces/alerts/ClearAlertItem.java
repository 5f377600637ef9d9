package com.quarivel.android.alexa.interfaces.alerts;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * The alert of the token stopped sounding or pauses between loops: its channel is free.
 */
public class ClearAlertItem extends AvsItem {
    /**
     * The token says which alert's channel is free; nothing else is carried.
     */
    public ClearAlertItem(String token) {
        super("AlertCleared");
        setToken(token);
    }

    @Override
    public String getNamespace() {
        return "Alerts";
    }
}
