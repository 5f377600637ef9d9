package com.quarivel.android.alexa.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time; a new text replaces the one still showing.
 */
public class ToastUtil {
    private static ToastUtil instance;
    private Toast toast;

    /**
     * One shared instance, made on first use, so that the toast still showing can be cancelled.
     */
    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context means the stored toast never holds the calling activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
