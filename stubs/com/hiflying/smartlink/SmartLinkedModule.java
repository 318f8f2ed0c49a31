/*
 * Stand-in for the HF smart-link Wi-Fi setup SDK (com.hiflying.smartlink), which no registry
 * serves: a module that answered, see v7.MulticastSmartLinker.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;
    private final String moduleIP;

    public SmartLinkedModule(String mac, String moduleIP) {
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getMac() {
        return mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }
}
