/*
 * Manages one websocket channel for the game SDK: it picks a channel implementation, connects it,
 * sends commands and acks, and routes incoming messages to listeners by event and inst. Connection
 * events and messages arrive on the channel's callbacks and are posted through a WeakHandler to
 * handleMessage, where parsing, deduplication and listener dispatch take place. Sent commands are
 * kept by seq until their ack arrives, and messages sent while disconnected are queued and flushed
 * once the channel reports CONNECTED. initCloud or initLocal must run before connect, and release
 * stops sending until the next init.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.ConnectionState;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.GameSDKConnectInfo;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.IWsChannelProxy;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.MsgSendListener;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.OnMessageReceiveListener;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.WsProxyChannelMsg;
import com.bytedance.cloudplay.gamesdk.impl.base.Api;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.MapUtil;
import com.bytedance.cloudplay.gamesdk.impl.utils.WeakHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import jaldalix.optional.cloudgame.EventTracker;
import jaldalix.optional.cloudgame.JsonHelper;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class WsChannelManager implements WeakHandler.Callback {

    /**
     * Volatile so that the double-checked creation in inst() publishes a fully built instance to
     * other threads.
     */
    private static volatile WsChannelManager sInstance;
    public static final String TAG = "WsChannelManager";
    private static final int WS_CHANNEL_ID = 100051;
    private IWsChannelProxy wsChannelProxy;
    private GameSDKConnectInfo gameSDKConnectInfo;
    private Context appContext;
    private String gameId;
    private ConnectionState mConnectionState = ConnectionState.CONNECT_CLOSED;
    /**
     * Maps an event name to its listeners; a listener that names several events sits in several
     * lists, and registering it twice adds it twice.
     */
    private Map<String, List<WsChannelListener>> mMsgSubscribers = new HashMap();
    private boolean isInit = false; // 是否已初始化
    /**
     * Ordered oldest first, so removing index 0 evicts the oldest seq once the cache grows past
     * SEQ_CACHE_LIMIT.
     */
    private List<String> mHandleCmdSeqCache = new LinkedList<>(); // 处理过seqId的cmd 缓存
    private static final int SEQ_CACHE_LIMIT = 100;
    private WeakHandler mHandler;
    private static final int HANDLER_DISPATCH_MSG = 0;
    private static final int HANDLER_DISPATCH_WS_STATE = 1;
    /**
     * Set by release and cleared only by initCloud or initLocal; while set, sendMsg neither sends
     * nor queues and connect does nothing.
     */
    private boolean mRelease;
    // 等待ws连接后发送的WsProxyChannelMsg
    private Queue<WsProxyChannelMsg> mPendingMsg = new LinkedBlockingQueue<>();
    // 已发送但是没收到ack的cmd
    private Map<String, WsChannelCmd> mWaitForAckMap = new HashMap<>();
    // ws连接耗时上报
    private int mConnectCount;
    /**
     * Start of the current connecting attempt, used for the connect duration reported on
     * CONNECTED.
     */
    private long mConnectStartTime;
    /**
     * Time of the last successful connect, used for the session length reported on CONNECT_CLOSED.
     */
    private long mConnectSuccessTime;
    /**
     * Set on each CONNECTED event and stamped as the log id of every message built afterwards.
     */
    private long mConnectTime;

    private final MsgSendListener msgSendListener = new MsgSendListener() {
        @Override
        public void onSendResult(WsProxyChannelMsg msg, boolean isSuccess) {
            // Each failure reported while connected and not released is resent unchanged; a resend
            // that fails again comes back through this listener.
            if (!isSuccess) {
                LogUtils.e(TAG, "msg send fail: seqId = " + msg.seqId + ", logId = " + msg.logId);
                if (needToRetry()) {
                    LogUtils.i(TAG, "retry send:" + msg.seqId);
                    wsChannelProxy.sendMsg(msg);
                }
            }
        }
    };

    public static WsChannelManager inst() {
        if (sInstance == null) {
            synchronized (WsChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new WsChannelManager();
                }
            }
        }
        return sInstance;
    }


    /**
     * 云端ws-channel初始化
     *
     * @param context
     * @param deviceId
     * @param installId
     */
    public void initCloud(Context context, String deviceId, String installId) {
        // Cloud mode leaves gameId untouched, so incoming cmds are filtered by game_id only if an
        // earlier initLocal set it.
        mRelease = false;
        this.appContext = context.getApplicationContext();
        this.mConnectionState = ConnectionState.CONNECT_CLOSED;
        // Building the connect info here and resetting the state to CONNECT_CLOSED means a later
        // connect() uses these ids and URLs.
        this.gameSDKConnectInfo = GameSDKConnectInfo.Builder.create(WS_CHANNEL_ID)
                .setFPID(Api.getWsChannelFpid())
                .setAid(Api.getWsChannelAid())
                .setAppKey(Api.getWsChannelAppKey())
                .setAppVersion(1031090)
                .setDeviceId(deviceId)
                .setInstallId(installId)
                .urls(Api.getWsChannelUrl())
                .builder();
        this.isInit = true;
        initChannelProxy();
    }

    /**
     * 本地ws-channel初始化
     *
     * @param context
     * @param deviceId
     * @param installId
     * @param token
     * @param packageName 作为gameId，用于过滤收到的cmd
     */
    public void initLocal(Context context, String deviceId, String installId, String token, String packageName) {
        mRelease = false;
        this.appContext = context.getApplicationContext();
        // The package name becomes the filter that dispatchReceiveMsg compares with each cmd's
        // game_id.
        this.gameId = packageName;
        this.mConnectionState = ConnectionState.CONNECT_CLOSED;
        this.gameSDKConnectInfo = GameSDKConnectInfo.Builder.create(WS_CHANNEL_ID)
                .setFPID(366)
                .setAid(352690)
                .setAppKey("YOUR_WS_CHANNEL_APP_KEY")
                .setAppVersion(1031090)
                .setDeviceId(deviceId)
                .setInstallId(installId)
                .extras(MapUtil.of(
                        "token", token == null ? null : URLEncoder.encode(token),
                        "package_name", packageName))
                .urls(Api.getWsChannelUrl())
                .builder();
        this.isInit = true;
        initChannelProxy();
    }

    private void initChannelProxy() {
        IWsChannelProxy channelProxy = null;
        try {
            // The SDK class is looked up by name through this class's own loader and its static
            // getWsChannelProxy is invoked; any failure is only logged.
            Class<?> sdkCls = this.getClass().getClassLoader().loadClass("com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk");
            Method method = sdkCls.getMethod("getWsChannelProxy");
            channelProxy = (IWsChannelProxy) method.invoke(null);
        } catch (Exception e) {
            LogUtils.i(TAG, "not find wsChannelProxy, e: " + Log.getStackTraceString(e));
        }
        // A missing class, a failed call or a null result all fall back to DefaultWsChannel, so
        // wsChannelProxy is non-null after init.
        if (channelProxy == null) {
            channelProxy = new DefaultWsChannel();
        }
        wsChannelProxy = channelProxy;
        // The listener is attached on every init, so send failures from the new proxy reach the
        // retry logic.
        channelProxy.setMsgSendListener(this.msgSendListener);
    }

    /**
     * ws 是否已经连接
     */
    public boolean isConnected() {
        return this.wsChannelProxy != null && this.wsChannelProxy.isConnected();
    }

    public void connect() {

        // Either init flag or an existing proxy lets the connect path run.
        if (this.isInit || this.wsChannelProxy != null) {
            // A new WeakHandler is created on every connect call, even when already connected. It
            // is made before the channel connects, since the channel reports from its own threads.
            mHandler = new WeakHandler(this);
            // Only connects when not released and not already connected; the following check also
            // returns when mConnectionState's enum position is at or before CONNECTING.
            if (!mRelease && !wsChannelProxy.isConnected()) {
                // 已处于connecting及之前的状态时不重复connect
                if (this.mConnectionState.compareTo(ConnectionState.CONNECTING) <= 0) return;
                LogUtils.d(TAG, "------start ws connect------");
                mConnectionState = ConnectionState.CONNECTING;
                this.wsChannelProxy.connect(this.appContext, this.gameSDKConnectInfo,
                        new OnMessageReceiveListener() {
                            @Override
                            public void onReceiveConnectEvent(ConnectionState connectionState, JSONObject extra) {
                                LogUtils.d(TAG, "connection state : " + connectionState + ", connectJson" + extra);
                                // The error code and URL are read from the extra JSON; a missing
                                // error_code reads as 0.
                                int errorCode = extra.optInt("error_code");
                                EventTracker.putCommonParam("ws_url", extra.optString("url"));

                                // Pending messages are flushed right here on the callback thread,
                                // before the state change is posted to the handler.
                                if (connectionState == ConnectionState.CONNECTED) {
                                    mConnectTime = System.currentTimeMillis();
                                    emitQueueMsg();
                                }
                                switch (connectionState) {
                                    case CONNECTING:
                                        mConnectStartTime = System.currentTimeMillis();
                                        EventTracker.trackWsConnect(0, mConnectCount, -1L, -1L);
                                        break;
                                    case CONNECTED:
                                        mConnectSuccessTime = System.currentTimeMillis();
                                        // mConnectCount grows only on CONNECTED and
                                        // CONNECT_FAILED, so it counts finished attempts;
                                        // CONNECTING and CLOSED report it unchanged.
                                        EventTracker.trackWsConnect(1, ++mConnectCount, System.currentTimeMillis() - mConnectStartTime, -1L);
                                        break;
                                    case CONNECT_FAILED:
                                        EventTracker.trackWsConnect(2, ++mConnectCount, -1L, -1L);
                                        break;
                                    case CONNECT_CLOSED:
                                        // Session length is measured from the last CONNECTED time.
                                        EventTracker.trackWsConnect(3, mConnectCount, -1L, System.currentTimeMillis() - mConnectSuccessTime);
                                        break;
                                    default:
                                        EventTracker.trackWsConnect(4, mConnectCount, -1L, -1L);
                                        break;
                                }

                                // The state and error code are handed to the handler, which
                                // updates mConnectionState after notifying listeners.
                                Message msg = mHandler.obtainMessage(HANDLER_DISPATCH_WS_STATE);
                                msg.obj = connectionState;
                                msg.arg1 = errorCode;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onReceiveMsg(WsProxyChannelMsg msg) {
                                int service = msg.service;
                                int method = msg.method;
                                // The payload is decoded with the platform default charset and
                                // forwarded as text with its service and method ids.
                                String content = new String(msg.payload);
                                LogUtils.d(TAG, "ws:receive: " + content);
                                Message message = mHandler.obtainMessage(HANDLER_DISPATCH_MSG);
                                message.arg1 = service;
                                message.arg2 = method;
                                message.obj = content;
                                mHandler.sendMessage(message);

                            }
                        });

            }
        }
    }

    public void release() {
        // Only a live proxy is released; afterwards wsChannelProxy is null and mRelease is true,
        // while queued messages and waiting cmds are kept.
        if (this.wsChannelProxy != null) {
            if (this.wsChannelProxy.isConnected()) {
                LogUtils.i(TAG, "Ws Channel is connected, and is about to disconnect.");
            }
            this.wsChannelProxy.setMsgSendListener(null);
            this.wsChannelProxy.release();
            wsChannelProxy = null;
            mRelease = true;
        }
    }

    /**
     * 注册ws监听器，用后务必反注册
     */
    public void registerWsChannelListener(WsChannelListener wsChannelListener) {
        if (wsChannelListener != null) {
            LogUtils.d(TAG, "register ws listener:" + Arrays.toString(wsChannelListener.listenEvents().toArray()));
            // The listener is added to one list per event it names; lists are copy-on-write so a
            // listener can unregister while being iterated.
            for (String event : wsChannelListener.listenEvents()) {
                List<WsChannelListener> subscribers = this.mMsgSubscribers.get(event);
                if (subscribers == null) {
                    subscribers = new CopyOnWriteArrayList<>();
                    this.mMsgSubscribers.put(event, subscribers);
                }
                subscribers.add(wsChannelListener);
            }
        }
    }

    public void unregisterWsChannelListener(WsChannelListener wsChannelListener) {
        if (wsChannelListener != null) {
            LogUtils.d(TAG, "unregister ws listener:" + Arrays.toString(wsChannelListener.listenEvents().toArray()));
            for (String event : wsChannelListener.listenEvents()) {
                List<WsChannelListener> subscribers = mMsgSubscribers.get(event);
                if (subscribers != null) {
                    // Removes one occurrence per event; empty lists stay in the map.
                    subscribers.remove(wsChannelListener);
                }
            }
        }
    }

    /**
     * ws收到消息后，消息分发
     */
    private void dispatchReceiveMsg(int service, int method, String content) {
        LogUtils.i(TAG, "dispatchReceiveMsg:" + content);
        Ack ack;
        // The "inst" field decides whether the text is parsed as an Ack or as a WsChannelCmd; a
        // failed parse drops the message.
        if (isAckCmd(content)) {
            ack = JsonHelper.fromJson(content, Ack.class);
        } else {
            ack = JsonHelper.fromJson(content, WsChannelCmd.class);
        }
        if (ack == null) {
            LogUtils.w(TAG, "parse msg fail, drop msg:" + content);
            return;
        }
        if (ack instanceof WsChannelCmd) {
            // A cmd for another game is dropped before deduplication, with no ack sent and its seq
            // not cached.
            if (this.gameId != null) {
                if (!this.gameId.equals(((WsChannelCmd) ack).getCommString("game_id"))) {
                    // gameid不一致，不处理
                    return;
                }
            }
            //SDK cmd消息去重
            if (mHandleCmdSeqCache.contains(ack.getSeq())) {
                // A repeated cmd is acked again but not delivered, so the sender stops resending
                // without listeners seeing it twice.
                LogUtils.w(TAG, "dispatchReceiveMsg:receive repeat cmd, identical seqId in cache.");
                replyAck(service, method, ((WsChannelCmd) ack).genAck(), null);
                return;
            }
            // Eviction runs before the add, so the cache holds at most 101 seqs: at size 101 one
            // is removed and the new one makes 101 again.
            if (mHandleCmdSeqCache.size() > SEQ_CACHE_LIMIT) {
                mHandleCmdSeqCache.remove(0);
            }
            mHandleCmdSeqCache.add(ack.getSeq());
        } else {
            //seqID 相同时，将Cmd填充到Ack对象中
            WsChannelCmd cmd = mWaitForAckMap.remove(ack.getSeq());
            // An ack with no matching sent cmd is dropped; a matched one takes its request, which
            // findCmdHandlers needs to read inst.
            if (cmd == null) {
                LogUtils.i(TAG, "can't find req cmd from WaitForAckMap. seq = " + ack.getSeq());
                return;
            }
            ack.setReq(cmd);
        }

        // Handlers are the event's subscribers that accept the inst; with none, a cmd gets no ack
        // here.
        List<WsChannelListener> handlers = findCmdHandlers(ack);
        if (handlers.size() > 0) {
            // 只由第一个handler回包
            for (int i = 0; i < handlers.size(); i++) {
                WsChannelListener handler = handlers.get(i);
                // Only the first matching handler may answer a cmd; if it does not reply itself,
                // the manager acks on the same service and method.
                if (i == 0 && ack instanceof WsChannelCmd) {

                    if (!handler.replyAckBySelf((WsChannelCmd) ack)) {
                        replyAck(service, method, ((WsChannelCmd) ack).genAck(), null);
                    }
                }
                // Every matching handler, the first included, receives the message.
                handle(ack, service, method, handler, content);
            }
        } else {
            LogUtils.i(TAG, "can't find handle this msg: " + content);
        }
    }

    /**
     * 具体消息分发到handler的某个方法
     */
    private void handle(Ack ack,
                        int service,
                        int method,
                        WsChannelListener handler, String content) {
        if (handler != null) {
            try {
                // Listener exceptions are caught and logged so the remaining handlers still run.
                if (ack instanceof WsChannelCmd) {
                    EventTracker.trackReceiveCmd((WsChannelCmd) ack);
                    handler.onMessageReceiveCmd((WsChannelCmd) ack);
                } else {
                    EventTracker.trackReceiveAck(ack);
                    handler.onMessageReceiveAck(ack);
                }

            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        } else {
            //ack handler找不到，需要回包
            if (ack instanceof WsChannelCmd) {
                // With no handler, a cmd is still acked so the sender gets a reply.
                replyAck(service, method, ((WsChannelCmd) ack).genAck(), null);
            }
            LogUtils.w(TAG, "can't find any subscribers: " + content);
        }
    }

    private WsChannelListener findCmdHandler(BaseCmd cmd) {
        // For an ack, inst comes from the attached request, so getReq must already be set.
        List<WsChannelListener> subscribers = this.mMsgSubscribers.get(cmd.getEvent());
        String inst;
        if (cmd instanceof WsChannelCmd) {
            inst = ((WsChannelCmd) cmd).getInst();
        } else {
            inst = ((Ack) cmd).getReq().getInst();
        }
        if (subscribers != null) {
            for (WsChannelListener handler : subscribers) {
                if (handler.wantReceiveInst(inst)) {
                    return handler;
                }
            }
        }

        return null;
    }

    /**
     * Returns an empty list, never null, when the event has no subscribers or none accepts the
     * inst.
     */
    private List<WsChannelListener> findCmdHandlers(BaseCmd cmd) {
        List<WsChannelListener> list = new ArrayList<>();
        List<WsChannelListener> subscribers = this.mMsgSubscribers.get(cmd.getEvent());
        String inst;
        if (cmd instanceof WsChannelCmd) {
            inst = ((WsChannelCmd) cmd).getInst();
        } else {
            inst = ((Ack) cmd).getReq().getInst();
        }
        if (subscribers != null) {
            for (WsChannelListener handler : subscribers) {
                if (handler.wantReceiveInst(inst)) {
                    list.add(handler);
                }
            }
        }

        return list;
    }

    private void dispatchWsChannelState(ConnectionState channelState, int errCode) {
        LogUtils.i(TAG, "dispatchWsChannelState: " + channelState);
        // A listener registered for several events is notified once per event list it sits in.
        Collection<List<WsChannelListener>> values = mMsgSubscribers.values();
        if (!values.isEmpty()) {
            for (List<WsChannelListener> subscribers : values) {
                for (WsChannelListener subscriber : subscribers) {
                    try {
                        // The third argument is the previous state, since handleMessage updates
                        // mConnectionState only after this call.
                        subscriber.onWsChannelStateChange(
                                convertConnectionState(channelState), errCode,
                                convertConnectionState(mConnectionState));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private com.bytedance.common.wschannel.event.ConnectionState convertConnectionState(ConnectionState state) {

        // Maps each API state to the same-named channel event state; any other value yields
        // CONNECTION_UNKNOWN, and a null state throws at the switch.
        switch (state) {
            case CONNECTING:
                return com.bytedance.common.wschannel.event.ConnectionState.CONNECTING;
            case CONNECTED:
                return com.bytedance.common.wschannel.event.ConnectionState.CONNECTED;
            case CONNECT_FAILED:
                return com.bytedance.common.wschannel.event.ConnectionState.CONNECT_FAILED;
            case CONNECT_CLOSED:
                return com.bytedance.common.wschannel.event.ConnectionState.CONNECT_CLOSED;
            case CONNECTION_UNKNOWN:
                return com.bytedance.common.wschannel.event.ConnectionState.CONNECTION_UNKNOWN;
        }
        return com.bytedance.common.wschannel.event.ConnectionState.CONNECTION_UNKNOWN;
    }

    public long sendMsg(WsChannelRouter router, WsChannelCmd cmd) {

        // Without an SdkConfig nothing is sent or tracked and -1 is returned.
        if (ByteCloudGameSdk.inst().getSdkConfig() == null) {
            return -1;
        }
        // The service id depends on the environment from getEnv, while the method id does not.
        int service = router.getServiceId(getEnv());
        int method = router.getMethodId();
        EventTracker.trackSendCmd(cmd);
        return this.sendMsg(service, method, cmd);
    }

    /**
     * 发送消息到服务端
     *
     * @param service 服务ID
     * @param method  方法ID
     * @param msg     发送消息体
     * @return 消息seqId
     */
    public long sendMsg(int service, int method, BaseCmd msg) {
        if (msg == null) {
            return -1;
        }
        // Only cmds are kept by seq for ack matching; the entry is removed when the ack arrives.
        if (msg instanceof WsChannelCmd) {
            mWaitForAckMap.put(msg.getSeq(), (WsChannelCmd) msg);
        }
        WsProxyChannelMsg message = WsProxyChannelMsg.Builder.create(WS_CHANNEL_ID)
                .setLogId(mConnectTime)
                .setService(service)
                .setMethod(method)
                .setPayload(msg.toJson().getBytes())
                .setPayloadType("pb")
                .setPayloadEncoding("pb")
                .build();
        // Queued messages go out before this one, keeping send order after a reconnect.
        if (wsChannelProxy != null && wsChannelProxy.isConnected()) {
            emitQueueMsg();
            LogUtils.d(TAG, "ws send:" + msg.toJson());
            wsChannelProxy.sendMsg(message);
        } else {
            // While not released the message is queued and a connect is started; after release it
            // is neither sent nor queued.
            if (!mRelease) {
                mPendingMsg.offer(message);
                connect();
            }
        }
        // The seq id is returned whether the message was sent now or queued.
        return message.seqId;
    }

    /**
     * 判断ws重连，发送消息
     */
    private boolean needToRetry() {
        return !mRelease && this.isConnected();
    }

    /**
     * ws连接成功后，将等待发送的消息队列全部发出去
     */
    private void emitQueueMsg() {
        // Drains the queue until poll returns null, sending each message in insertion order.
        WsProxyChannelMsg msg = mPendingMsg.poll();
        while (msg != null) {
            LogUtils.d(TAG, "emit queue msg:" + new String(msg.payload));
            wsChannelProxy.sendMsg(msg);
            msg = mPendingMsg.poll();
        }
    }

    /**
     * 回复ack
     */
    public void replyAck(WsChannelRouter router, Ack msg, Map<String, ?> extra) {
        if (ByteCloudGameSdk.inst().getSdkConfig() == null) {
            return;
        }
        replyAck(router.getServiceId(getEnv()), router.getMethodId(), msg, extra);
    }

    /**
     * 回复ack
     *
     * @param service 服务ID
     * @param method  方法ID
     * @param msg     回复消息体
     * @param extra   回复消息体中添加外部数据
     */
    private void replyAck(int service, int method, Ack msg, Map<String, ?> extra) {
        // Extra data is merged into the ack before it is serialized by sendMsg.
        if (extra != null) {
            msg.putExtra(extra);
        }
        this.sendMsg(service, method, msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs the work posted from the channel callbacks: message dispatch, or state dispatch
        // followed by the state update.
        if (msg.what == HANDLER_DISPATCH_MSG) {
            String content = (String) msg.obj;
            dispatchReceiveMsg(msg.arg1, msg.arg2, content);
        } else if (msg.what == HANDLER_DISPATCH_WS_STATE) {
            ConnectionState channelState = (ConnectionState) msg.obj;
            // ws链接状态下发
            dispatchWsChannelState(channelState, msg.arg1);
            mConnectionState = channelState;
        }
    }

    /**
     * @return ws环境标识，未运行在云端时加4
     */
    private int getEnv() {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        if (config == null) {
            return WsChannelRouter.ENV_NORMAL;
        }

        // Both flags give BOE_SANDBOX, one flag gives its own value, neither gives NORMAL.
        int flag = config.isBoe() && config.isSandBox() ? WsChannelRouter.ENV_BOE_SANDBOX
                : config.isBoe() ? WsChannelRouter.ENV_BOE : config.isSandBox() ? WsChannelRouter.ENV_SANDBOX
                : WsChannelRouter.ENV_NORMAL;

        // For example, BOE only and not running in the cloud gives ENV_BOE plus 4.
        if (!ByteCloudGameSdk.inst().isRunningCloud()) {
            flag += 4;
        }
        return flag;
    }

    private boolean isAckCmd(String content) {
        // Null or empty content counts as a cmd. The "inst" field marks an ack.
        if (content != null && content.length() > 0) {
            JsonObject jsonObject = JsonHelper.fromJson(content, JsonObject.class);
            JsonElement inst = jsonObject == null ? null : jsonObject.get("inst");
            if (inst == null) {
                return false;
            }
            // Only an inst equal to Ack.WS_ACK marks an ack; any other value or a missing field is
            // treated as a cmd.
            return Ack.WS_ACK.equals(inst.getAsString());
        }
        return false;
    }
}
