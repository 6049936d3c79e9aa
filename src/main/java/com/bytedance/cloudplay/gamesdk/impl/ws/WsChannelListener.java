package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.List;

/**
 * Receives the cmds and acks of the events it lists, for the insts it wants, from
 * WsChannelManager.
 */
public interface WsChannelListener {
    List<String> listenEvents();

    void onMessageReceiveCmd(WsChannelCmd cmd);

    void onMessageReceiveAck(Ack ack);

    /**
     * True when the listener answers the cmd itself; otherwise WsChannelManager replies with a
     * plain ack.
     */
    boolean replyAckBySelf(WsChannelCmd requestCmd);

    void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState);

    boolean wantReceiveInst(String inst);
}
