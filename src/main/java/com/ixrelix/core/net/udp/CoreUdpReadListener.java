package com.ixrelix.core.net.udp;

import java.net.InetSocketAddress;

/**
 * Hears each datagram that the UDP socket receives, on the main thread.
 */
public interface CoreUdpReadListener {
    /** msg is the datagram's byte[]; from is its sender. */
    void readMsg(Object msg, InetSocketAddress from);
}
