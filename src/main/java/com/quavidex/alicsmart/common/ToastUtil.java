/*
 * Shows short or long toasts through the application context, so callers need no context of their
 * own; the Res variants resolve a string resource id first. Toast needs a thread with a Looper,
 * normally the main thread.
 */
package com.quavidex.alicsmart.common;

import android.content.Context;
import android.widget.Toast;

import com.quavidex.alicsmart.CSmartApplication;

public class ToastUtil {
    public static void showShortToastRes(int stringRes) {
        Context appContext = CSmartApplication.getInstance().getApplicationContext();
        Toast.makeText(appContext, appContext.getString(stringRes), Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(String content) {
        Context appContext = CSmartApplication.getInstance().getApplicationContext();
        Toast.makeText(appContext, content, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastRes(int stringRes) {
        Context appContext = CSmartApplication.getInstance().getApplicationContext();
        Toast.makeText(appContext, appContext.getString(stringRes), Toast.LENGTH_LONG).show();
    }
}
