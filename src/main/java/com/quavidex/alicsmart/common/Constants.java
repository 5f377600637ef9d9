/*
 * Holds the broadcast action and extra names that the app's components exchange, plus the folder
 * for user images. Every value is built from the application's package name when the class is
 * first loaded, so the class must not be touched before CSmartApplication has an instance.
 */
package com.quavidex.alicsmart.common;

import android.os.Environment;

import com.quavidex.alicsmart.CSmartApplication;

public class Constants {
    /**
     * Declared before PACKAGE_NAME, so it calls getPackageName() itself rather than reading that
     * field.
     */
    public final static String ACTION_UPDATE_RADIO_PLAYSTATE = CSmartApplication.getInstance().getPackageName() + "ACTION_UPDATE_RADIO_PLAYSTATE";// 更新收音机播放状态广播
    // aliplay action
    public final static String PACKAGE_NAME = CSmartApplication.getInstance().getPackageName();
    public final static String ACTION_UPDATE_GUI = PACKAGE_NAME + ".action.update.gui";
    public final static String ACTION_STOP_MEDIA = PACKAGE_NAME + ".action.stop.media";
    public final static String ACTION_UPDATE_DEVICE = PACKAGE_NAME + ".action.update.device";
    public final static String ACTION_ALIDATA_ERROR = PACKAGE_NAME + ".action.alidata.error";//返回错误
    public final static String ACTION_ALIDATA_SUC = PACKAGE_NAME + ".action.alidata.suc";//返回正确

    public final static String ACTION_UPDATE_APP = PACKAGE_NAME + ".action.update.app";

    /**
     * These names are appended with no separator, so for a package p the action is
     * pACTION_START_OPERA; senders and receivers must use these constants rather than retyping the
     * string.
     */
    public final static String ACTION_START_OPERA = PACKAGE_NAME + "ACTION_START_OPERA";
    public final static String ACTION_START_CLICK = PACKAGE_NAME + "ACTION_START_CLICK";
    public final static String ACTION_STOP_OPERA = PACKAGE_NAME + "ACTION_STOP_OPERA";
    public final static String ACTION_START_LONG = PACKAGE_NAME + "ACTION_START_LONG";
    public final static String ACTION_STOP_LONG = PACKAGE_NAME + "ACTION_STOP_LONG";

    public final static String EXTRA_RADIO_URL = PACKAGE_NAME + "EXTRA_RADIO_URL";
    public final static String EXTRA_RADIO_PLAYSTATE = PACKAGE_NAME + "EXTRA_RADIO_PLAYSTATE";

    /**
     * 更新专辑人的的广播action
     */
    public final static String ACTION_UPDATE_ALBUM = PACKAGE_NAME + ".action.update.ablum";

    public final static String ACTION_AUTH_OPERA = PACKAGE_NAME + ".action.auth.opera";

    public final static String ACTION_UPDATE_FM = PACKAGE_NAME + ".action.update.fm";
    public final static String ACTION_FINISH_ALEXA = PACKAGE_NAME + ".action.finish.alexa";
    public final static String ACTION_START_PLAYER = PACKAGE_NAME + ".action.start.player";
    public final static String INTENT_ERROR =  PACKAGE_NAME + ".intent.error";
    public final static String ACTION_LOG_STOP =  PACKAGE_NAME + ".action.log.stop";

    /**
     * Resolved once at class load from the external storage root, as root/package/userimg/ with a
     * trailing slash so that file names can be appended directly.
     */
    public final static String USER_IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/" + PACKAGE_NAME + "/userimg/";


    /**
     * 试试看
     */
    public final static String ACTION_TRY_THINGS = PACKAGE_NAME + "WHAT TOTHINGS TO TRY";
    /**
     * 登陆
     */
    public final static String ACTION_AMAZON_LOGIN_BROWSER = PACKAGE_NAME + "amazon login success from browser";
    /**
     * 成功的提示
     */
    public final static String ACTION_RESULT_SUCCESS = PACKAGE_NAME + "RESULT SUCCESS";
    /**
     * 退出登陆
     */
    public final static String ACTION_LOGIN_LOGOUT = PACKAGE_NAME + "login logout";

    /**
     * 亚马逊开始说话
     */
    public final static String ACTION_ALEXA_START = PACKAGE_NAME + "alexa start";
    /**
     * 亚马逊结束说话
     */
    public final static String ACTION_ALEXA_END = PACKAGE_NAME + "alexa end";

    /**
     * Like ACTION_UPDATE_GUI, this uses a dot-separated suffix; the names above that contain
     * spaces are still usable, because intent actions are matched as plain strings.
     */
    public final static String INTENT_TOAST = PACKAGE_NAME +".intent.toast";
}
