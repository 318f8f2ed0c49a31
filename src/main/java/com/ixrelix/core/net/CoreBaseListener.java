package com.ixrelix.core.net;

/**
 * Callbacks of a network call, all on the main thread. Callers override only the ones they need.
 */
public abstract class CoreBaseListener {

    public void onStart() {
    }

    /** The call succeeded; data is the answer's text, or null when there is none. */
    public void onComplete(String data) {
    }

    public void onError(String err) {
    }
}
