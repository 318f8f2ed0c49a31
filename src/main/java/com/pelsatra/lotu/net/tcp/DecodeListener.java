/*
 * Callback pair that receives a decode outcome as an Object, on success or on error.
 */
package com.pelsatra.lotu.net.tcp;

public interface DecodeListener {

    void onSuccess(Object data);

    void onError(Object data);

}
