/*
 * Saves and reads small app settings as key-value pairs in shared preferences. Each setter opens
 * the preferences, writes one key and calls commit, which writes synchronously and returns only
 * after the write finishes. Each getter reads one key and falls back to a default: a string
 * resource for the URLs, and true for the first-start flag. The class holds no state beyond the
 * key constants, so a value written by one call is visible to the next.
 */
package com.quavidex.alicsmart.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.csmart.R;

/**
 * All settings live in the "csmart" preferences file, opened in private mode, and each key is
 * prefixed with the package name.
 */
public class ShareSettings {
    private static final String sourceKey = Constants.PACKAGE_NAME + "share.source";
    private static final String updateUrlKey = Constants.PACKAGE_NAME + "share.update.url";
    private static final String loginKey = Constants.PACKAGE_NAME + "share.login";
    private static final String typeKey = Constants.PACKAGE_NAME + "share.type";
    private static final String macKey = Constants.PACKAGE_NAME + "share.mac";
    private static final String tuneinKey = Constants.PACKAGE_NAME + "share.tunein";

    /**
     * The key text is used exactly as written; changing it would make values already saved under
     * it unreadable.
     */
    private static final String firstStartKey = Constants.PACKAGE_NAME + "share.fisrt.start";

    /**
     * Overwrites any earlier value stored under the login key.
     */
    public static void saveLogin(String email) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(loginKey, email);
        editor.commit();
    }

    /**
     * Passing null removes the key, as putString with null does, so getUpdateUrl then falls back
     * to the update_url string.
     */
    public static void saveUpdateUrl(String url) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(updateUrlKey, url);
        editor.commit();
    }

    /**
     * URL of the update info: the stored one, else the update_url string.
     */
    public static String getUpdateUrl() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        return sp.getString(updateUrlKey, CSmartApplication.getInstance().getString(R.string.update_url));
    }
    public static void setFirstStart(boolean isFirstStart){
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(firstStartKey, isFirstStart);
        editor.commit();
    }
    /**
     * Returns true until setFirstStart(false) has been saved.
     */
    public static boolean isFirstStart(){
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        return sp.getBoolean(firstStartKey, true);
    }

    public static void saveMac(String mac) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(macKey, mac);
        editor.commit();
    }


    /**
     * As with saveUpdateUrl, passing null removes the key and restores the tunein_url default.
     */
    public static void saveTuneinUrl(String url) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tuneinKey, url);
        editor.commit();
    }

    /**
     * Base URL of the radio directory: the stored one, else the tunein_url string.
     */
    public static String getTuneinUrl() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences("csmart", Context.MODE_PRIVATE);
        return sp.getString(tuneinKey, CSmartApplication.getInstance().getString(R.string.tunein_url));
    }
}
