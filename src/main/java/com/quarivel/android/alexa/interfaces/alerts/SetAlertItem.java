package com.quarivel.android.alexa.interfaces.alerts;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * DeleteAlert: the alert of the token is stopped and removed.
 */
public class SetAlertItem extends AvsItem {
    /**
     * The token names the alert to stop and remove; nothing else travels.
     */
    public SetAlertItem(String token) {
        super("DeleteAlert");
        setToken(token);
    }

    @Override
    public String getNamespace() {
        return "Alerts";
    }
}
