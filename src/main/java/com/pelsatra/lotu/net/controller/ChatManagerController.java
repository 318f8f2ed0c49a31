/*
 * Sends a chat text to a friend account, and turns an incoming chat push into a ChatBean for a
 * listener. The send side builds ChatRequestC, packages it under its full proto name with
 * ProtoUtil and writes it with RcTcpUtil.sendMsg. The receive side gives readData a DecodeMsg
 * callback that handles only ChatResponseS payloads.
 */
package com.pelsatra.lotu.net.controller;

import Common.PBMessage;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelsatra.lotu.database.model.ChatBean;
import com.pelsatra.lotu.net.BaseController;
import com.pelsatra.lotu.net.tcp.DecodeListener;
import com.pelsatra.lotu.net.tcp.DecodeMsg;
import com.pelsatra.lotu.net.tcp.RcTcpUtil;
import com.pelsatra.lotu.util.ProtoUtil;

/**
 * 聊天消息：发送聊天内容，解析服务器推送的好友聊天内容
 */
public class ChatManagerController extends BaseController {

    /**
     * 发送聊天消息
     *
     * @param content      聊天内容
     * @param friendAcctid 接收消息的好友账号ID
     */
    public static void sendChatMsg(String content, int friendAcctid) {
        // Protobuf setters reject null, so content must not be null.
        PBMessage.ChatRequestC chatRequestC =
                PBMessage.ChatRequestC.newBuilder().setFriendAcctid(friendAcctid).setContent(content).build();
        String protoName = PBMessage.ChatRequestC.getDescriptor().getFullName();
        byte[] data = ProtoUtil.getProtoPackage(protoName, chatRequestC.toByteArray());
        RcTcpUtil.sendMsg(data);
    }

    /**
     * 接收好友发来的聊天消息，转为 ChatBean（好友说的，meSaid = false）
     */
    public static void receiveChatResponse(byte[] data, final DecodeListener listener) {
        readData(data, new DecodeMsg() {
            @Override
            public void decodeProtoData(byte[] data, int size, String protoName) throws InvalidProtocolBufferException {
                // Other message types are ignored, and the listener is not called.
                if (protoName.equals(PBMessage.ChatResponseS.getDescriptor().getFullName())) {
                    PBMessage.ChatResponseS chat = PBMessage.ChatResponseS.newBuilder().mergeFrom(data).build();
                    // Without a time from the server the local receive time is used.
                    long chatTime = chat.hasChatTime() ? chat.getChatTime() : System.currentTimeMillis();
                    // The bean is built before the id check, so it exists even when it is not
                    // delivered.
                    ChatBean chatBean = new ChatBean(chat.getFriendAcctid(), chat.getContent(), chatTime, false);
                    if (listener != null) {
                        // A friend id of 0 or below counts as invalid. The raw ChatResponseS, not
                        // a ChatBean, then goes to onError, so listeners get different object
                        // types on the two paths.
                        if (chat.getFriendAcctid() > 0) {
                            listener.onSuccess(chatBean);
                        } else {
                            listener.onError(chat);
                        }
                    }
                }
            }
        });
    }
}
