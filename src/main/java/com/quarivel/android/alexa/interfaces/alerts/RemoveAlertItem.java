/*
 * An Alerts-namespace item named AlertSounding that carries one alert's token through the AvsItem
 * base.
 */
package com.quarivel.android.alexa.interfaces.alerts;

import com.quarivel.android.alexa.interfaces.AvsItem;

/**
 * The alert of the token started sounding.
 */
public class RemoveAlertItem extends AvsItem {
    public RemoveAlertItem(String token) {
        super("AlertSounding");
        setToken(token);
    }

    @Override
    public String getNamespace() {
        return "Alerts";
    }
}
