/*
 * Wraps the Android Wi-Fi and connectivity system services for quick status checks: whether Wi-Fi
 * is on, whether Wi-Fi is the active network, and details of the current connection such as its
 * info, SSID, network id and a BSSID prefix match. Each method fetches the service from the
 * application singleton's context and keeps no state between calls. The SSID and network-id
 * getters catch any exception and return "" or -1 instead.
 */
package com.pelsatra.lotu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.pelsatra.lotu.config.RuicherApplication;

public class WifiUtils {
	//获取WifiManager
    public static WifiManager getWifiManager() {
        return (WifiManager) RuicherApplication.getInstance().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
    }
	
    /**
     * 判断WIFI是否开启
     */
    public static boolean isOpen() {
       return getWifiManager().isWifiEnabled();
    }
    /* 当前连接的WIFI是否为指定设备(按BSSID前缀判断) */
    public static boolean isConnectUsrWifi() {
        WifiManager wifiManager = (WifiManager) RuicherApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String strBSSID = wifiInfo.getBSSID();             //取得BSSID
        // 未连接时BSSID为空
        if (strBSSID == null) {
            return false;
        }
        // The BSSID is lower-cased, trimmed and stripped of quotes before the fixed prefix test,
        // so an upper-case value such as "D8:B0:4C:12:34:56" still matches.
        if (strBSSID.toLowerCase().trim().replace("\"", "").startsWith("d8:b0:4c"))
        {
            return true;
        }
        return false;
    }
        
    
    /* 当前WIFI信息 */
    public static WifiInfo getCurWifiInfo() {
    	WifiInfo wifiInfo = null;
    	WifiManager wifiManager = (WifiManager) RuicherApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo;
    }
    
    /* 当前WIFI的SSID */
    public static String getCurWifiSSID() {
        String strSSID = "";
        WifiInfo wifiInfo = null;
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) RuicherApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            // If the connection info is null, this toString call throws, the catch below handles
            // it, and the method returns "".
            LogUtils.d("wifiInfo", wifiInfo.toString());
            LogUtils.d("SSID", wifiInfo.getSSID());
            strSSID = wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getSSID wraps a UTF-8 name in double quotes, so "\"Home\"" comes back as Home.
        return (strSSID.replace("\"", ""));
    }
    
    
    /* 当前WIFI的ID */
    public static int getCurWifiNetWorkId() {
    	// The value stays -1 when any step in the try block throws.
    	int netWorkId = -1;
        WifiInfo wifiInfo = null;
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) RuicherApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
            LogUtils.d("wifiInfo", wifiInfo.toString());
            LogUtils.d("SSID", wifiInfo.getSSID());
            netWorkId = wifiInfo.getNetworkId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netWorkId;
    }
    
    /**
     * 确定是否存在wifi连接
     */
    public static boolean isWifiConnected() {
    	// This initial value is always overwritten by one of the branches below.
    	boolean isWifiOk = true;
        try {
            ConnectivityManager mConnectivity = (ConnectivityManager) RuicherApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            // An active network still counts as no Wi-Fi when the background data setting is off.
            if (null == info || !mConnectivity.getBackgroundDataSetting()) {
                isWifiOk = false;
            } else {
                int netype = info.getType();
                if (netype == ConnectivityManager.TYPE_WIFI) {
                    isWifiOk = true;
                } else {
                    isWifiOk = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isWifiOk = false;
        }
        return (isWifiOk);
    }
    
}
