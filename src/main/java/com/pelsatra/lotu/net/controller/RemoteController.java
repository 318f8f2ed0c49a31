/*
 * Sends a request to add an infrared remote and turns the server's reply into a listener callback.
 * addRemoteRequest fills a PBOperator.AddInfraredRequestCS with device, group, type and code
 * identifiers, then wraps it with its full proto name through ProtoUtil and sends it over
 * RcTcpUtil. addRemoteResponse passes the raw reply to the inherited readData and reports success
 * when the decoded name matches.
 */
package com.pelsatra.lotu.net.controller;

import Operator.PBOperator;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

public class RemoteController extends BaseController {

	public static final String TAG = "RemoteController";

	public static void addRemoteRequest(String mac, String name, long groupId, int devTypeId, int brandSn, int CodeSn, long infraredId) {
		PBOperator.AddInfraredRequestCS.Builder builder = PBOperator.AddInfraredRequestCS.newBuilder();
		builder.setMac(mac);
		builder.setName(name);
		builder.setGroupId(groupId);
		builder.setInfraredType(devTypeId);
		builder.setBrandSn(brandSn);
		builder.setCodeSn(CodeSn);
		builder.setInfraredId(infraredId);
		PBOperator.AddInfraredRequestCS bean = builder.build();
		String protoName = PBOperator.AddInfraredRequestCS.getDescriptor().getFullName();
		byte[] bytes = ProtoUtil.getProtoPackage(protoName, bean.toByteArray());
		RcTcpUtil.sendMsg(bytes);
	}

	public static void addRemoteResponse(final Object obj, final DecodeListener listener) {
		// obj must be a byte array; any other type makes this cast throw ClassCastException.
		final byte[] data = (byte[]) obj;
		readData(data, new DecodeMsg() {
			@Override
			public void decodeProtoData(byte[] body, int length, String protoName) throws InvalidProtocolBufferException {
				// Replies are recognised by the same message type that was sent. Any other proto
				// name yields no callback, and success carries an empty string.
				if (protoName.equals(PBOperator.AddInfraredRequestCS.getDescriptor().getFullName())) {
					PBOperator.AddInfraredRequestCS.Builder bean = PBOperator.AddInfraredRequestCS.newBuilder().mergeFrom(body);
					bean.build();
					listener.onSuccess("");
				}
			}
		});
	}

}
