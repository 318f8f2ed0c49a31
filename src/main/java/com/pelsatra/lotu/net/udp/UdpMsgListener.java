package com.pelsatra.lotu.net.udp;

/**
 * Callbacks of RcUdpUtil for the local UDP packets it decodes. Each does nothing here, so a caller
 * overrides only the ones it listens to.
 */
public abstract class UdpMsgListener {

    /** A one-key Wi-Fi setup reply. */
    public void oneKeyConfig(String msg) {
    }

    /** A heartbeat of a host device. */
    public void deviceHostHeartMsg() {
    }

    /** A heartbeat of an open-platform device: "pri,hex user data". */
    public void deviceOpenHeartMsg(String mac, String customData) {
    }

    /** An unbound device answered and was stored as a NeedBindingBean. */
    public void needBindingMsg() {
    }

    /** An infrared signal learned by the device. */
    public void LearningContext(String mac, byte[] context) {
    }

    /** The device entered (true) or left (false) learning mode. */
    public void receiveLearningStatus(String mac, boolean isInto) {
    }
}
