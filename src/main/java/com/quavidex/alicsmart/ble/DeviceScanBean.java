/*
 * Parcelable record of one scanned device (address, name, signal strength, extra text) whose
 * identity is its address alone, so sets and maps hold one entry per device.
 */
package com.quavidex.alicsmart.ble;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceScanBean implements Parcelable {

    String address;
    String name;
    int rssi;
    String extra = "";


    public String getAddress() {
        return this.address;
    }

    public String getName() {
        return this.name;
    }


    /**
     * Rebuilds beans through the Parcel constructor when Android unparcels them.
     */
    public static final Creator<DeviceScanBean> CREATOR = new Creator<DeviceScanBean>() {
        public DeviceScanBean createFromParcel(Parcel source) {
            return new DeviceScanBean(source);
        }

        public DeviceScanBean[] newArray(int size) {
            return new DeviceScanBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Null and other types are never equal; a null address still throws.
        if (!(o instanceof DeviceScanBean)) {
            return false;
        }
        DeviceScanBean bean = (DeviceScanBean) o;
        return this.address.equals(bean.getAddress());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the address.
        return this.address.hashCode();
    }


    /**
     * Reads fields in the exact order writeToParcel writes them: address, name, rssi, extra.
     * Changing one side alone shifts every later field.
     */
    public DeviceScanBean(Parcel in) {
        this.address = in.readString();
        this.name = in.readString();
        this.rssi = in.readInt();
        this.extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
        dest.writeInt(rssi);
        dest.writeString(extra);
    }
}
