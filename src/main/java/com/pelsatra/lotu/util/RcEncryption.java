package com.pelsatra.lotu.util;

/**
 * Encryption of the payload of the app's UDP frames (RcUdpUtil), the app's own small symmetric
 * scheme. A frame's header carries two bytes, pri (the frame counter) and key:
 * <ul>
 * <li>key is the check byte of the plain payload: (0x5A + pri + sum of the plain bytes) & 0xFF;</li>
 * <li>each payload byte i is XORed with (0x6D + 7 * pri + 13 * key + 0x3B * i) & 0xFF.</li>
 * </ul>
 * The receiver undoes the XOR with the header's pri and key, recomputes the check byte from the
 * plain bytes and drops the frame when it differs from key.
 */
public class RcEncryption {
    private static final String TAG = "RcEncryption";

    /**
     * Encrypts data. bkey[0] is set to the check byte, which the frame's header then carries.
     *
     * @return the encrypted copy of data, of the same length
     */
    public static byte[] encode(byte[] bpri, byte[] bkey, byte[] data) {
        int pri = bpri[0] & 0xff;
        int key = check(pri, data);
        bkey[0] = (byte) key;
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ stream(pri, key, i));
        }
        return out;
    }

    /**
     * Decrypts buffer in place.
     *
     * @return the check byte of the decrypted bytes; it equals key for a sound frame
     */
    public static byte decode(byte pri, byte key, byte[] buffer) {
        int p = pri & 0xff;
        int k = key & 0xff;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (buffer[i] ^ stream(p, k, i));
        }
        return (byte) check(p, buffer);
    }

    private static int check(int pri, byte[] plain) {
        int sum = 0x5A + pri;
        for (byte b : plain) {
            sum += b & 0xff;
        }
        return sum & 0xff;
    }

    private static int stream(int pri, int key, int i) {
        return (0x6D + 7 * pri + 13 * key + 0x3B * i) & 0xff;
    }
}
