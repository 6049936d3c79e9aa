/*
 * Gives the SDK scenes their cloud-run behaviour as extension functions declared in a companion
 * object: init, auth, exit, payment, ads and highlight publishing. initCloud reads the
 * configuration JSON from msgSdk, stores it on mSdkConfig, sets the debug, network and monitoring
 * state, and then opens the open-platform websocket through connectToOpenPlatformInCloud. The
 * account, game and ad functions build WsChannelCmd messages from SceneUtils.getCommonParams and
 * send them on WsChannelRouter.Open, so they depend on the sdkConfig that init fills in. Replies
 * to those messages arrive as Ack objects, which handleChannelAckCloud handles. Payment and
 * highlight publishing call HTTP endpoints through NetworkClient instead, and report back through
 * each scene's own result callbacks.
 */
package com.bytedance.cloudplay.gamesdk.impl.extension

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk
import com.bytedance.cloudplay.gamesdk.api.base.InitCallBack
import com.bytedance.cloudplay.gamesdk.api.base.Result
import com.bytedance.cloudplay.gamesdk.api.model.PayOrder
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig
import com.bytedance.cloudplay.gamesdk.api.scene.HighlightScene
import com.bytedance.cloudplay.gamesdk.api.scene.Scene
import com.bytedance.cloudplay.gamesdk.api.slardar.ApmCrashManager
import com.bytedance.cloudplay.gamesdk.debug.DebugTool
import com.bytedance.cloudplay.gamesdk.impl.ByteCloudGameSdkImpl
import com.bytedance.cloudplay.gamesdk.impl.base.Api
import com.bytedance.cloudplay.gamesdk.impl.config.ConfigHelper
import com.bytedance.cloudplay.gamesdk.impl.config.HighlightRulesData
import com.bytedance.cloudplay.gamesdk.impl.model.Coupon
import com.bytedance.cloudplay.gamesdk.impl.model.OpenCloudGameInfo
import com.bytedance.cloudplay.gamesdk.impl.scene.AccountSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.AdSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.GameSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.HighlightSceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.PaySceneImpl
import com.bytedance.cloudplay.gamesdk.impl.scene.RealNameVerifyScene
import com.bytedance.cloudplay.gamesdk.impl.scene.SceneCommon
import com.bytedance.cloudplay.gamesdk.impl.scene.SceneUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.AppLifecycle
import com.bytedance.cloudplay.gamesdk.impl.utils.CustomToast
import com.bytedance.cloudplay.gamesdk.impl.utils.DeviceUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.MapUtil
import com.bytedance.cloudplay.gamesdk.impl.utils.NetworkClient
import com.bytedance.cloudplay.gamesdk.impl.utils.SignatureUtils
import com.bytedance.cloudplay.gamesdk.impl.utils.UploaderUtils
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter
import com.bytedance.cloudplay.gamesdk.mock.MockTool
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import jaldalix.optional.cloudgame.EventTracker
import jaldalix.optional.cloudgame.JsonHelper
import jaldalix.optional.cloudgame.MsgSdk
import jaldalix.optional.cloudgame.PayDialog
import jaldalix.optional.cloudgame.PayDialogListener
import java.io.File
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Has no fields or instance members; it only serves as the holder whose companion declares the
 * extension functions below.
 */
class CloudExtension {

    companion object {

        /**
         * The receiver itself is not used, and every step acts on the singleton returned by
         * WsChannelManager.inst(). The device id comes from config.cloudDeviceId and the install
         * id from DeviceUtils.
         */
        fun WsChannelManager.connectToOpenPlatformInCloud(
            config: SdkConfig,
        ) {
            // Without an app context nothing is released, initialised or connected, and the
            // function returns silently.
            ByteCloudGameSdkImpl.mAppCtx ?: return
            LogUtils.d("WsChannelManager", "connectToOpenPlatformInCloud start")
            // Any existing connection is released first, so the initCloud and connect calls below
            // start from a released channel.
            if (WsChannelManager.inst().isConnected()) {
                LogUtils.d("ByteCloudGameSdk", "connectToOpenPlatformInCloud: release old connection")
                WsChannelManager.inst().release()
            }
            val deviceId = config.cloudDeviceId.toString()
            val installId = DeviceUtils.getInstallId()
            LogUtils.d("ByteCloudGameSdk",
                "deviceId: $deviceId, installId: $installId")
            WsChannelManager.inst()
                .initCloud(ByteCloudGameSdkImpl.mAppCtx, deviceId, installId)
            LogUtils.d("ByteCloudGameSdk", "connectToOpenPlatformInCloud start connect")
            WsChannelManager.inst().connect()
        }

        /**
         * Everything runs only when isRunningCloud() is true; otherwise the function returns
         * without ever invoking callBack. Room info is requested just for logging. The real work
         * happens asynchronously in the queryConfig receiver, which parses the config, configures
         * mSdkConfig, Api, NetworkClient and monitoring, connects the websocket, and finally
         * reports a Result to callBack.
         */
        fun ByteCloudGameSdkImpl.initCloud(
            appId: String,
            callBack: InitCallBack?,
        ) {
            if (isRunningCloud()) {
                ApmCrashManager.init(mAppCtx)
                SceneUtils.setAppId(mSdkConfig, appId)
                LogUtils.i("ByteCloudGameSdk", "cloud core: " + msgSdk.getCoreVersion())
                LogUtils.i("ByteCloudGameSdk", "get room info")
                // The room info result is only logged and nothing waits on it, so it may arrive
                // before or after the config below.
                getRoomInfo(object : Scene.CallBack<RoomInfo?> {
                    override fun onResult(info: RoomInfo?) {
                        LogUtils.i("ByteCloudGameSdk", "room info: " + JsonHelper.toJson(info))
                    }
                })
                LogUtils.d("ByteCloudGameSdk", "get config info")
                // The rest of init runs inside this receiver when the config JSON arrives;
                // initCloud itself returns right after making the request.
                msgSdk.queryConfig(object : MsgSdk.Receiver<String> {
                    override fun receive(configJson: String) {
                        LogUtils.i("ByteCloudGameSdk", "config info: $configJson")
                        // The type is set to 0 before parsing, so it is set even when the JSON
                        // below fails to parse.
                        SceneUtils.setType(mSdkConfig, 0)
                        // The defaults assume failure: DATA_PARSE_FAIL, the ignore debug flag, and
                        // network detection on. Only the open-info branch upgrades them.
                        var callbackResult = Result.DATA_PARSE_FAIL.deepCopy()
                        var debugFlag = DebugTool.FLAG_DEBUG_IGNORE
                        var networkDetect = true
                        try {
                            // If configJson is not valid JSON, JSONObject throws and control jumps
                            // to the catch with DATA_PARSE_FAIL and debugging enabled, while
                            // mExtra keeps whatever value it had before.
                            mExtra = JSONObject(configJson)
                            // optInt returns 0 when the key is absent or not numeric, so 0 is the
                            // fallback orientation.
                            val orientation = mExtra?.optInt("orientation") ?: 0
                            SceneUtils.setOrientation(mSdkConfig, orientation)
                            // remove reads the open info and also takes it out of mExtra, so the
                            // extra later stored with setExtra no longer contains it. It returns
                            // null when the key is missing.
                            val openInfoJson = mExtra!!.remove("cloud_game_open_info")
                            LogUtils.i("ByteCloudGameSdk", "openInfo info: $openInfoJson")
                            // The value must be a string holding JSON. A non-string value makes
                            // the cast throw, which the outer catch reports as DATA_PARSE_FAIL.
                            val openInfo = if (openInfoJson != null) JsonHelper.fromJson(
                                openInfoJson as String,
                                OpenCloudGameInfo::class.java) else null
                            if (openInfo != null) {
                                // A BOE open info forces FLAG_DEBUG_ENABLE and ignores its own
                                // debugFlag.
                                debugFlag = if (openInfo.isBoe) DebugTool.FLAG_DEBUG_ENABLE else openInfo.debugFlag
                                Api.setBoe(openInfo.isBoe)
                                SceneUtils.setOpenInfo(mSdkConfig, openInfo)
                                SceneUtils.setExtra(mSdkConfig, mExtra)
                                NetworkClient.inst().setSandBox(openInfo.isSandBox)
                                // ppe defaults to false when the key is missing. The Boe, sandbox
                                // and ppe switches are all applied before initMonitor and the
                                // websocket connect run.
                                NetworkClient.inst()
                                    .setPpe(mExtra!!.optBoolean("ppe", false))
                                // If mAppCtx is null, the !! throws a NullPointerException, which
                                // the outer catch turns into DATA_PARSE_FAIL with debugging
                                // enabled.
                                initMonitor(mAppCtx!!, mSdkConfig, openInfo)
                                WsChannelManager.inst().connectToOpenPlatformInCloud(mSdkConfig)
                                // click_id and click_id_nature are read from the device_info
                                // string kept inside the extra. Each is null when that string
                                // parses to nothing or lacks the key.
                                val deviceInfo = mSdkConfig.extra?.optString("device_info")
                                val deviceInfoJson: JsonObject? = JsonHelper.fromJson(
                                    deviceInfo, JsonObject::class.java)
                                val clickId = deviceInfoJson?.get("click_id")?.asString
                                val clickIdNature = deviceInfoJson?.get("click_id_nature")?.asString
                                // Pass the click ids to the host's AttributionHelper, if it is present, by reflection.
                                try {
                                    // If either class is absent, Class.forName throws. The inner
                                    // catch only logs this, so the attribution step never changes
                                    // the init result.
                                    val attributionHelperClass = Class.forName(
                                        "com.bytedance.cloudplay.gamesdk.api.attribution.AttributionHelper")
                                    val instanceField = attributionHelperClass?.getDeclaredField("INSTANCE")
                                    val hostAttributionInfoClass =
                                        Class.forName("com.bytedance.cloudplay.gamesdk.api.attribution.HostAttributionInfo")
                                    val setHostDeviceInfoMethod = attributionHelperClass?.getMethod(
                                        "setHostDeviceInfo",
                                        hostAttributionInfoClass)
                                    val hostAttributionInfoConstructor =
                                        hostAttributionInfoClass?.getDeclaredConstructor(
                                            Int::class.javaPrimitiveType,
                                            String::class.java,
                                            String::class.java)
                                    LogUtils.d("ByteCloudGameSdk",
                                        "attributionHelper:" + attributionHelperClass + ",hostAttributionInfo:" + hostAttributionInfoClass + ",setHostDeviceInfo:" + setHostDeviceInfoMethod + ",hostAttributionInfoConstructor:" + hostAttributionInfoConstructor + ",attributionHelperInstance:" + instanceField)
                                    // INSTANCE is read as a static field, which is why the
                                    // receiver passed is null.
                                    val attributionHelperInstance = instanceField?.get(null)
                                    // The constructor gets the int 1 followed by both click ids,
                                    // and a missing id becomes an empty string.
                                    val hostAttributionInfo =
                                        hostAttributionInfoConstructor?.newInstance(1,
                                            clickId
                                                ?: "",
                                            clickIdNature ?: "")
                                    setHostDeviceInfoMethod?.invoke(attributionHelperInstance,
                                        hostAttributionInfo)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    LogUtils.w("ByteCloudGameSdk", "setHostDeviceInfo fail: $e")
                                }
                                // networkDetect and SUCCESS are set only here, after monitoring,
                                // the websocket connect and the attribution step have all run.
                                networkDetect = openInfo.networkDetectSwitch
                                callbackResult = Result.SUCCESS.deepCopy()
                            } else {
                                LogUtils.w("ByteCloudGameSdk", "parse config info fail")
                                callbackResult = Result.DATA_PARSE_FAIL.deepCopy()
                                // When there is no open info, debugging is turned on and the
                                // result stays DATA_PARSE_FAIL, although loadConfig below still
                                // runs.
                                debugFlag = DebugTool.FLAG_DEBUG_ENABLE
                            }
                            // This runs for both the found and the missing open-info branches, but
                            // is skipped when an exception was thrown earlier in the try.
                            ConfigHelper.loadConfig()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            debugFlag = DebugTool.FLAG_DEBUG_ENABLE
                            LogUtils.e("ByteCloudGameSdk",
                                "extra is not json string",
                                e)
                            callbackResult = Result.DATA_PARSE_FAIL.deepCopy()
                        } finally {
                            // The init result is reported whether parsing succeeded or not.
                            DebugTool.inst().setDebugFlag(debugFlag)
                            // Mocking is switched off on every path, after the debug flag has been
                            // applied.
                            MockTool.inst().setMockEnable(false)
                            if (callBack != null) {
                                // On success with detection on, the host is queried first, and
                                // callBack receives SUCCESS whatever queryHostOnline returns,
                                // including null or false. Otherwise callBack gets the stored
                                // result at once. For example, SUCCESS is returned directly when
                                // networkDetectSwitch is false, and DATA_PARSE_FAIL after an
                                // exception.
                                if (callbackResult.isSuccess && networkDetect) {
                                    val sceneCommon = getScene(SceneCommon::class.java)!!
                                    sceneCommon.queryHostOnline(object : Scene.CallBack<Boolean?> {
                                        override fun onResult(result: Boolean?) {
                                            callBack.onResult(Result.SUCCESS.deepCopy())
                                        }
                                    })
                                } else {
                                    callBack.onResult(callbackResult)
                                }
                            }
                        }
                    }
                })
            }
        }

        /**
         * Sends a CMD_CLOUD_AUTH command carrying only the common params. Nothing is reported from
         * here, because the reply comes back as an Ack to handleChannelAckCloud. When sdkConfig is
         * null the function only logs and returns, so no callback fires.
         */
        fun AccountSceneImpl.requestAuthTokenCloud() {
            EventTracker.trackApiCall(sceneName, "requestAuthToken", null)
            val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
            if (sdkConfig == null) {
                LogUtils.e(TAG, "not init sdk")
                return
            }
            val cmd = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CLOUD_AUTH)
                .putComm(SceneUtils.getCommonParams(sdkConfig))
            WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd)
        }

        /**
         * Dispatches on the instruction of the request that the ack answers. Any instruction other
         * than CMD_CHECK_TOKEN or CMD_CLOUD_AUTH is ignored.
         */
        fun AccountSceneImpl.handleChannelAckCloud(ack: Ack) {
            LogUtils.i(TAG, "handleChannelAck:" + ack.toJson())
            val req = ack.req
            if (CMD_CHECK_TOKEN == req.inst) {
                // A missing code defaults to -1.0, so an ack without one counts as a failure. The
                // double is truncated to an int, for example 0.0 becomes 0.
                val code = ack.getExtraDouble("code", -1.0).toInt()
                val token = req.getCommString("token")
                if (code == 0) {
                    // Only a successful check stores the token, which is taken from the request's
                    // common params, in sdkConfig.
                    SceneUtils.setToken(ByteCloudGameSdk.inst().sdkConfig, token)
                    callBackCheckTokenResult(Result.SUCCESS, token, ack.getExtraObj())
                } else {
                    // The failure result carries the ack's own code and message, and the ack's
                    // extra object is passed along in both branches.
                    callBackCheckTokenResult(Result.create(code, ack.getExtraString("message")), token, ack.getExtraObj())
                }
            } else if (CMD_CLOUD_AUTH == req.inst) {
                val code = ack.getExtraDouble("code", -1.0).toInt()
                // A successful cloud auth is silent; only failures reach callBackCheckTokenResult.
                if (code == 0) {
                    return
                }
                val token = req.getCommString("token")
                callBackCheckTokenResult(Result.create(code, ack.getExtraString("message")), token, ack.getExtraObj())
            }
        }

        /**
         * The callback is stored in mExitCallBack before any check, so it is already set on the
         * config-null path, which reports -1 with "config is null" through callbackCloudExit.
         * Otherwise a CMD_CLOUD_INFO_TRANSMIT command is sent with KEY_FUNC_NAME set to FUNC_NAME,
         * and nothing is reported here.
         */
        fun GameSceneImpl.exitCloudCloud(callBack: Scene.CallBack<Result?>?) {
            EventTracker.trackApiCall(sceneName, "exitCloud", null)
            mExitCallBack = callBack
            val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
            if (sdkConfig == null) {
                callbackCloudExit(-1, "config is null")
                return
            }
            val cmd =
                WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CLOUD_INFO_TRANSMIT)
            cmd.putComm(SceneUtils.getCommonParams(sdkConfig))
            cmd.putComm(KEY_FUNC_NAME, FUNC_NAME)
            WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd)
        }

        /**
         * Validates the order, then shows PayDialog on the top activity. The HTTP order creation
         * runs only after the user confirms through onPay, and closing the dialog reports CANCEL.
         * An invalid order reports EMPTY_ORDER_INFO and a null sdkConfig reports NOT_IN_CLOUD,
         * both before any dialog is shown.
         */
        fun PaySceneImpl.sendPayOrderCloud(order: PayOrder) {
            EventTracker.trackApiCall(sceneName, "sendPayOrder", MapUtil.of("order", order))
            if (!order.isValid) {
                LogUtils.e(TAG,
                    "sendPayOrder fail," + Result.EMPTY_ORDER_INFO.message)
                callOnSendPayOrderResult(Result.EMPTY_ORDER_INFO, order)
                return
            }
            if (ByteCloudGameSdk.inst().sdkConfig == null) {
                LogUtils.e(TAG,
                    "sendPayOrder fail," + Result.NOT_IN_CLOUD.message)
                callOnSendPayOrderResult(Result.NOT_IN_CLOUD, order)
                return
            }
            LogUtils.e(TAG, "adult:" + RealNameVerifyScene.adult)
            // When the user is not marked adult, the pay attempt is recorded with the current time
            // in milliseconds before the dialog opens.
            if (!RealNameVerifyScene.adult) {
                EventTracker.MinorPay.record(System.currentTimeMillis().toString())
            }
            PayDialog.show(AppLifecycle.getTopActivity(), order, object : PayDialogListener {
                // realPayOrder, the order handed back by the dialog, is what gets sent and
                // reported. When coupon is null, batch_id and coupon_id are left out of the
                // request.
                override fun onPay(realPayOrder: PayOrder, coupon: Coupon?) {
                    val config = ByteCloudGameSdk.inst().sdkConfig
                    val url = Api.getFullUrl("/open/api/v1/pay/order/create")
                    val token = config.token
                    val params: MutableMap<String, Any?> = HashMap()
                    params["app_id"] = config.appId
                    params["game_id"] = config.gameId
                    params["token"] = token
                    params["order_id"] = realPayOrder.orderId
                    params["order_amount"] = realPayOrder.orderAmount
                    params["goods_id"] = realPayOrder.goodsId
                    params["goods_name"] = realPayOrder.goodsName
                    if (coupon != null) {
                        params["batch_id"] = coupon.batchId
                        params["coupon_id"] = coupon.couponId
                    }
                    params["extra"] = realPayOrder.extra
                    // The signature is computed over the map once every other field, including the
                    // token and any coupon ids, is in it, and is then stored in that same map.
                    params["sign"] = SignatureUtils.genParamsSignature("", params)
                    // The auth token is left out of the log.
                    val loggedParams = JSONObject(params)
                    loggedParams.remove("token")
                    LogUtils.d(TAG, "sendPayOrder:" + url + " " + loggedParams)
                    // The order id becomes a common tracking parameter before the request is sent.
                    EventTracker.putCommonParam("game_order_id",
                        realPayOrder.orderId)
                    NetworkClient.inst().postJsonAsync(
                        url,
                        params,
                        object :
                            NetworkClient.CallBack<JsonObject?> {
                            override fun onResult(response: NetworkClient.HttpResponse<JsonObject?>) {
                                // A failed HTTP call is reported as HTTP_ERROR with a sub-result
                                // holding the HTTP code and message. For example, a 500 response
                                // gives HTTP_ERROR with sub-result 500.
                                if (!response.isSuccess) {
                                    val result: Result =
                                        Result.HTTP_ERROR.deepCopy()
                                    val subResult: Result = Result.create(response.code,
                                        response.message)
                                    result.setSubResult(subResult)
                                    callOnSendPayOrderResult(result, realPayOrder)
                                    return
                                }
                                val body = response.body
                                // body.code picks the outcome. CODE_PAY_ADDICTION is handed to
                                // handlerPayAddiction on sMainHandler and makes no
                                // callOnSendPayOrderResult call here. PAY_NOT_SUPPORT shows a
                                // short toast on the main looper and is reported, and any other
                                // non-zero code is reported with the server's message.
                                if (body.code == 0) {
                                    callOnSendPayOrderResult(Result.SUCCESS,
                                        realPayOrder)
                                } else if (Result.CODE_PAY_ADDICTION == body.code) {
                                    val message = body.message
                                    SceneUtils.sMainHandler.post {
                                        handlerPayAddiction(Result.CODE_PAY_ADDICTION, message, realPayOrder)
                                    }
                                } else if (Result.PAY_NOT_SUPPORT.code == body.code) {
                                    Handler(Looper.getMainLooper()).post {
                                        CustomToast.makeText(AppLifecycle.getTopActivity(),
                                            "暂不支持支付",
                                            Toast.LENGTH_SHORT).show()
                                    }
                                    callOnSendPayOrderResult(Result.PAY_NOT_SUPPORT.deepCopy(), realPayOrder)
                                } else {
                                    callOnSendPayOrderResult(Result.create(body.code,
                                        body.message), realPayOrder)
                                }
                            }

                            // Gson needs the full generic type to parse the body, so an anonymous
                            // TypeToken subclass captures Body<JsonObject?>.
                            override fun getType(): Type {
                                return object : TypeToken<NetworkClient.Body<JsonObject?>?>() {}.type
                            }
                        }
                    )
                }

                // Closing the dialog reports CANCEL with the order the dialog passes back.
                override fun onClose(payOrder: PayOrder) {
                    callOnSendPayOrderResult(Result.CANCEL, payOrder)
                }
            })
        }

        /**
         * A null extra is replaced by an empty map. The function needs both sdkConfig and a
         * non-empty token, or it reports NOT_INIT_SDK at once. On success nothing is reported
         * here, because the reply comes over the channel.
         */
        fun AdSceneImpl.requestAdCloud(extra: Map<String?, Any?>?) {
            val requestExtra = extra ?: emptyMap()
            EventTracker.trackApiCall(sceneName, "requestAd", MapUtil.of("extra", requestExtra))
            LogUtils.i(TAG, "requestAd: extra = $requestExtra")
            LogUtils.d(TAG, "requestAd: extra = $requestExtra")
            val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
            if (sdkConfig == null || TextUtils.isEmpty(sdkConfig.token)
            ) {
                LogUtils.e(TAG, "requestAd: not init sdk")
                callOnRequestAdResult(Result.NOT_INIT_SDK, requestExtra)
                return
            }
            val request = WsChannelCmd.create(WsChannelRouter.Open.name, CMD_CLOUD_AD_DISPLAY)
                .putComm(SceneUtils.getCommonParams(sdkConfig))
            // The map is sent as a JSON string, for example a map of scene to x becomes
            // {"scene":"x"}.
            request.putExtra(KEY_EXTRA, JSONObject(requestExtra).toString())
            WsChannelManager.inst().sendMsg(WsChannelRouter.Open, request)
        }

        /**
         * The checks run in order: a non-empty token, checkAppVersion, then the cover file rule,
         * answered by NO_AUTH, VERSION_NOT_SUPPORTED and RULES_CHECK_FAIL respectively. Next it
         * fetches the highlight rules, which carry upload storage credentials, and checks the
         * publish switch and the content rules. Finally it uploads the cover, pictures and videos
         * under one root path and reports SUCCESS with the object keys, or a failure code.
         */
        fun HighlightSceneImpl.publishHighlightCloud(
            cover: String,
            pictures: Array<String?>?,
            videos: Array<String?>?,
            topicsInfo: HighlightScene.HighlightTextInfo?,
            anchorInfo: HighlightScene.HighlightAnchor?,
        ) {
            // Query parameters for the rules request, holding the host package name and the token.
            val map: MutableMap<String, Any> = HashMap()
            val sdkConfig = ByteCloudGameSdk.inst().sdkConfig
            if (sdkConfig != null) {
                val token: CharSequence? = sdkConfig.token
                // A null or empty token skips every check and falls through to NO_AUTH at the end.
                if (token != null && token.isNotEmpty()) {
                    if (!checkAppVersion()) {
                        callPublishHighlightResult(HighlightScene.PublishResultCode.VERSION_NOT_SUPPORTED, null)
                        LogUtils.w(TAG, "Please update app version")
                        return
                    }
                    if (!checkPictureRule(File(cover))) {
                        callPublishHighlightResult(HighlightScene.PublishResultCode.RULES_CHECK_FAIL, null)
                        LogUtils.w(TAG, "cover is invalid")
                        return
                    }
                    map["package_name"] = ByteCloudGameSdk.inst().appContext.packageName
                    map["token"] = sdkConfig.token
                    NetworkClient.inst().getAsync(Api.getFullUrl("/open/highlight/rules/get"), map,
                        object :
                            NetworkClient.CallBack<HighlightRulesData?> {
                            override fun onResult(response: NetworkClient.HttpResponse<HighlightRulesData?>) {
                                // The response carries storage credentials, so only its status is logged.
                                LogUtils.d(TAG,
                                    "HIGHLIGHT_RULES_GET response : " + response.code)
                                // An unsuccessful response, a null body or a non-zero body code
                                // all fall through to GET_RULES_FAIL at the end of this callback.
                                if (response.isSuccess) {
                                    val body = response.body
                                    if (body != null && body.code == 0) {
                                        val highlightRulesData = body.data as HighlightRulesData
                                        val storage = highlightRulesData.storage
                                        // All three credentials must be non-empty; otherwise the
                                        // result is GET_RULES_FAIL.
                                        if (storage != null && !storage.accessKey.isNullOrEmpty()
                                            && !storage.secretKey.isNullOrEmpty()
                                            && !storage.sessionToken.isNullOrEmpty()
                                        ) {
                                            // A false switch means no publish times are left, and
                                            // it is reported before any content check runs.
                                            if (!highlightRulesData.switch) {
                                                callPublishHighlightResult(HighlightScene.PublishResultCode.NO_PUBLISH_TIMES,
                                                    null)
                                                LogUtils.w(TAG, "highlightRulesData switch is false, because no publish times")
                                                return
                                            }
                                            if (!checkHighlightContentMetadata(pictures,
                                                    videos,
                                                    highlightRulesData)
                                            ) {
                                                callPublishHighlightResult(HighlightScene.PublishResultCode.RULES_CHECK_FAIL,
                                                    null)
                                                return
                                            }
                                            // The root path joins logId with the current time in
                                            // milliseconds, for example logId abc at time 1000
                                            // gives ad/abc/1000, so each publish gets a fresh
                                            // directory per millisecond.
                                            val logId = ByteCloudGameSdk.inst().sdkConfig.logId
                                            val rootPath =
                                                "ad/" + logId + "/" + System.currentTimeMillis()
                                            LogUtils.i(TAG, "put object to tos rootPath: $rootPath")
                                            try {
                                                val uploadStorage = UploaderUtils.Storage()
                                                uploadStorage.endPoint = highlightRulesData.storage!!.endPoint
                                                uploadStorage.region = highlightRulesData.storage!!.region
                                                uploadStorage.accessKey = highlightRulesData.storage!!.accessKey
                                                uploadStorage.secretKey = highlightRulesData.storage!!.secretKey
                                                uploadStorage.bucketName = highlightRulesData.storage!!.bucketName
                                                uploadStorage.sessionToken = highlightRulesData.storage!!.sessionToken
                                                // The cover always comes first, for example cover c
                                                // with pictures [p1, p2] uploads as [c, p1, p2]. A
                                                // null or empty pictures array uploads the cover
                                                // alone, and null videos uploads no videos.
                                                val picturesFiles = if (pictures != null && pictures.isNotEmpty()) arrayOf(cover, *pictures) else arrayOf(
                                                    cover)
                                                val videosFiles = videos ?: arrayOf()
                                                UploaderUtils.uploadHighlightObject(picturesFiles,
                                                    videosFiles,
                                                    rootPath,
                                                    uploadStorage
                                                ) { success, pictureObjectKeys, videoObjectKeys ->
                                                    if (success) {
                                                        // The result holds the returned object keys, the
                                                        // root path, and the caller's anchor and topic info.
                                                        val resultCode: HighlightScene.PublishResultCode = HighlightScene.PublishResultCode.SUCCESS
                                                        val highlightInfo = HighlightSceneImpl.HighlightInfo()
                                                        highlightInfo.directoryPath = rootPath
                                                        highlightInfo.pictureFiles = pictureObjectKeys
                                                        highlightInfo.videoFiles = videoObjectKeys
                                                        val extra = HighlightSceneImpl.HighlightInfo().Extra()
                                                        extra.anchor = anchorInfo
                                                        extra.textInfo = topicsInfo
                                                        highlightInfo.extra = extra
                                                        callPublishHighlightResult(resultCode,
                                                            highlightInfo)
                                                    } else {
                                                        callPublishHighlightResult(HighlightScene.PublishResultCode.UPLOAD_FAIL,
                                                            null)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // An exception while setting up or starting the
                                                // upload is reported as RULES_CHECK_FAIL, not
                                                // UPLOAD_FAIL.
                                                LogUtils.e(TAG, "put object to tos fail: $e")
                                                callPublishHighlightResult(HighlightScene.PublishResultCode.RULES_CHECK_FAIL,
                                                    null)
                                            }
                                            return
                                        }
                                        callPublishHighlightResult(HighlightScene.PublishResultCode.GET_RULES_FAIL,
                                            null)
                                        return
                                    }
                                }
                                callPublishHighlightResult(HighlightScene.PublishResultCode.GET_RULES_FAIL, null)
                            }

                            // The TypeToken gives Gson the full generic type, so the body parses
                            // into HighlightRulesData.
                            override fun getType(): Type {
                                return object : TypeToken<NetworkClient.Body<HighlightRulesData?>?>() {}.type
                            }
                        })
                    // Without this return, the NO_AUTH report below would also run once the
                    // request has been started.
                    return
                }
            }
            callPublishHighlightResult(HighlightScene.PublishResultCode.NO_AUTH, null)
            LogUtils.w(TAG, "Please auth")
        }
    }
}
