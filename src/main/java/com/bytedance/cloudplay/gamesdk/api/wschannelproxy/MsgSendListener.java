/*
 * Told, through isSuccess, whether a WsProxyChannelMsg was sent.
 */
package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

public interface MsgSendListener {
    void onSendResult(WsProxyChannelMsg msg, boolean isSuccess);
}
