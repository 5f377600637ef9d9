/*
 * Reports whether the phone is ringing or in a call by reading TelephonyManager's current call
 * state through the application context. Ringing and off-hook give true, idle gives false, and any
 * other value leaves the default false. Each recognised state is also logged at error level.
 */
package com.quavidex.alicsmart.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;

//电话状态
public class TelephonyUtils {

    private static String TAG = TelephonyUtils.class.getSimpleName();

    public static boolean isInCall() {
        boolean inCall = false;
        TelephonyManager telephonyManager = (TelephonyManager) CSmartApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e(TAG, "CALL_STATE_RINGING");
                inCall = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e(TAG, "CALL_STATE_OFFHOOK");
                inCall = true;
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e(TAG, "CALL_STATE_IDLE");
                inCall = false;
                break;
        }
        return inCall;
    }
}
