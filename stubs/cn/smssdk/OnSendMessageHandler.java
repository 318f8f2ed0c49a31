/*
 * Stand-in for the SMS verification SDK (cn.smssdk), which no registry serves: see SMSSDK.
 */
package cn.smssdk;

/**
 * Asked before a code is sent; returning true cancels the sending.
 */
public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
