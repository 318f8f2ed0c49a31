/*
 * Checks and unpacks one TCP frame. readData needs at least 62 bytes and a 4-byte little-endian
 * length header equal to the buffer size. It decrypts the whole frame with RcTcpEncryption and
 * compares the returned verify code with frame bytes 4 to 8. It then passes the decrypted bytes
 * after offset 62, and the 50-byte name at offset 12, to the DecodeMsg. The static buffers carry
 * header parts only within one call and are zeroed after it.
 */
package com.pelsatra.lotu.net;

import android.util.Log;

import com.ixrelix.core.utils.LogUtils;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.util.RcTcpEncryption;
import com.pelsatra.lotu.util.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class BaseController {
	public final String TAG = getClass().getSimpleName();

	public static byte[] bCkeckBit = new byte[4];// 校验位
	public static byte[] bLength = new byte[4];// 消息处理长度
	public static byte[] bName = new byte[50];// 协议名称

	/**
	 * 解析协议数据
	 * 
	 * @param msg
	 * @param decode
	 */
	public static void readData(byte[] msg, DecodeMsg decode) {
		Log.v("BaseController", "解析数据长度msg：" + msg.length);
		try {
			int curPos = 0;
			// Frames shorter than 62 bytes cannot hold the name field, which ends at byte 62, so
			// there is nothing to hand on.
			if (msg.length < 62) {
				Log.v("BaseController", "数据长度不足停止解析：msg.length = " + msg.length);
				return;
			}
			System.arraycopy(msg, curPos, bLength, 0, 4);
			int protoLength = byteToInt(bLength);
			Log.v("BaseController", "获取的长度：" + protoLength);
			// The header must state the whole frame size: a 100-byte msg must start with the bytes
			// 100,0,0,0.
			if ((protoLength != msg.length)) {
				Log.v("BaseController", "长度不匹配停止解析：protoLength = " + protoLength
						+ " msg.length = " + msg.length);
				return;
			}

			byte[] bData = new byte[protoLength - 62];
			byte[] bProto = new byte[protoLength];// 协议体

			System.arraycopy(msg, curPos, bProto, 0, protoLength);
			System.arraycopy(msg, 4, bCkeckBit, 0, 4);
			// 2.解密协议体
			long st = System.currentTimeMillis();
			Map<String, Object> map = RcTcpEncryption.decodeProto(bProto);
			System.out.println("tcp 解密耗时 ：" + (System.currentTimeMillis() - st));
			byte[] checkIsTrue = (byte[]) map.get("verify_code");
			byte[] echoProto = (byte[]) map.get("proto");
			// The decrypted body must be at least as long as the frame, or the copies at offsets
			// 12 and 62 below would run past its end.
			if (!Arrays.equals(checkIsTrue, bCkeckBit) || echoProto == null
					|| echoProto.length < protoLength) {
				System.out.println(" 数据解密失败");
				clearBytes(bCkeckBit);
				clearBytes(bLength);
				return;
			} else {
				System.arraycopy(echoProto, 12, bName, 0, 50);
				System.arraycopy(echoProto, 62, bData, 0, protoLength - 62);
			}
			String protoName = new String(bName);

			if (decode != null) {
				decode.decodeProtoData(bData, protoLength - 62,
						Utils.formatProtoName(protoName));
			}
			LogUtils.e(BaseController.class.getSimpleName(), protoName);
			clearBytes(bCkeckBit);
			clearBytes(bName);
			clearBytes(bLength);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void clearBytes(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = 0b0;
		}
	}

	/**
	 * Reads the bytes as little-endian unsigned values: {0x2C,0x01,0,0} gives 44 + (1 << 8) = 300.
	 * The 0xff mask stops negative bytes from sign-extending.
	 */
	public static int byteToInt(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < b.length; i++) {
			temp = mask & b[i];
			res += (temp << i * 8);
		}
		return res;
	}

}
