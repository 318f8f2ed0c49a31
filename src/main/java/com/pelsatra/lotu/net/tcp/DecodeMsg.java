/*
 * Decodes size bytes of data as the named protobuf message; malformed input throws
 * InvalidProtocolBufferException.
 */
package com.pelsatra.lotu.net.tcp;

import com.google.protobuf.InvalidProtocolBufferException;

public interface DecodeMsg {

    void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException;
}
