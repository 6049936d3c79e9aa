/*
 * Declares the calls a game makes on the SDK: setup (initEnv, the cloud and local scene inits, and
 * init, which combines them), state queries, scene lookup, exit and version info. Init steps
 * report back through InitCallBack, and queries that may wait on the pod answer through
 * Scene.CallBack. The deprecated report methods remain part of the contract.
 */
package com.bytedance.cloudplay.gamesdk.api;

import android.content.Context;

import com.bytedance.cloudplay.gamesdk.api.base.InitCallBack;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;

import org.json.JSONObject;

/**
 * What a game calls on the SDK; ByteCloudGameSdk forwards each call to the plugin's
 * implementation.
 */
public interface ByteCloudGameSdkApi {
    void initEnv(Context activity, String sdkKey, InitCallBack callBack);

    void initCloudScene(String roomId, InitCallBack callBack);

    void initLocalScene(String roomId, InitCallBack callBack);

    /**
     * In ByteCloudGameSdkImpl, this runs initEnv and then whichever scene init isRunningCloud
     * picks, cloud or local.
     */
    void init(Context activity, String roomId, String sdkKey, InitCallBack callBack);

    boolean isRunningCloud();

    void sendToClient(String param);

    Context getAppContext();

    SdkConfig getSdkConfig();

    void getGameExtra(Scene.CallBack<JSONObject> callBack);

    void getRoomInfo(Scene.CallBack<RoomInfo> callBack);

    void exitCloud(Scene.CallBack<Result> callBack);

    <S extends Scene<? extends Scene.Listener>> S getScene(Class<? extends S> sceneClass);

    void destroy();

    String getBuildVersion();

    String getSdkVersionName();

    int getSdkVersionCode();

    @Deprecated
    void reportLoginResult(Result result, String userInfo);

    @Deprecated
    void reportLoginResult(Result result);

    @Deprecated
    void reportOrderRequest(String orderIdFromPayment, Result result);

    @Deprecated
    void reportOrderRequest(String orderIdFromPayment, Result result, String extra);
}
