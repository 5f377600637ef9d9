// Stands in for com.baidu.autoupdatesdk.AppUpdateInfo (Baidu auto-update SDK): the newest version the update
// server announces, read from its JSON update info.
package com.baidu.autoupdatesdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo implements Parcelable {
    private final String appVersionName;
    private final String appUrl;
    private final long appSize;

    AppUpdateInfo(JSONObject json) throws JSONException {
        appVersionName = json.getString("versionName");
        appUrl = json.getString("url");
        appSize = json.optLong("size");
    }

    private AppUpdateInfo(Parcel in) {
        appVersionName = in.readString();
        appUrl = in.readString();
        appSize = in.readLong();
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    /** Size of the apk in bytes. */
    public long getAppSize() {
        return appSize;
    }

    String getAppUrl() {
        return appUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersionName);
        dest.writeString(appUrl);
        dest.writeLong(appSize);
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}
