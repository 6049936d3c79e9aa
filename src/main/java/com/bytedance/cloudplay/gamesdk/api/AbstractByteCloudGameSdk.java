/*
 * Forwards every ByteCloudGameSdkApi call to the plugin object held in the static api field. Each
 * method first hands its arguments and an identifying string to PatchProxy.proxy. A non-null
 * PatchProxyResult means a redirect installed in changeQuickRedirect handled the call, so the
 * method returns that result or just returns. Otherwise Context and callback arguments pass
 * through ZeusTransformUtils for "jaldalix.plugin.cloudgame" and the call goes to api. api has to
 * be set, which ByteCloudGameSdk's constructor does, before any call reaches it; otherwise the
 * call throws NullPointerException.
 */
package com.bytedance.cloudplay.gamesdk.api;

import android.content.Context;

import com.bytedance.cloudplay.gamesdk.api.base.InitCallBack;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * SDK外部调用的API门面，所有调用转发给插件中的实现
 */
public abstract class AbstractByteCloudGameSdk implements ByteCloudGameSdkApi {
    /**
     * Log tag that ByteCloudGameSdk uses when its constructor reports a failed plugin lookup.
     */
    public static final String TAG = "ByteCloudGameSdk";
    /**
     * Plugin implementation that every call is forwarded to. It is assigned in ByteCloudGameSdk's
     * constructor, which throws if that lookup fails.
     */
    static ByteCloudGameSdkApi api;
    /**
     * Redirect hook read by PatchProxy.proxy; while it is null, each method here runs its own
     * body. ByteCloudGameSdk declares a static field with the same name, which hides this one, so
     * the subclass's overrides consult a separate hook from the methods in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Package-private, so only classes in this package can extend this facade; the constructor
     * does not touch api, which the subclass constructor fills.
     */
    AbstractByteCloudGameSdk(){

    }
    /**
     * 初始化运行环境
     */
    @Override
    public void initEnv(Context activity, String sdkKey, InitCallBack callBack) {
        // The false flag marks an instance call with this as receiver. The string names this
        // method to the redirect, so each method carries its own distinct value.
        if (PatchProxy.proxy(new Object[]{activity, sdkKey, callBack}, this, changeQuickRedirect, false,
                "24fa68cf02477bad7e33425dd4e64d5c") != null) {
            return;
        }
        // Context and callback objects are wrapped for the plugin "jaldalix.plugin.cloudgame" before
        // crossing into api; plain Strings such as sdkKey pass through unchanged.
        activity = (Context) ZeusTransformUtils.wrapperContextForParams(activity, Context.class, "jaldalix.plugin.cloudgame");
        callBack = (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class, "jaldalix.plugin.cloudgame");
        // sdkKey reaches the plugin unchanged, while activity and callBack are the wrapped objects
        // from the two lines above.
        api.initEnv(activity, sdkKey, callBack);
    }

    /**
     * 仅初始化端云一体场景
     */
    @Override
    public void initCloudScene(String roomId, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{roomId, callBack}, this, changeQuickRedirect, false,
                "836e61025ba98a7f9fd303186a09b9a2") != null) {
            return;
        }
        callBack = (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class, "jaldalix.plugin.cloudgame");
        api.initCloudScene(roomId, callBack);
    }

    /**
     * 仅初始化端独立场景
     */
    @Override
    public void initLocalScene(String roomId, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{roomId, callBack}, this, changeQuickRedirect, false,
                "22605c870f23c728c8410da5194a808c") != null) {
            return;
        }
        callBack = (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class, "jaldalix.plugin.cloudgame");
        api.initLocalScene(roomId, callBack);
    }

    /**
     * 初始化端云一体场景以及端独立场景
     */
    @Override
    public void init(Context activity, String roomId, String sdkKey, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{activity, roomId, sdkKey, callBack}, this, changeQuickRedirect, false,
                "895c43faae7af6249389a016ddcc1963") != null) {
            return;
        }
        activity = (Context) ZeusTransformUtils.wrapperContextForParams(activity, Context.class, "jaldalix.plugin.cloudgame");
        callBack = (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class, "jaldalix.plugin.cloudgame");
        api.init(activity, roomId, sdkKey, callBack);
    }

    /**
     * 当前是否是运行在端云一体模式
     */
    @Override
    public boolean isRunningCloud() {
        // Methods that return a value keep the PatchProxyResult and return its result field, cast
        // to the declared return type, in place of asking api.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "302f211750769f3b61ae41af1fa73d5b");
        if (result != null) {
            return (Boolean) result.result;
        }
        // This runs only when no redirect claimed the call; the answer comes straight from the
        // plugin.
        return api.isRunningCloud();
    }

    /**
     * 消息发到端架构
     */
    @Override
    public void sendToClient(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, "ccbecdf3f84960b1f0dc5f3dc0abd67c")
                != null) {
            return;
        }
        api.sendToClient(param);
    }

    /**
     * 获取应用Context
     */
    @Override
    public Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "0a6b86a20018e998a1f30de96100b23f");
        if (result != null) {
            return (Context) result.result;
        }
        // The plugin's Context is wrapped for "jaldalix.plugin.cloudgame" and checked as a Context
        // before it is returned.
        return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(api.getAppContext(),
                "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame");
    }

    /**
     * Returns the plugin's SdkConfig as it is. Unlike getAppContext, no wrapping or cast check is
     * applied to the returned object.
     */
    @Override
    public SdkConfig getSdkConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d625d4397327b89394ee513cb6eed09e");
        if (result != null) {
            return (SdkConfig) result.result;
        }
        return api.getSdkConfig();
    }


    /**
     * 获取扩展信息
     */
    @Override
    public void getGameExtra(Scene.CallBack<JSONObject> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "f13b31e499262a50be07cc74e085c236")
                != null) {
            return;
        }
        // The wrapper call is typed on the raw Scene.CallBack class, so the cast back to
        // Scene.CallBack<JSONObject> is unchecked. getRoomInfo and exitCloud follow the same
        // pattern.
        callBack = (Scene.CallBack<JSONObject>) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
        api.getGameExtra(callBack);
    }

    /**
     * 异步获取房间信息
     */
    @Override
    public void getRoomInfo(Scene.CallBack<RoomInfo> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "1b90de8c7e88b5b82c432add457a050a")
                != null) {
            return;
        }
        callBack = (Scene.CallBack<RoomInfo>) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
        api.getRoomInfo(callBack);
    }
    /**
     * Forwards the wrapped callback to the plugin; any Result reaches the caller through that
     * callback, not through a return value.
     */
    @Override
    public void exitCloud(Scene.CallBack<Result> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "0e771b50b34ae789fffb0cd441e5ea97")
                != null) {
            return;
        }
        callBack = (Scene.CallBack<Result>) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
        api.exitCloud(callBack);
    }

    /**
     * The Class object is passed through unwrapped. The returned scene is not checked against
     * sceneClass here: the redirect branch uses an unchecked cast, and otherwise the plugin's
     * return value is returned as it is.
     */
    @Override
    public <S extends Scene<? extends Scene.Listener>> S getScene(Class<? extends S> sceneClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sceneClass}, this, changeQuickRedirect, false,
                "ae2203745c2760c3f0694d08bda301da");
        if (result != null) {
            return (S) result.result;
        }
        return api.getScene(sceneClass);
    }

    /**
     * Only forwards to the plugin; the static api field is not cleared, so later calls still reach
     * the same plugin object.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "234e5e05058637fe37794e3e59f48a58")
                != null) {
            return;
        }
        api.destroy();
    }

    @Override
    public String getBuildVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d8f13c49c2a5d82327a6b8f6eedf51d4");
        if (result != null) {
            return (String) result.result;
        }
        return api.getBuildVersion();
    }

    @Override
    public String getSdkVersionName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "327fdd0c2bf13723b0bd7a5fb6b2c48e");
        if (result != null) {
            return (String) result.result;
        }
        return api.getSdkVersionName();
    }

    @Override
    public int getSdkVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "fd61b4ef8f147e9cf1d0d135c8030358");
        if (result != null) {
            return (Integer) result.result;
        }
        return api.getSdkVersionCode();
    }

    /**
     * 上报用户登录结果
     */
    @Deprecated
    @Override
    public void reportLoginResult(Result result, String userInfo) {
        // The deprecated report methods skip the PatchProxy step, so a redirect in this class's
        // hook cannot intercept them. ByteCloudGameSdk's overrides do check their own hook before
        // calling these.
        api.reportLoginResult(result,userInfo);
    }
    @Deprecated
    @Override
    public void reportLoginResult(Result result) {
        api.reportLoginResult(result);
    }
    /**
     * 上报用于发起支付的订单请求
     */
    @Deprecated
    @Override
    public void reportOrderRequest(String orderIdFromPayment, Result result) {
        // orderIdFromPayment and result go to the plugin without any wrapping.
        api.reportOrderRequest(orderIdFromPayment, result);
    }

    @Deprecated
    @Override
    public void reportOrderRequest(String orderIdFromPayment, Result result, String extra) {
        api.reportOrderRequest(orderIdFromPayment, result, extra);
    }
}
