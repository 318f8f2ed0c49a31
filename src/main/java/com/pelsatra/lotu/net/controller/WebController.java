/*
 * Static entry points for web-side messages; opening a device is passed straight to
 * OperateController.operateOpen.
 */
package com.pelsatra.lotu.net.controller;

import com.pelsatra.lotu.net.BaseController;

/**
 * 描述：控制与web通信的逻辑控制类
 */

public class WebController extends BaseController {


    public static void decodeTcpMsg() {
        //TODO:解析TCP数据
    }

    public static void decodeUdpMsg() {
        //TODO:解析UDP数据
    }

    public static void operateOpenDevice(String sn, String jsonData) {
        OperateController.operateOpen(sn, jsonData);
    }

}
