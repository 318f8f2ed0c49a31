package com.pelsatra.lotu.net.http;

/**
 * The JSON answer of the HTTP interfaces: {"code":0,"msg":"...","data":...}; code 0 is success.
 */
public class RJ {
    private static final String TAG = "RJ";

    private int code = -1;
    private String msg;
    private Object data;

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
