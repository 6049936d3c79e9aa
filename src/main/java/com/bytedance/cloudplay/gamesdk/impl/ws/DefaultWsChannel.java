/*
 * Bridges the IWsChannelProxy interface onto an aboo channel obtained from abop.a. connect turns
 * GameSDKConnectInfo into an aboy and gets the channel. It registers a callback that converts each
 * incoming abrl message and absm event into a WsProxyChannelMsg or ConnectionState for the
 * caller's listener. sendMsg converts the other way and hands the message to the channel with
 * mInternalMsgSendListener, which relays send results to the listener setMsgSendListener last
 * stored. mWsChannel is the state these calls share, so connect must run before sendMsg, and
 * release ends the session.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import android.content.Context;

import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.ConnectionState;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.GameSDKConnectInfo;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.IWsChannelProxy;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.MsgSendListener;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.OnMessageReceiveListener;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.WsProxyChannelMsg;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.aboo;
import jaldalix.optional.cloudgame.abop;
import jaldalix.optional.cloudgame.abou;
import jaldalix.optional.cloudgame.abph;
import jaldalix.optional.cloudgame.aboy;
import jaldalix.optional.cloudgame.abrl;
import jaldalix.optional.cloudgame.absm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultWsChannel implements IWsChannelProxy {
    private static final String TAG = "DefaultWsChannel";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built in connect from the GameSDKConnectInfo and passed to abop.a; nothing else in this
     * class reads it.
     */
    private aboy mInfo;

    private MsgSendListener mMsgSendListener;

    /**
     * Null before connect and after release; isConnected reports false and sendMsg does nothing
     * while it is null.
     */
    private aboo mWsChannel;

    private Context appContext;

    @Override
    public boolean isConnected() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "00199602c2e0dbc14866e20fcef01bb1");
        if (result != null) {
            return (Boolean) result.result;
        }
        return mWsChannel != null && mWsChannel.isConnected();
    }

    @Override
    public void connect(Context context, GameSDKConnectInfo info, OnMessageReceiveListener listener) {
        if (PatchProxy.proxy(new Object[]{context, info, listener}, this, changeQuickRedirect, false,
                "97684281805ebe0d62bee47feabce9cf") != null) {
            return;
        }
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        listener = (OnMessageReceiveListener) ZeusTransformUtils.wrapperContextForParams(listener, OnMessageReceiveListener.class, "jaldalix.plugin.cloudgame");
        LogUtils.i(TAG, "connect");
        // Copies each GameSDKConnectInfo field into the aboy builder; info is not null-checked, so
        // a null info throws here.
        mInfo = aboy.ab
                .K(info.wsChannelId)
                .L(info.fpid)
                .M(info.aid)
                .bU(info.appKey)
                .N(info.appVersion)
                .bV(info.deviceId)
                .bW(info.installId)
                .h(info.wsChannelUrl)
                .p(info.extra)
                .gI();


        // Final copy captured by the callbacks below, which call it directly, so connect needs a
        // non-null listener.
        final OnMessageReceiveListener receiveListener = (OnMessageReceiveListener) ZeusTransformUtils.wrapperContextForParams(listener, OnMessageReceiveListener.class, "jaldalix.plugin.cloudgame");
        this.appContext = (Context) ZeusTransformUtils.wrapperContext(context, "jaldalix.plugin.cloudgame");
        // Incoming messages and connection events are converted to the proxy types before they
        // reach the listener.
        mWsChannel = abop.a(this.appContext, mInfo, new abph() {
            @Override
            public void onReceiveMsg(abrl msg) {
                receiveListener.onReceiveMsg(convertWsChannelMsgToWsProxyChannelMsg(msg));
            }

            @Override
            public void onReceiveConnectEvent(absm connectEvent, JSONObject extra) {
                receiveListener.onReceiveConnectEvent(convertConnectionState(connectEvent), extra);
            }
        });
    }


    final ConnectionState convertConnectionState(absm connectEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{connectEvent}, this, changeQuickRedirect, false,
                "9ce6624cbedab2ccfe4a5721c5831039");
        if (result != null) {
            return (ConnectionState) result.result;
        }
        // Each of the five listed values maps to the ConnectionState of the same name; any other
        // value falls through to CONNECTION_UNKNOWN after the switch.
        switch (connectEvent.Bw) {
            case CONNECTED:
                return ConnectionState.CONNECTED;
            case CONNECT_CLOSED:
                return ConnectionState.CONNECT_CLOSED;
            case CONNECT_FAILED:
                return ConnectionState.CONNECT_FAILED;
            case CONNECTING:
                return ConnectionState.CONNECTING;
            case CONNECTION_UNKNOWN:
                return ConnectionState.CONNECTION_UNKNOWN;
        }
        return ConnectionState.CONNECTION_UNKNOWN;
    }


    /**
     * Passed with every sendMsg. It reads mMsgSendListener when the result arrives, so a listener
     * set after sending still gets the result; with none set, the result is only logged.
     */
    private final abou mInternalMsgSendListener = new abou() {
        @Override
        public void onSendResult(abrl msg, boolean successful) {
            LogUtils.i(TAG, "onSendResult");
            if (mMsgSendListener != null) {
                mMsgSendListener.onSendResult(convertWsChannelMsgToWsProxyChannelMsg(msg), successful);
            }
        }
    };


    final WsProxyChannelMsg convertWsChannelMsgToWsProxyChannelMsg(abrl msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false,
                "68f850155774f5465d37e5b81ef7f639");
        if (result != null) {
            return (WsProxyChannelMsg) result.result;
        }
        // Copies the scalar fields one by one; the payload comes from iU.
        WsProxyChannelMsg.Builder builder = WsProxyChannelMsg.Builder.create(msg.getChannelId())
                .setLogId(msg.getLogId())
                .setService(msg.getService())
                .setMethod(msg.getMethod())
                .setPayload(msg.iU())
                .setPayloadType(msg.getPayloadType())
                .setPayloadEncoding(msg.getPayloadEncoding())
                .setSeqId(msg.getSeqId())
                .setReplyComponentName(msg.getReplayToComponentName());
        // Headers are copied into a HashMap by key, so when two headers share a key the later one
        // wins; with no header list, no headers are set on the builder.
        if (msg.iT() != null) {
            Map<String, String> msgHeaders = new HashMap<>();
            for (Object msgHeader : msg.iT()) {
                abrl.ac wsChannelMsgHeader = (abrl.ac) ZeusTransformUtils.preCheckCast(msgHeader, abrl.ac.class, "jaldalix.plugin.cloudgame");
                msgHeaders.put(wsChannelMsgHeader.getKey(), wsChannelMsgHeader.getValue());
            }

            builder.setMsgHeaders(msgHeaders);
        }

        return builder.build();
    }

    private abrl convertWsProxyChannelMsgToWsChannelMsg(WsProxyChannelMsg msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false,
                "bf7804baade0b93680f57682c29c0aa9");
        if (result != null) {
            return (abrl) result.result;
        }
        // Mirrors convertWsChannelMsgToWsProxyChannelMsg for the scalar fields, building the abrl
        // message from the proxy message.
        abrl.ab builder = abrl.ab.ao(msg.channelId)
                .L(msg.logId)
                .ap(msg.service)
                .aq(msg.method)
                .j(msg.payload)
                .cs(msg.payloadType)
                .ct(msg.payloadEncoding)
                .M(msg.seqId)
                .e(msg.replayToComponentName);

        // Each header entry's key and value are passed to the builder's O call; a null header map
        // adds none.
        if (msg.msgHeaders != null) {
            for (Object entryObj : msg.msgHeaders.entrySet()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) ZeusTransformUtils.preCheckCast(entryObj, Map.Entry.class, "jaldalix.plugin.cloudgame");
                builder.O(
                        (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.cloudgame"),
                        (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class, "jaldalix.plugin.cloudgame"));
            }
        }

        return builder.iV();
    }

    @Override
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65f73ea96807ce493b589609d766e2cd")
                != null) {
            return;
        }
        LogUtils.i(TAG, "release");
        // Calls gN on the channel whether or not it is connected, then drops it, so later sendMsg
        // calls do nothing, isConnected returns false, and a second release is a no-op.
        if (mWsChannel != null) {
            if (mWsChannel.isConnected()) {
                LogUtils.i(TAG, "Ws Channel is connected, and is about to disconnect.");
            }

            mWsChannel.gN();
            mWsChannel = null;
        }
    }

    @Override
    public void setMsgSendListener(MsgSendListener sendListener) {
        if (PatchProxy.proxy(new Object[]{sendListener}, this, changeQuickRedirect, false,
                "6b9e9422389742a974cfb939a23e0615") != null) {
            return;
        }
        sendListener = (MsgSendListener) ZeusTransformUtils.wrapperContextForParams(sendListener, MsgSendListener.class, "jaldalix.plugin.cloudgame");
        LogUtils.i(TAG, "setMsgSendListener");
        // Replaces any earlier listener; null stops result forwarding.
        this.mMsgSendListener = sendListener;
    }

    @Override
    public void sendMsg(WsProxyChannelMsg msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "1867a3c05e57e89a16d591c9c8254418")
                != null) {
            return;
        }
        LogUtils.i(TAG, this.mWsChannel + " sendMsg, msg :" + msg);
        // Before connect or after release the message is silently dropped, and no send result is
        // reported for it.
        if (mWsChannel != null) {
            mWsChannel.a(
                    convertWsProxyChannelMsgToWsChannelMsg(msg),
                    mInternalMsgSendListener
            );
        }
    }
}
