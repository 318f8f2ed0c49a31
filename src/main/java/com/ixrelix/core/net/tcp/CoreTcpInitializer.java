package com.ixrelix.core.net.tcp;

import android.content.Context;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;

/**
 * Pipeline of each TCP channel: byte[] writes go out as they are, received bytes reach a new
 * CoreTcpHandler as byte[] chunks, which it joins into frames.
 */
public class CoreTcpInitializer extends ChannelInitializer<SocketChannel> {
    private final Context mContext;

    public CoreTcpInitializer(Context context) {
        mContext = context;
    }

    @Override
    protected void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast("encoder", new ByteArrayEncoder());
        pipeline.addLast("decoder", new ByteArrayDecoder());
        pipeline.addLast("handler", new CoreTcpHandler(mContext));
    }
}
