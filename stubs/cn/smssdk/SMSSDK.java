/*
 * Stand-in for the SMS verification SDK (cn.smssdk), which no registry serves. No SMS leaves the
 * machine: getVerificationCode makes a random 4-digit code for the phone number, logs it and
 * keeps it, and lastCode(phone) reads it back, so a test or the server stand-in that checks the
 * code can learn it.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class SMSSDK {
    private static final String TAG = "SMSSDK";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CODES = new HashMap<>();

    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.i(TAG, "initSDK (stand-in, nothing to set up)");
    }

    /**
     * Asks the handler first; unless it cancels, a new code replaces the number's earlier one.
     */
    public static void getVerificationCode(String country, String phone, OnSendMessageHandler handler) {
        if (handler != null && handler.onSendMessage(country, phone)) {
            return;
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        synchronized (CODES) {
            CODES.put(phone, code);
        }
        Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
    }

    /** The last code made for the phone number, or null when none was asked for. */
    public static String lastCode(String phone) {
        synchronized (CODES) {
            return CODES.get(phone);
        }
    }
}
