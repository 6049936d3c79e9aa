/*
 * Implements ByteCloudGameSdkApi as a singleton whose shared state (app context, MsgSdk, SdkConfig
 * and game extra) is filled in by initEnv and initCloud. init runs initEnv, then asks MsgSdk
 * whether it runs in the cloud. In the cloud, initCloudScene calls the extension function
 * initCloud by reflection; off the cloud, initLocalScene connects the ws channel with the stored
 * ids and token. Scene lookups, exitCloud and room queries go through SceneUtils or MsgSdk.
 * isRunningCloud and getSdkConfig check the lateinit fields, so before initEnv they answer false
 * or null instead of throwing.
 */
package com.bytedance.cloudplay.gamesdk.impl

import android.content.Context
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdkApi
import com.bytedance.cloudplay.gamesdk.api.base.InitCallBack
import com.bytedance.cloudplay.gamesdk.api.base.Result
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.cloudplay.gamesdk.api.util.SPUtils
import com.bytedance.cloudplay.gamesdk.debug.BuildConfig
import com.bytedance.cloudplay.gamesdk.debug.DebugTool
import com.bytedance.cloudplay.gamesdk.impl.mock.MockCaseListener
import com.bytedance.cloudplay.gamesdk.impl.model.OpenCloudGameInfo
import com.bytedance.cloudplay.gamesdk.impl.scene.RealNameVerifyScene
import com.bytedance.cloudplay.gamesdk.impl.scene.SceneUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.AppLifecycle
import com.bytedance.cloudplay.gamesdk.impl.utils.DeviceUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.MapUtil
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import com.bytedance.cloudplay.gamesdk.mock.MockTool
import jaldalix.optional.cloudgame.EventTracker
import jaldalix.optional.cloudgame.JsonHelper
import jaldalix.optional.cloudgame.MsgSdk
import org.json.JSONObject

/**
 * The plugin's implementation of the SDK; ByteCloudGameSdk finds it through INSTANCE. In a cloud
 * pod the scene calls run through CloudExtension.
 */
object ByteCloudGameSdkImpl : ByteCloudGameSdkApi {

    /**
     * The application context, set by initEnv.
     */
    var mAppCtx: Context? = null

    /**
     * Unset, and reported as null by getSdkConfig, until initEnv.
     */
    lateinit var mSdkConfig: SdkConfig

    /**
     * Set by initEnv; sendToClient needs initEnv to have run first.
     */
    lateinit var msgSdk: MsgSdk

    /**
     * The pod's config, less the open info, once initCloud has parsed it.
     */
    var mExtra: JSONObject? = null

    override fun initEnv(activity: Context, sdkKey: String?, callBack: InitCallBack?) {
        mAppCtx = activity.applicationContext
        msgSdk = MsgSdk(activity)
        DebugTool.inst().init(activity)
        MockTool.inst().init(activity)
        MockTool.inst().setMockListener(MockCaseListener())
        // Mocks apply only off the cloud; isRunningCloud already works here because msgSdk was set
        // above.
        MockTool.inst().setMockEnable(!isRunningCloud())
        AppLifecycle.register(activity)
        SceneUtils.injectScenes(HashMap())
        // Nothing asks for the real-name scene, yet it has to hear the pushed id card.
        SceneUtils.getScene(RealNameVerifyScene::class.java)
        // Set before the callback, so getSdkConfig is non-null for whatever the caller does next.
        mSdkConfig = SceneUtils.newSdkConfig()
        callBack?.onResult(Result.SUCCESS)
    }

    override fun initCloudScene(roomId: String?, callBack: InitCallBack?) {
        if (!isRunningCloud()) {
            callBack?.onResult(Result.NOT_IN_CLOUD)
            return
        }
        // initCloud is called by name through reflection and gets the callback, so it reports the
        // cloud init result itself.
        ReflectUtil.callExtensionFunction(this, "initCloud", roomId, callBack)
    }

    override fun initLocalScene(roomId: String?, callBack: InitCallBack?) {
        // Copied to a local so the null check smart-casts, since mAppCtx is a mutable property.
        val context = mAppCtx
        if (context == null) {
            callBack?.onResult(Result.NOT_INIT_SDK)
            return
        }
        // Uses the values stored in SPUtils and DeviceUtils plus the package name; initLocal has
        // to come before connect.
        WsChannelManager.inst().initLocal(context, SPUtils.getMiniApkDid(), DeviceUtils.getInstallId(),
            SPUtils.getToken(), context.packageName)
        WsChannelManager.inst().connect()
        // SUCCESS is reported once connect returns, whatever the connection does later.
        callBack?.onResult(Result.SUCCESS)
    }

    override fun init(activity: Context, roomId: String?, sdkKey: String?, callBack: InitCallBack?) {
        // Passes no callback, so the caller hears back once, from the cloud or local step.
        initEnv(activity, sdkKey, null)
        // initEnv has just set msgSdk, so this asks the pod instead of defaulting to false.
        if (isRunningCloud()) {
            initCloudScene(roomId, callBack)
        } else {
            initLocalScene(roomId, callBack)
        }
    }

    /**
     * Adds the ids every tracked event carries.
     */
    fun initMonitor(context: Context, config: SdkConfig, openInfo: OpenCloudGameInfo) {
        // Added as common params through EventTracker; context is not used here.
        EventTracker.putCommonParam("game_id", config.gameId)
        EventTracker.putCommonParam("log_id", openInfo.logId)
        EventTracker.putCommonParam("device_id", config.cloudDeviceId)
    }

    override fun isRunningCloud(): Boolean {
        // isInitialized keeps a call made before initEnv from throwing, and such a call reads as
        // not in the cloud.
        return this::msgSdk.isInitialized && msgSdk.isCloud()
    }

    override fun sendToClient(param: String?) {
        msgSdk.sendToClient(param)
    }

    override fun getAppContext(): Context? {
        return mAppCtx
    }

    override fun getSdkConfig(): SdkConfig? {
        return if (this::mSdkConfig.isInitialized) mSdkConfig else null
    }

    override fun getGameExtra(callBack: Scene.CallBack<JSONObject>?) {
        // Null until initCloud has parsed the pod's config.
        callBack?.onResult(mExtra)
    }

    /**
     * Off the cloud the room info is null.
     */
    override fun getRoomInfo(callBack: Scene.CallBack<RoomInfo?>?) {
        if (!isRunningCloud()) {
            callBack?.onResult(null)
            return
        }
        msgSdk.queryRoomInfo(object : MsgSdk.Receiver<String> {
            override fun receive(roomJson: String) {
                // JsonHelper parses the room JSON from MsgSdk into RoomInfo.
                callBack?.onResult(JsonHelper.fromJson(roomJson, RoomInfo::class.java))
            }
        })
    }

    override fun exitCloud(callBack: Scene.CallBack<Result>?) {
        // If SceneUtils has no GameScene, the safe call does nothing and callBack is never called.
        getScene(GameScene::class.java)?.exitCloud(callBack)
    }

    override fun <S : Scene<out Scene.Listener>?> getScene(sceneClass: Class<out S>?): S? {
        return SceneUtils.getScene(sceneClass)
    }

    override fun destroy() {
        // Releases only the ws channel; the other state set by initEnv stays.
        WsChannelManager.inst().release()
    }

    override fun getBuildVersion(): String {
        return BuildConfig.SRC_INFO
    }

    override fun getSdkVersionName(): String {
        // Fixed values, not read from BuildConfig the way getBuildVersion is.
        return "1.3.10.cnInternalCloud"
    }

    override fun getSdkVersionCode(): Int {
        return 1031090
    }

    @Deprecated("Deprecated in ByteCloudGameSdkApi")
    override fun reportLoginResult(result: Result?, userInfo: String?) {
        // This call and the three below it are only tracked as API-call events, with their
        // arguments in a map.
        EventTracker.trackApiCall("ByteCloudGameSdk", "reportLoginResult", MapUtil.of("result", result, "user_info", userInfo))
    }

    @Deprecated("Deprecated in ByteCloudGameSdkApi")
    override fun reportLoginResult(result: Result?) {
        EventTracker.trackApiCall("ByteCloudGameSdk", "reportLoginResult", MapUtil.of("result", result))
    }

    @Deprecated("Deprecated in ByteCloudGameSdkApi")
    override fun reportOrderRequest(orderIdFromPayment: String?, result: Result?) {
        EventTracker.trackApiCall("ByteCloudGameSdk", "reportOrderRequest",
            MapUtil.of("order_id", orderIdFromPayment, "result", result))
    }

    @Deprecated("Deprecated in ByteCloudGameSdkApi")
    override fun reportOrderRequest(orderIdFromPayment: String?, result: Result?, extra: String?) {
        EventTracker.trackApiCall("ByteCloudGameSdk", "reportOrderRequest",
            MapUtil.of("order_id", orderIdFromPayment, "result", result, "extra", extra))
    }
}
