/*
 * Formats a duration in milliseconds as minutes:seconds. Minutes are padded to at least two
 * digits, and seconds are the first two digits of the remainder padded to five.
 */
package com.quavidex.alicsmart.common;

public class DurationFormat {
    public static String formatDuration(long duration) {
        int count = 2; // 用于控制格式化后的字符串截取的位数
        String minute = duration / 60000 == 0 ? "" : duration / 60000 + "";
        String second = duration % 60000 + "";

        // Under one minute, minute is empty, so m becomes "0" + "0" = "00"; 5 minutes gives "05".
        String m = (minute + "").length() < 2 ? "0" + ((duration / 60000) + "") : (duration / 60000) + "";
        String s = second;

        // Pads the 0–59999 remainder to five digits so its first two are whole seconds: 125000
        // gives minutes 02 and remainder 5000, which is padded to 05000 and yields 02:05.
        if ((second.length() == 4)) {
            count = 2;
            s = "0" + duration % 60000;
        } else if ((second.length() == 3)) {
            count = 2;
            s = "00" + duration % 60000;
        } else if ((second.length() == 2)) {
            count = 2;
            s = "000" + duration % 60000;
        } else if ((second.length() == 1)) {
            count = 2;
            s = "0000" + duration % 60000;
        }
        return m + ":" + s.trim().substring(0, count);
    }
}
