/*
 * Builds an outgoing packet and encrypts it with RcTcpEncryption.encodeProto. The packet has a
 * 62-byte header followed by the payload. The header holds the 4-byte little-endian total length,
 * a 4-byte message code and a 4-byte user ID (both still zero-filled), and a 50-byte zero-padded
 * protocol file name. intToByteArray produces the length field.
 */
package com.pelsatra.lotu.util;

import com.ixrelix.core.utils.LogUtils;

public class ProtoUtil
{
    // ["4 bytes","4 bytes","4 bytes","50 bytes" ,...]
    // 数据包大小 消息码 用户ID 协议文件名 包数据
    //传输数据加密
    public static byte[] getProtoPackage(String protoFileName, byte[] data) {
        byte[] contentLenBytes = new byte[4];
        byte[] contentCodeBytes = new byte[4];
        byte[] contentIdBytes = new byte[4];
        byte[] contentNameBytes = new byte[50];

        // The length counts header and payload, e.g. 100 bytes of data give 4+4+4+50+100 = 162.
        int contentLen = contentLenBytes.length + contentCodeBytes.length +
                contentIdBytes.length + contentNameBytes.length + data.length;
        contentLenBytes = ProtoUtil.intToByteArray(contentLen,
                contentLenBytes.length);

        LogUtils.v("RcThread", "发送数据包长度 " + contentLen);

        // Uses the platform default charset; a name longer than 50 bytes makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] nameBytes = protoFileName.getBytes();
        System.arraycopy(nameBytes, 0, contentNameBytes, 0, nameBytes.length);

        byte[] contentBytes = new byte[data.length + contentIdBytes.length
                + contentCodeBytes.length + contentLenBytes.length
                + contentNameBytes.length];

        int offset = 0;
        System.arraycopy(contentLenBytes, 0, contentBytes, offset, contentLenBytes.length);
        offset += contentLenBytes.length;
        System.arraycopy(contentCodeBytes, 0, contentBytes, offset, contentCodeBytes.length);
        offset += contentCodeBytes.length;
        System.arraycopy(contentIdBytes, 0, contentBytes, offset, contentIdBytes.length);
        offset += contentIdBytes.length;
        System.arraycopy(contentNameBytes, 0, contentBytes, offset, contentNameBytes.length);
        offset += contentNameBytes.length;
        System.arraycopy(data, 0, contentBytes, offset, data.length);

        return RcTcpEncryption.encodeProto(contentBytes);
    }

    /**
     * 将int按小端序转为长度为iArrayLen的byte数组（最多写入4个字节）
     *
     * @param iSource
     *            int
     * @param iArrayLen
     *            数组长度
     * @return byte[]
     */
    public static byte[] intToByteArray(int iSource, int iArrayLen) {
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 0; (i < 4) && (i < iArrayLen); i++) {
            // Byte i takes bits 8i to 8i+7, so 162 becomes {0xA2, 0, 0, 0}; positions past the
            // fourth stay zero.
            bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
        }
        return bLocalArr;
    }
}
