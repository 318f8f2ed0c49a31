package com.pelsatra.lotu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The core StringUtil (isEmpty, isMobliePhoneNum, bytesToHexString, ...) with the app's date
 * texts and byte conversions added.
 */
public class StringUtil extends com.ixrelix.core.utils.StringUtil {
    private static final String TAG = "StringUtil";

    /** Big-endian, eight bytes: the lowest byte is at index 7. */
    public static byte[] longToBytes(long value) {
        return longToBytes(value, false);
    }

    /** Eight bytes; littleEndian puts the lowest byte first, as the devices send their ids. */
    public static byte[] longToBytes(long value, boolean littleEndian) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            byte v = (byte) ((value >> (8 * (7 - i))) & 0xff);
            b[littleEndian ? 7 - i : i] = v;
        }
        return b;
    }

    /** A text of up to eight '0' and '1', most significant bit first, as one byte. */
    public static byte bit2byte(String bits) {
        return (byte) Integer.parseInt(bits, 2);
    }

    /** Prints the bytes as hex, e.g. [0x1A,0x02,]. */
    public static void outPutBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder("[");
        for (byte b : bytes) {
            sb.append("0x").append(Integer.toHexString(b & 0xff).toUpperCase()).append(",");
        }
        sb.append("]");
        LogUtils.d(TAG, sb.toString());
    }

    /** True for a non-empty text of the digits 0 to 9 only. */
    public static boolean isAllNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** Channels of a device class: three for the three-way switch (81), else one. */
    public static int getDeviceChannelCount(int deviceClass) {
        return deviceClass == 81 ? 3 : 1;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateStr2Second(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd */
    public static String getDateStr2Day(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** HH:mm:ss */
    public static String getCalendar2HHmmss(long time) {
        return format("HH:mm:ss", time);
    }

    /** HH:mm */
    public static String getCalendar2HHmm(Calendar calendar) {
        return format("HH:mm", calendar.getTimeInMillis());
    }

    /**
     * 友好时间：刚刚、n分钟前、今天 HH:mm、昨天 HH:mm，更早为 yyyy-MM-dd HH:mm。
     */
    public static String friendly_time(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            return (diff / (60 * 1000)) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        if (time >= dayStart && time < dayStart + 24 * 60 * 60 * 1000L) {
            return "今天 " + format("HH:mm", time);
        }
        if (time >= dayStart - 24 * 60 * 60 * 1000L && time < dayStart) {
            return "昨天 " + format("HH:mm", time);
        }
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
