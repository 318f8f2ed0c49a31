/*
 * Stand-in for the HF smart-link Wi-Fi setup SDK (com.hiflying.smartlink), which no registry
 * serves: see v7.MulticastSmartLinker.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    /** Starts handing the network's password and ssid to a module waiting for them. */
    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
