package com.pelsatra.lotu.util;

import com.ixrelix.core.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * TCP 帧加密（本应用自己的协议，ProtoUtil 打包、BaseController 解包）。
 * Frame: bytes 0-3 the total length (little endian) and bytes 8-11 the user id stay in the clear,
 * so CoreTcpHandler can split the stream by length; bytes 4-7 carry the check value, a CRC32 of
 * the plain bytes from 12 on (little endian); bytes 12 to the end (50-byte protocol name, then the
 * payload) are XORed with a keystream (xorshift32 seeded with a fixed key and the check value).
 * The XOR is its own inverse, so decoding runs the same stream and recomputes the check value for
 * the caller to compare with bytes 4-7.
 */
public class RcTcpEncryption {
    private static final String TAG = "RcTcpEncryption";

    private static final int HEAD_LENGTH = 12;
    private static final int KEY = 0x5A3C96E1;

    /**
     * 加密整个数据包：填入校验值（字节4-7）并加密字节12之后的内容。
     */
    public static byte[] encodeProto(byte[] packet) {
        byte[] out = packet.clone();
        if (out.length < HEAD_LENGTH) {
            LogUtils.e(TAG, "数据包长度不足：" + out.length);
            return out;
        }
        byte[] check = checkValue(out);
        System.arraycopy(check, 0, out, 4, 4);
        xorBody(out, check);
        return out;
    }

    /**
     * 解密数据包。返回 "verify_code"（由解密内容重新计算的校验值）和 "proto"（解密后的整个数据包）。
     */
    public static Map<String, Object> decodeProto(byte[] frame) throws IOException {
        if (frame == null || frame.length < HEAD_LENGTH) {
            throw new IOException("数据包长度不足：" + (frame == null ? 0 : frame.length));
        }
        byte[] proto = frame.clone();
        byte[] check = new byte[4];
        System.arraycopy(proto, 4, check, 0, 4);
        xorBody(proto, check);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("verify_code", checkValue(proto));
        map.put("proto", proto);
        return map;
    }

    /** CRC32 of the bytes from 12 on, little endian. */
    private static byte[] checkValue(byte[] packet) {
        CRC32 crc = new CRC32();
        crc.update(packet, HEAD_LENGTH, packet.length - HEAD_LENGTH);
        long v = crc.getValue();
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static void xorBody(byte[] packet, byte[] check) {
        int x = KEY ^ ((check[0] & 0xff) | (check[1] & 0xff) << 8 | (check[2] & 0xff) << 16 | (check[3] & 0xff) << 24);
        if (x == 0) {
            x = KEY;
        }
        for (int i = HEAD_LENGTH; i < packet.length; i++) {
            x ^= x << 13;
            x ^= x >>> 17;
            x ^= x << 5;
            packet[i] ^= (byte) x;
        }
    }
}
