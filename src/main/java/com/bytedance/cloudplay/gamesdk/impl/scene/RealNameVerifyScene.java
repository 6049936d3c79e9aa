/*
 * Tracks whether the player is an adult from a pushed local_real_name_result: the id card it
 * carries goes through StringUtil.isMinor, and the answer is stored in the public static adult
 * flag. Construction registers the instance with the channel manager. The listener is passed to
 * SceneAdvice and stored, but this class makes no callback to it. Acks and channel state changes
 * carry nothing for this scene beyond a log line.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.StringUtil;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.Collections;
import java.util.List;

/**
 * Learns from the player's side whether the player is an adult; payments by a minor are recorded.
 */
public class RealNameVerifyScene implements Scene<Scene.Listener>, WsChannelListener {
    public static final String SCENE_NAME = "RealNameVerifyScene";
    private static final String TAG = "RealNameVerifyScene";
    private static final String INST_LOCAL_REAL_NAME_RESULT = "local_real_name_result";

    /**
     * Taken as true until a pushed id card says otherwise, as StringUtil.isMinor takes an id card
     * it cannot read, so only a known minor's payments are recorded.
     */
    public static volatile boolean adult = true;

    private Scene.Listener mListener;

    public RealNameVerifyScene() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        mListener = listener;
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (INST_LOCAL_REAL_NAME_RESULT.equals(cmd.getInst())) {
            // Each push overwrites the flag, so the latest id card decides. Because the field is
            // volatile, threads reading it see the new value.
            adult = !StringUtil.isMinor(cmd.getExtraString("id_card"));
            LogUtils.i(TAG, "adult:" + adult);
        }
    }

    @Override
    public void onMessageReceiveAck(Ack ack) {
    }

    @Override
    public boolean replyAckBySelf(WsChannelCmd requestCmd) {
        return false;
    }

    @Override
    public void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState) {
        LogUtils.d(TAG, "call onWsChannelStateChange:" + previous + ", " + newState);
    }

    @Override
    public boolean wantReceiveInst(String inst) {
        // This is the only instruction accepted, so no other pushes or acks reach this scene.
        return INST_LOCAL_REAL_NAME_RESULT.equals(inst);
    }
}
