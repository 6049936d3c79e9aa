package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

import org.json.JSONObject;

public interface OnMessageReceiveListener {
    void onReceiveMsg(WsProxyChannelMsg msg);

    /**
     * extra carries the channel's "url" and "error_code".
     */
    void onReceiveConnectEvent(ConnectionState connectionState, JSONObject extra);
}
