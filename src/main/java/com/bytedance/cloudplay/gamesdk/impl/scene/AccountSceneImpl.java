/*
 * Handles the account flow between the game, the websocket channel and the scene listener.
 * requestAuthToken hands off by reflection. A pushed local_auth_result either goes straight to the
 * listener as a failure or triggers a check_token command on the Open route, and acks are
 * forwarded to the extension handler. The constructor registers each instance with the channel
 * manager, so traffic can arrive before any listener is set; results are then only logged.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.AccountScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;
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
 * Asks the player's side for an auth token, has the open platform check it, and reports the
 * outcome to the scene listener. The cloud calls live in CloudExtension.
 */
public class AccountSceneImpl implements AccountScene, WsChannelListener {
    public final String TAG = "AccountScene";
    public final String CMD_CLOUD_AUTH = "cloud_auth";
    public final String CMD_CHECK_TOKEN = "check_token";
    private static final String INST_LOCAL_AUTH_RESULT = "local_auth_result";

    private AccountScene.SceneListener mListener;

    public AccountSceneImpl() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    /**
     * MockAdvice registers the listener's mock callbacks before it is kept.
     */
    @Override
    public void setSceneListener(Scene.Listener listener) {
        // This runs before the cast below, so SceneAdvice sees the listener even when the cast
        // then throws ClassCastException for a listener of another scene type.
        SceneAdvice.onSetListener(this, listener);
        mListener = (AccountScene.SceneListener) listener;
    }

    /**
     * With mocking on, the mock widget opens on the login cases instead of the real request.
     */
    @Override
    public void requestAuthToken() {
        // The empty type name and the null argument describe a call with no parameter to
        // SceneAdvice. The lambda is the real request, which SceneAdvice runs when it does not
        // divert to the mock.
        SceneAdvice.onSceneTrigger(this, "requestAuthToken", "", null,
                () -> ReflectUtil.Companion.callExtensionFunctionInEnv(this, "requestAuthToken"));
    }

    public void handleChannelAck(Ack ack) {
        // The Ack is passed unread as the single argument, so acks of cloud_auth and check_token
        // are interpreted only by the extension function.
        ReflectUtil.Companion.callExtensionFunctionInEnv(this, "handleChannelAck", ack);
    }

    /**
     * onMessageReceiveCmd calls this with a null token for a failed auth, so listeners must accept
     * a null token.
     */
    public void callBackCheckTokenResult(Result result, String token, Map<String, ?> extra) {
        LogUtils.i(TAG, "onCheckTokenResult:" + result);
        if (mListener != null) {
            mListener.onCheckTokenResult(result, token, extra);
        } else {
            LogUtils.w(TAG, "onCheckTokenResult: Scene Listener is null");
        }
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    /**
     * A pushed auth result with code 0 has its token checked by the open platform; any other code
     * is reported as it is.
     */
    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (!INST_LOCAL_AUTH_RESULT.equals(cmd.getInst())) {
            return;
        }
        // The code arrives as a double and is truncated, and a missing code defaults to -1, which
        // takes the failure branch. For example, 0.0 leads on to the token check, while 5.0
        // reports Result.create(5, message) together with the whole extra object.
        int code = (int) cmd.getExtraDouble("code", -1);
        String token = cmd.getExtraString("token");
        if (code != 0) {
            callBackCheckTokenResult(Result.create(code, cmd.getExtraString("message")), null, cmd.getExtraObj());
            return;
        }
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // Without SdkConfig the common params cannot be built, so the check is not sent and the
        // listener hears nothing for this push.
        if (config == null) {
            LogUtils.e(TAG, "not init sdk");
            return;
        }
        // The token travels in the comm section beside the common params. The answer comes back as
        // an ack for check_token, which wantReceiveInst accepts, and onMessageReceiveAck forwards
        // it to handleChannelAck.
        WsChannelCmd check = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CHECK_TOKEN)
                .putComm(SceneUtils.getCommonParams(config))
                .putComm("token", token);
        WsChannelManager.inst().sendMsg(WsChannelRouter.Open, check);
    }

    @Override
    public void onMessageReceiveAck(Ack ack) {
        handleChannelAck(ack);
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
        // This accepts the two outgoing instructions so that their acks arrive here, plus the
        // pushed auth result. A new list is built on each call.
        return Arrays.asList(CMD_CLOUD_AUTH, CMD_CHECK_TOKEN, INST_LOCAL_AUTH_RESULT).contains(inst);
    }
}
