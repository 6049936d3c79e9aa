/*
 * Drives ad requests. requestAd hands the extra map to the extension function or to the mock, the
 * ack of cloud_ad_display becomes onRequestAdResult, and a pushed local_ad_watch_result becomes
 * onWatchAdResult. On the ack path the game's extra is recovered from the original request's JSON
 * string, and on the push path from an extra sub-object. Construction registers the instance with
 * the channel manager, and results are only logged while no listener is set.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.AdScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asks the player's side to show an ad and reports the display and the watch results, each with
 * the extra the game gave the request. The cloud call lives in CloudExtension.
 */
public class AdSceneImpl implements AdScene, WsChannelListener {
    public final String TAG = "AdScene";
    public final String CMD_CLOUD_AD_DISPLAY = "cloud_ad_display";
    /**
     * The same key names the JSON string in the outgoing request and the sub-object in the pushed
     * watch result.
     */
    public final String KEY_EXTRA = "extra";
    private static final String INST_LOCAL_AD_WATCH_RESULT = "local_ad_watch_result";

    private AdScene.AdListener mListener;

    public AdSceneImpl() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        // The cast throws ClassCastException for a listener that is not an AdListener, after
        // SceneAdvice has already received it.
        mListener = (AdScene.AdListener) listener;
    }

    @Override
    public void requestAd() {
        requestAd(null);
    }

    /**
     * With mocking on, the mock widget opens on the ad cases instead of the real request.
     */
    @Override
    public void requestAd(Map<String, Object> extra) {
        // The parameter type name and the argument describe this overload to SceneAdvice, and the
        // lambda captures extra for the real call. The no-argument form arrives here with null.
        SceneAdvice.onSceneTrigger(this, "requestAd", "java.util.Map", extra,
                () -> ReflectUtil.Companion.callExtensionFunctionInEnv(this, "requestAd", extra));
    }

    /**
     * This is public, unlike the watch callback, so code outside this class can report a request
     * result.
     */
    public void callOnRequestAdResult(Result result, Map<String, Object> extra) {
        LogUtils.i(TAG, "onRequestAdResult:" + result);
        if (mListener != null) {
            mListener.onRequestAdResult(result, extra);
        } else {
            LogUtils.w(TAG, "onRequestAdResult: Scene Listener is null");
        }
    }

    private void callOnWatchAdResult(Result result, Map<String, Object> extra) {
        LogUtils.i(TAG, "onWatchAdResult:" + result);
        if (mListener != null) {
            mListener.onWatchAdResult(result, extra);
        } else {
            LogUtils.w(TAG, "onWatchAdResult: Scene Listener is null");
        }
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    /**
     * The pushed watch result carries "complete" and the extra object.
     */
    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (INST_LOCAL_AD_WATCH_RESULT.equals(cmd.getInst())) {
            // Only this boolean decides the outcome; no code or message is read from the push.
            Result result = cmd.getExtraBoolean("complete") ? Result.AD_WATCH_COMPLETE : Result.AD_WATCH_INCOMPLETE;
            callOnWatchAdResult(result, cmd.getExtraSubObj(KEY_EXTRA));
        }
    }

    /**
     * The request's extra went out as a JSON string and comes back to the game as a map.
     */
    @Override
    public void onMessageReceiveAck(Ack ack) {
        // Acks of other instructions are ignored. The watch result never comes this way, since it
        // arrives as a command.
        if (!CMD_CLOUD_AD_DISPLAY.equals(ack.getReq().getInst())) {
            return;
        }
        // A missing code becomes -1 and is reported as a failure with the ack's message. Code 0
        // maps to Result.SUCCESS and drops any message.
        int code = (int) ack.getExtraDouble("code", -1);
        // The extra is read from the original request, not from the ack, and is parsed with the
        // raw Map class.
        Map<String, Object> extra = GsonUtil.fromJson(ack.getReq().getExtraString(KEY_EXTRA), Map.class);
        callOnRequestAdResult(code == 0 ? Result.SUCCESS : Result.create(code, ack.getExtraString("message")), extra);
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
        return Arrays.asList(CMD_CLOUD_AD_DISPLAY, INST_LOCAL_AD_WATCH_RESULT).contains(inst);
    }
}
