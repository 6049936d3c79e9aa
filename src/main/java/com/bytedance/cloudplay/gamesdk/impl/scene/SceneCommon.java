/*
 * Asks the host, over the ws channel, whether the player's host is online, retrying on failure or
 * timeout. queryHostOnline builds a HostOnlineQuery, keeps it in mQueries and sends its cmd; each
 * ack the channel manager delivers is offered to every pending query, which ignores acks for any
 * cmd but its latest. Timeouts run on the main handler, and a query's sends, acks and timeouts are
 * serialised by its own lock. Answering removes the query from the list and calls its callback
 * once. The constructor registers the scene as a channel listener, so creating it is enough to
 * receive acks.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls the SDK itself needs on the channel, not offered to games: whether the player's host is
 * online.
 */
public class SceneCommon implements Scene<Scene.Listener>, WsChannelListener {
    public static final String SCENE_NAME = "SceneCommon";
    private static final String TAG = "SceneCommon";
    private static final String CMD_CLOUD_QUERY_HOST_ONLINE = "cloud_query_host_online";

    /**
     * Copy-on-write, so onMessageReceiveAck can keep iterating while answer removes the answered
     * query from inside that same loop.
     */
    private final List<HostOnlineQuery> mQueries = new CopyOnWriteArrayList<>();

    public SceneCommon() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
    }

    /**
     * Answers true on an ack with code 0. A failing ack, or none within the config's detect gap,
     * sends the query again, up to the config's detect times in all; then it answers false.
     */
    public void queryHostOnline(Scene.CallBack<Boolean> callBack) {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // Without a config there is no detect gap or detect count, so it answers false at once and
        // no query is kept.
        if (config == null) {
            LogUtils.e(TAG, "queryHostOnline: not init sdk");
            callBack.onResult(false);
            return;
        }
        HostOnlineQuery query = new HostOnlineQuery(config, callBack);
        // Added before sending, so an ack that arrives right away finds the query in the list.
        mQueries.add(query);
        query.send();
    }

    private class HostOnlineQuery {
        private final SdkConfig config;
        private final Scene.CallBack<Boolean> callBack;
        /**
         * The latest cmd sent; acks and timeouts are matched to it by identity, so those of
         * earlier tries are ignored.
         */
        private WsChannelCmd cmd;
        private Runnable timeout;
        /**
         * Counts every send, the first included, and is compared with the config's detect times.
         */
        private int tries;
        /**
         * Once set, late acks and timeouts for this query are ignored.
         */
        private boolean answered;

        HostOnlineQuery(SdkConfig config, Scene.CallBack<Boolean> callBack) {
            this.config = config;
            this.callBack = callBack;
        }

        synchronized void send() {
            tries++;
            final WsChannelCmd sent = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CLOUD_QUERY_HOST_ONLINE)
                    .putComm(SceneUtils.getCommonParams(config));
            cmd = sent;
            // The gap passing with no answer counts as a failed try.
            timeout = () -> retryOrFail(sent);
            // Posted before sending, on the main handler; the gap is taken as milliseconds, as
            // postDelayed expects.
            SceneUtils.sMainHandler.postDelayed(timeout, config.getNetworkDetectGap());
            WsChannelManager.inst().sendMsg(WsChannelRouter.Open, sent);
        }

        synchronized void onAck(Ack ack) {
            if (ack.getReq() != cmd || answered) {
                return;
            }
            // The code is read as a number, so 0.0 answers true; a missing code defaults to -1 and
            // counts as a failed try.
            if ((int) ack.getExtraDouble("code", -1) == 0) {
                answer(true);
            } else {
                retryOrFail(cmd);
            }
        }

        private synchronized void retryOrFail(WsChannelCmd failed) {
            // A timeout from an older try passes its own cmd, which no longer equals cmd, so it is
            // dropped.
            if (failed != cmd || answered) {
                return;
            }
            // Removes this try's pending timeout, so a failing ack is not followed by a second
            // retry when the gap ends.
            SceneUtils.sMainHandler.removeCallbacks(timeout);
            // With detect times 3: try 1 fails and sends try 2, try 2 fails and sends try 3, try 3
            // fails and 3 < 3 is false, so it answers false after three sends.
            if (tries < config.getNetworkDetectTimes()) {
                LogUtils.w(TAG, "host online query " + tries + " failed, try again");
                send();
            } else {
                answer(false);
            }
        }

        /**
         * Reached only under the query's lock, so the callback runs holding it, on the ack's
         * thread or the main thread.
         */
        private void answer(boolean online) {
            answered = true;
            SceneUtils.sMainHandler.removeCallbacks(timeout);
            mQueries.remove(this);
            LogUtils.i(TAG, "queryHostOnline: " + online);
            callBack.onResult(online);
        }
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
    }

    @Override
    public void onMessageReceiveAck(Ack ack) {
        // Each query checks the ack itself; those whose latest cmd it does not answer return at
        // once.
        for (HostOnlineQuery query : mQueries) {
            query.onAck(ack);
        }
    }

    @Override
    public boolean replyAckBySelf(WsChannelCmd requestCmd) {
        // Incoming cmds are ignored here, so the manager replies to them with its plain ack.
        return false;
    }

    @Override
    public void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState) {
        LogUtils.d(TAG, "call onWsChannelStateChange:" + previous + ", " + newState);
    }

    @Override
    public boolean wantReceiveInst(String inst) {
        // Only the host online inst is delivered to this listener.
        return CMD_CLOUD_QUERY_HOST_ONLINE.equals(inst);
    }
}
