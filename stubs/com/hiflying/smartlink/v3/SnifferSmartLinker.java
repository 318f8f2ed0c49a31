/*
 * Stand-in for the HF smart-link Wi-Fi setup SDK (com.hiflying.smartlink), which no registry
 * serves. Both SDK versions do the same here, so this hands out the v7 linker.
 */
package com.hiflying.smartlink.v3;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

public class SnifferSmartLinker {

    public static ISmartLinker getInstance() {
        return MulticastSmartLinker.getInstance();
    }
}
