/*
 * Returns the requested permissions the activity does not hold, in the given order and keeping
 * duplicates; an empty list means all are granted. Activity.checkSelfPermission exists only from
 * API 23, so callers must check the version first.
 */
package com.quavidex.alicsmart.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deny = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deny.add(permission);
            }
        }
        return deny;
    }
}
