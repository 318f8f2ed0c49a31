/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. There is
 * no positioning here: start() reports, once and off the main thread, a location that knows no
 * place (province and city null), so the callers take their default city.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        new Thread("LocationClient") {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<>(listeners);
                }
                BDLocation unknown = new BDLocation();
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(unknown);
                }
            }
        }.start();
    }

    public void stop() {
        started = false;
    }
}
