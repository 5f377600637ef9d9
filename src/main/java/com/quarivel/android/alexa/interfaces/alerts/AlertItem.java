package com.quarivel.android.alexa.interfaces.alerts;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * An alert that is due, or with a null token the next one waiting.
 */
public class AlertItem extends AvsItem {
    /**
     * A null token is allowed and means the next alert waiting, not a due one.
     */
    public AlertItem(String token) {
        super("AlertDue");
        setToken(token);
    }

    @Override
    public String getNamespace() {
        return "Alerts";
    }
}
