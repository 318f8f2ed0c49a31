package com.ixrelix.core.net.tcp;

/**
 * Hears each complete frame that the TCP connection receives, on the main thread.
 */
public interface CoreTcpReadListener {
    /** msg is the frame's byte[], its 4-byte length header included. */
    void readMsg(Object msg);
}
