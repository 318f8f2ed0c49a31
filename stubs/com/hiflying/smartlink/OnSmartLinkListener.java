/*
 * Stand-in for the HF smart-link Wi-Fi setup SDK (com.hiflying.smartlink), which no registry
 * serves: see v7.MulticastSmartLinker. Callbacks come from a background thread.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
