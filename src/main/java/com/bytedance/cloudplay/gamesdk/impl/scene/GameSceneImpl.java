/*
 * Carries the exit request and its answer. exitCloud passes the callback to the extension
 * function. Acks whose request names exit_cloud in func_name reach callbackCloudExit, which takes
 * and clears mExitCallBack under the instance lock so that at most one answer is delivered.
 * Construction registers the instance with the channel manager, and acks for other func_name
 * values under the same instruction are filtered out.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.Collections;
import java.util.List;

/**
 * Asks the cloud to end the game session and reports the answer to the exit callback once. The
 * cloud call lives in CloudExtension.
 */
public class GameSceneImpl implements GameScene, WsChannelListener {
    public final String TAG = "GameScene";
    /**
     * One instruction carries several functions, and func_name in the comm section tells them
     * apart.
     */
    public final String CMD_CLOUD_INFO_TRANSMIT = "cloud_info_transmit";
    public final String KEY_FUNC_NAME = "func_name";
    public final String FUNC_NAME = "exit_cloud";

    /**
     * Set by exitCloud, cleared once answered.
     */
    public Scene.CallBack<Result> mExitCallBack;

    private Scene.Listener mListener;

    public GameSceneImpl() {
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
    public void exitCloud(Scene.CallBack<Result> callBack) {
        ReflectUtil.Companion.callExtensionFunctionInEnv(this, "exitCloud", callBack);
    }

    /**
     * Code 0 answers SUCCESS, any other the code and message; a second answer is dropped.
     */
    public void callbackCloudExit(int code, String message) {
        Scene.CallBack<Result> callBack;
        // The read and the clear happen together under the lock, so two racing answers cannot both
        // get the callback; the callback itself then runs outside the lock.
        synchronized (this) {
            callBack = mExitCallBack;
            mExitCallBack = null;
        }
        LogUtils.i(TAG, "callbackCloudExit:" + code + ", " + message);
        if (callBack != null) {
            // For example, code 0 gives SUCCESS, and code 3 with message "busy" gives
            // Result.create(3, "busy"). With no stored callback, only the log line above remains.
            callBack.onResult(code == 0 ? Result.SUCCESS : Result.create(code, message));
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
        // This matches on the request's comm func_name rather than on the instruction, because
        // every accepted ack shares cloud_info_transmit. A missing code is passed on as -1.
        if (FUNC_NAME.equals(ack.getReq().getCommString(KEY_FUNC_NAME))) {
            callbackCloudExit((int) ack.getExtraDouble("code", -1), ack.getExtraString("message"));
        }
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
        return CMD_CLOUD_INFO_TRANSMIT.equals(inst);
    }
}
