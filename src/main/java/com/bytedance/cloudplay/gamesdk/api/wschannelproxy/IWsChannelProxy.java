package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

import android.content.Context;

/**
 * A ws channel the SDK sends through. A game may hand in its own with
 * ByteCloudGameSdk.setWsChannelProxy; otherwise DefaultWsChannel is used.
 */
public interface IWsChannelProxy {
    boolean isConnected();

    void connect(Context context, GameSDKConnectInfo info, OnMessageReceiveListener listener);

    void release();

    void setMsgSendListener(MsgSendListener sendListener);

    void sendMsg(WsProxyChannelMsg msg);
}
