/*
 * Supplies the single ByteCloudGameSdk instance and fills the inherited static api field with the
 * plugin implementation. inst() triggers InstanceHolder's class initialization, which runs the
 * private constructor once. The constructor loads ByteCloudGameSdkImpl by name through this
 * class's loader, reads its static INSTANCE field and stores the result in api. Every override
 * first checks this class's own changeQuickRedirect. It then delegates to the matching
 * AbstractByteCloudGameSdk method, in most cases after wrapping Context and callback arguments,
 * and that method checks its own hook before forwarding to api. A separate static slot holds an
 * IWsChannelProxy that is set and read through static methods.
 */
package com.bytedance.cloudplay.gamesdk.api;

import android.content.Context;
import android.util.Log;

import com.bytedance.cloudplay.gamesdk.api.base.InitCallBack;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.IWsChannelProxy;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * SDK外部调用的API门面的单例，实现由插件中的ByteCloudGameSdkImpl提供
 */
public class ByteCloudGameSdk extends AbstractByteCloudGameSdk {
    /**
     * Hides the superclass field of the same name. A redirect aimed at these overrides must be
     * installed here, and one aimed at the superclass bodies must be installed there.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When no redirect claims the call, it continues into the superclass destroy, which can still
     * be intercepted by the superclass hook before the call reaches the plugin.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5b1c9d32435bf9000105e9ceedd23bf9")
                != null) {
            return;
        }
        super.destroy();
    }

    @Override
    public void exitCloud(Scene.CallBack<Result> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "d1d049aa79b8f0f563a27ef0e317f900")
                != null) {
            return;
        }
        // The callback is wrapped here, cast to the raw Scene.CallBack type, and then passed
        // through wrapperContextForParams again inside the superclass method before it reaches
        // api.
        super.exitCloud((Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public Context getAppContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e1b2bf5567205f98cef56e73290f957e");
        if (result != null) {
            return (Context) result.result;
        }
        // The plugin's Context passes through wrapperContext and preCheckCast twice: once in the
        // superclass method and once more here on the value it returned.
        return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(super.getAppContext(),
                "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame");
    }

    @Override
    public String getBuildVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "4a35ea95f4281bc5a95899b80c809101");
        if (result != null) {
            return (String) result.result;
        }
        return super.getBuildVersion();
    }

    @Override
    public void getGameExtra(Scene.CallBack<JSONObject> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "e3d960f9447ea02149deee463485fe6e")
                != null) {
            return;
        }
        super.getGameExtra((Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public void getRoomInfo(Scene.CallBack<RoomInfo> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "f001713b3f863118689c4e4423ee955e")
                != null) {
            return;
        }
        super.getRoomInfo((Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public <S extends Scene<? extends Scene.Listener>> S getScene(Class<? extends S> sceneClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sceneClass}, this, changeQuickRedirect, false,
                "160b0ae1e5fd86beba6853c09c30a7d4");
        if (result != null) {
            return (S) result.result;
        }
        return super.getScene(sceneClass);
    }

    @Override
    public SdkConfig getSdkConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "6ceb12db75b9fcd8e40716455ac56026");
        if (result != null) {
            return (SdkConfig) result.result;
        }
        return super.getSdkConfig();
    }

    @Override
    public int getSdkVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "949c8b13c7aa4c19cee53560cd782ff1");
        if (result != null) {
            return (Integer) result.result;
        }
        return super.getSdkVersionCode();
    }

    @Override
    public String getSdkVersionName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "32cc5331712ed6a4d16bf05827ff50ab");
        if (result != null) {
            return (String) result.result;
        }
        return super.getSdkVersionName();
    }

    @Override
    public void init(Context activity, String roomId, String sdkKey, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{activity, roomId, sdkKey, callBack}, this, changeQuickRedirect, false,
                "786fbf06e3a51f0292b6117079554d5d") != null) {
            return;
        }
        // activity and callBack are wrapped for "jaldalix.plugin.cloudgame"; roomId and sdkKey are
        // Strings and pass through as they are.
        super.init((Context) ZeusTransformUtils.wrapperContextForParams(activity, Context.class,
                "jaldalix.plugin.cloudgame"), roomId, sdkKey,
                (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public void initCloudScene(String roomId, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{roomId, callBack}, this, changeQuickRedirect, false,
                "7ac1352558012ea3b69b51976e4af2e7") != null) {
            return;
        }
        super.initCloudScene(roomId,
                (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public void initEnv(Context activity, String sdkKey, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{activity, sdkKey, callBack}, this, changeQuickRedirect, false,
                "eca408dcdbf2d9c5d80d65897442401b") != null) {
            return;
        }
        super.initEnv((Context) ZeusTransformUtils.wrapperContextForParams(activity, Context.class,
                "jaldalix.plugin.cloudgame"), sdkKey,
                (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public void initLocalScene(String roomId, InitCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{roomId, callBack}, this, changeQuickRedirect, false,
                "f49cd0396149f79515fd830816c8b2fe") != null) {
            return;
        }
        super.initLocalScene(roomId,
                (InitCallBack) ZeusTransformUtils.wrapperContextForParams(callBack, InitCallBack.class,
                "jaldalix.plugin.cloudgame"));
    }

    @Override
    public boolean isRunningCloud() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e087efb3cf11202600560d834a78e619");
        if (result != null) {
            return (Boolean) result.result;
        }
        return super.isRunningCloud();
    }

    /**
     * Unlike the superclass versions, these deprecated overrides consult a redirect first. Without
     * one, they end up in a direct call on api.
     */
    @Override
    @Deprecated
    public void reportLoginResult(Result result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, "fdf6e1ac43c3257fe306bc30189e55d6")
                != null) {
            return;
        }
        super.reportLoginResult(result);
    }

    @Override
    @Deprecated
    public void reportLoginResult(Result result, String userInfo) {
        if (PatchProxy.proxy(new Object[]{result, userInfo}, this, changeQuickRedirect, false,
                "34a493cd2a6e7dbe63ef40402c689e73") != null) {
            return;
        }
        super.reportLoginResult(result, userInfo);
    }

    @Override
    @Deprecated
    public void reportOrderRequest(String orderIdFromPayment, Result result) {
        if (PatchProxy.proxy(new Object[]{orderIdFromPayment, result}, this, changeQuickRedirect, false,
                "f8312ca90c616ebba929fd6c393c8e12") != null) {
            return;
        }
        super.reportOrderRequest(orderIdFromPayment, result);
    }

    @Override
    @Deprecated
    public void reportOrderRequest(String orderIdFromPayment, Result result, String extra) {
        if (PatchProxy.proxy(new Object[]{orderIdFromPayment, result, extra}, this, changeQuickRedirect, false,
                "39a7e1c9e2cd222a53dc72c6185e6fa3") != null) {
            return;
        }
        super.reportOrderRequest(orderIdFromPayment, result, extra);
    }

    @Override
    public void sendToClient(String param) {
        if (PatchProxy.proxy(new Object[]{param}, this, changeQuickRedirect, false, "e051d0951bd2f028ccbab8dd288dbf89")
                != null) {
            return;
        }
        super.sendToClient(param);
    }

    /**
     * Private, so the only instance is the one InstanceHolder creates. Running it has the side
     * effect of assigning the static api field shared with AbstractByteCloudGameSdk.
     */
    private ByteCloudGameSdk(){
        try {
            // Loading by name means this class has no compile-time link to the implementation. If
            // the class is not visible to this loader, loadClass throws ClassNotFoundException and
            // the catch below handles it.
            Class<?> implClass =  ByteCloudGameSdk.class.getClassLoader().loadClass("com.bytedance.cloudplay.gamesdk.impl.ByteCloudGameSdkImpl");
            Field instanceField = implClass.getDeclaredField("INSTANCE");
            // Passing null works only because INSTANCE is read as a static field. A missing field
            // throws NoSuchFieldException, and a field this class may not access throws
            // IllegalAccessException; the catch covers both.
            Object gameSdk = instanceField.get(null);
            // Checks that the plugin object can be used as ByteCloudGameSdkApi for
            // "jaldalix.plugin.cloudgame" before it is stored in the shared static field.
            api = (ByteCloudGameSdkApi) ZeusTransformUtils.preCheckCast(gameSdk, ByteCloudGameSdkApi.class, "jaldalix.plugin.cloudgame");

        } catch (Exception e) {
            // A lookup failure is logged and thrown, so the first inst() fails at its cause
            // rather than every later call on a null api.
            DebugTool.e(TAG, Log.getStackTraceString(e));
            // The original exception is kept as the cause, so the plugin lookup error stays
            // visible in the stack trace.
            throw new IllegalStateException("no ByteCloudGameSdkImpl", e);
        }
    }
    /**
     * The first call initializes InstanceHolder, and the JVM runs that initializer once even under
     * concurrent calls. If the constructor throws, that first call gets
     * ExceptionInInitializerError wrapping the IllegalStateException, and later calls get
     * NoClassDefFoundError.
     */
    public static ByteCloudGameSdk inst() {
        return InstanceHolder.instance;
    }

    /**
     * Holds the instance in a nested class so that construction, and with it the plugin lookup,
     * waits until inst() first reads the field.
     */
    public static final class InstanceHolder {
        final static ByteCloudGameSdk instance = new ByteCloudGameSdk();

        private InstanceHolder() {}
    }

    /**
     * Static and neither volatile nor synchronized. It stays null until setWsChannelProxy runs and
     * is independent of the api field and of inst().
     */
    private static IWsChannelProxy mWsChannelProxy;

    /**
     * Returns whatever was last stored, or null if nothing was set. There is no redirect check and
     * no wrapping on this path.
     */
    public static IWsChannelProxy getWsChannelProxy() {
        return mWsChannelProxy;
    }

    public static void setWsChannelProxy(IWsChannelProxy wsChannelProxy) {
        // For a static method the receiver is null and the flag is true, unlike the instance
        // methods, which pass this and false.
        if (PatchProxy.proxy(new Object[]{wsChannelProxy}, null, changeQuickRedirect, true, "b079316a9a8fb00998fd9c5ef5fb6327")
                != null) {
            return;
        }
        // The stored value is the result of wrapperContextForParams, not the argument itself, so
        // getWsChannelProxy hands back that result.
        mWsChannelProxy = (IWsChannelProxy) ZeusTransformUtils.wrapperContextForParams(wsChannelProxy, IWsChannelProxy.class, "jaldalix.plugin.cloudgame");
    }

}
