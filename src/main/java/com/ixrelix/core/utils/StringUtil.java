package com.ixrelix.core.utils;

import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Text checks, number formatting and byte conversions.
 */
public class StringUtil {
    private static final String TAG = "StringUtil";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern USER_NAME_OR_PASSWD = Pattern.compile("^\\w{6,20}$");

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True when the view is missing or its text is empty. */
    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText().toString());
    }

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isMobliePhoneNum(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /** 6 to 20 digits, letters or underscores. */
    public static boolean isUserNameOrPasswd(String text) {
        return text != null && USER_NAME_OR_PASSWD.matcher(text).matches();
    }

    /** The value rounded half up to the given number of decimals, without grouping. */
    public static String getNumberStr(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** Lower-case hex, two digits a byte; "" for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Big-endian: the first byte is the most significant, each byte unsigned. */
    public static int byteToInt(byte[] bytes) {
        int res = 0;
        for (byte b : bytes) {
            res = (res << 8) | (b & 0xff);
        }
        return res;
    }

    /** Big-endian, as {@link #byteToInt(byte[])}, for up to eight bytes. */
    public static long bytes2Long(byte[] bytes) {
        long res = 0;
        for (byte b : bytes) {
            res = (res << 8) | (b & 0xff);
        }
        return res;
    }

    public static String toJson(Object object) {
        return GsonKit.toJson(object);
    }

    /** Product name of a device class, as the add-device list shows it. */
    public static String getDeviceByClass(int deviceClass) {
        switch (deviceClass) {
            case 11:
                return "星禾单路插座";
            case 22:
                return "星禾墙内开关";
            case 31:
                return "星禾红外遥控";
            case 41:
                return "小夜灯";
            case 71:
                return "门窗磁";
            case 81:
                return "三路开关";
            case 101:
                return "第三方开放设备";
            case 111:
                return "云杉新风设备";
            default:
                return "未知设备";
        }
    }
}
