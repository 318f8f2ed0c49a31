package com.ixrelix.core;

/**
 * Settings shared by the core library.
 */
public class CoreConfig {
    /** Broadcast when the TCP channel becomes active. */
    public static final String TCP_STATUS_ACTIVE_ACTION = "com.ixrelix.core.TCP_STATUS_ACTIVE";
    /** Broadcast when the TCP channel closes. */
    public static final String TCP_STATUS_CLOSE_ACTION = "com.ixrelix.core.TCP_STATUS_CLOSE";
    /** True after the app shut the TCP connection down itself; a successful connect clears it. */
    public static boolean isActiveBreak = false;
}
