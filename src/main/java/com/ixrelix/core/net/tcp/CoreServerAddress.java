/*
 * Holds a TCP server's host and port; host is null and port 0 until the setters run.
 */
package com.ixrelix.core.net.tcp;

/**
 * Host and port of a TCP server.
 */
public class CoreServerAddress {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
