/*
 * Sends download requests for the push scene over the websocket channel and reports their outcome
 * to one registered listener. push and setSceneListener each build a join point and pass through a
 * mock advice step. That step may divert the call into the mock tooling instead of letting
 * pushInternal or applySceneListener do the real work. pushInternal sends a cloud_download_app
 * command on the Open route. A failing ack for that command, or an incoming
 * local_received_download_app command, is turned into a DownloadRequest and a Result and passed to
 * callSendDownloadRequestResult. The listener field is the only per-instance state:
 * applySceneListener writes it and each callback reads it.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.DownloadRequest;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.PushScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;
import com.bytedance.cloudplay.gamesdk.impl.utils.HostUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.MapUtil;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockCaseManager;
import com.bytedance.cloudplay.gamesdk.mock.MockScene;
import com.bytedance.cloudplay.gamesdk.mock.MockTool;
import com.bytedance.cloudplay.gamesdk.mock.MockType;
import com.bytedance.common.wschannel.event.ConnectionState;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.EventTracker;
import jaldalix.optional.cloudgame.JsonHelper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class PushSceneImpl implements PushScene, WsChannelListener {


    public static final String TAG = "PushScene";

    /**
     * wantReceiveInst accepts exactly these two instruction names. The first names outgoing push
     * commands and their acks; the second names commands arriving from the channel.
     */
    private static final String INST_CLOUD_DOWNLOAD_APP = "cloud_download_app";
    private static final String INST_LOCAL_RECEIVED_DOWNLOAD_APP = "local_received_download_app";

    /**
     * Static join point descriptions, filled once by initJoinPointSignatures; push and
     * setSceneListener pass them to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart setSceneListenerJoinPoint;
    private static JoinPoint.StaticPart pushJoinPoint;

    public static ChangeQuickRedirect changeQuickRedirect;

    private PushScene.SceneListener mListener;

    /**
     * The instance registers with the WsChannelManager singleton at construction, so it can
     * receive channel callbacks before any listener is set. Results arriving then are only logged
     * by callSendDownloadRequestResult.
     */
    public PushSceneImpl() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    public void setSceneListener(PushScene.SceneListener listener) {
        // A non-null PatchProxy.proxy result skips the rest of the body; methods that return a
        // value hand back result.result instead.
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "3a7b3e929fd3bdc9f8026b1eed699be8") != null) {
            return;
        }
        // The advice reads point.getTarget() and the method signature from this join point to look
        // for a @Mock annotation on the implemented interfaces.
        JoinPoint joinPoint = Factory.makeJP(setSceneListenerJoinPoint, this, this, listener);
        setSceneListenerWithAdvice(this, listener, joinPoint, MockAdvice.aspectOf(),
                (ProceedingJoinPoint) ZeusTransformUtils.preCheckCast(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame"));
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "180e9ea9e651cdfbe62ecb7807487e36") != null) {
            return;
        }
        // The cast throws ClassCastException for a Scene.Listener that is not a
        // PushScene.SceneListener; a null listener passes the cast and ends up clearing mListener.
        setSceneListener((PushScene.SceneListener) listener);
    }

    /**
     * With no listener the result is only logged and then dropped. The EventTracker.trackCallback event is recorded
     * only when a listener exists.
     */
    private void callSendDownloadRequestResult(Result result, DownloadRequest request) {
        if (PatchProxy.proxy(new Object[]{result, request}, this, changeQuickRedirect, false,
                "8cc3b48d42d2353c6056f952b9098d84") != null) {
            return;
        }
        LogUtils.i(SCENE_NAME, "onSendDownloadRequestResult:" + result + ", " + request);
        if (mListener != null) {
            EventTracker.trackCallback(getSceneName(), "", MapUtil.of("result", result, "request", request));
            mListener.onSendDownloadRequestResult(result, request);
        } else {
            LogUtils.w(SCENE_NAME, "onSendDownloadRequestResult:  Scene Listener is null");
        }
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void push(DownloadRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false,
                "868264f6f7a3421d73267fd59548b0a7") != null) {
            return;
        }
        JoinPoint joinPoint = Factory.makeJP(pushJoinPoint, this, this, request);
        pushWithAdvice(this, request, joinPoint, MockAdvice.aspectOf(),
                (ProceedingJoinPoint) ZeusTransformUtils.preCheckCast(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame"));
    }

    @Override
    public List<String> listenEvents() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "39e6904c3c9f62795a341a413170de89");
        if (result != null) {
            return (List<String>) result.result;
        }
        // Subscribes only to the Open route, the same route pushInternal sends on.
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, "459a12c62ccfaea31c554f2eee135900")
                != null) {
            return;
        }
        // Arrival of this command is reported as Result.SUCCESS, with the request rebuilt from its
        // params JSON. A command without params produces no callback at all.
        if (INST_LOCAL_RECEIVED_DOWNLOAD_APP.equals(cmd.getInst())) {
            String params = cmd.getExtraString("params");
            if (params != null) {
                DownloadRequest request = JsonHelper.fromJson(params, DownloadRequest.class);
                callSendDownloadRequestResult(Result.SUCCESS, request);
            }
        }
    }

    @Override
    public void onMessageReceiveAck(Ack ack) {
        if (PatchProxy.proxy(new Object[]{ack}, this, changeQuickRedirect, false, "7722a04abb332ebf14b59ac77d856eca")
                != null) {
            return;
        }
        // Only acks to cloud_download_app commands are handled. Their request fields come from
        // ack.getReq(), the command that pushInternal built.
        if (INST_CLOUD_DOWNLOAD_APP.equals(ack.getReq().getInst())) {
            // The code arrives as a double and is truncated to int. A missing code defaults to -1,
            // so it is reported as a failure through Result.create(-1, message).
            int code = (int) ack.getExtraDouble("code", -1);
            LogUtils.i(SCENE_NAME, ack.getReq().getInst() + ", ack:" + ack.toJson());
            // A zero code produces no callback here; the only success callback comes from
            // onMessageReceiveCmd.
            if (code != 0) {
                String msg = ack.getExtraString("message");
                String requestParams = ack.getReq().getExtraString("params");
                DownloadRequest request = null;
                // If the original command had no params, the listener receives a null request
                // together with the failure result.
                if (requestParams != null) {
                    request = JsonHelper.fromJson(requestParams, DownloadRequest.class);
                }
                callSendDownloadRequestResult(Result.create(code, msg), request);
            }
        }
    }

    @Override
    public boolean replyAckBySelf(WsChannelCmd requestCmd) {
        return false;
    }

    @Override
    public void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState) {
        if (PatchProxy.proxy(new Object[]{previous, errorCode, newState}, this, changeQuickRedirect, false,
                "07cf53f1cbe39381858327b4b585de15") != null) {
            return;
        }
        // Channel state changes are only logged; pushes already sent are not failed or resent
        // here.
        LogUtils.d(TAG, "call onWsChannelStateChange:" + previous + ", " + newState);
    }

    @Override
    public boolean wantReceiveInst(String inst) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inst}, this, changeQuickRedirect, false,
                "6a09a78479c04f78db9fc878de53d596");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Accepts exactly the two instruction names that onMessageReceiveCmd and
        // onMessageReceiveAck check for.
        return INST_LOCAL_RECEIVED_DOWNLOAD_APP.equals(inst) || INST_CLOUD_DOWNLOAD_APP.equals(inst);
    }

    // Mock advice around push: when a mock scene is configured for the method, it replaces the real call.
    private static final void pushWithAdvice(PushSceneImpl impl, DownloadRequest request, JoinPoint joinPoint,
            MockAdvice advice, ProceedingJoinPoint proceedingJoinPoint) {
        if (PatchProxy.proxy(new Object[]{impl, request, joinPoint, advice, proceedingJoinPoint}, null,
                changeQuickRedirect, true, "742d56fb7e49d8ea60ceda0127156fd2") != null) {
            return;
        }
        // point is the proceeding join point wrapped for the plugin context; both the mock lookup
        // and pushInternal use it.
        ProceedingJoinPoint point = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(proceedingJoinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // Mocking applies only when enabled and HostUtils.isMoMoYu() is false. The method is
        // looked up on each interface of point.getTarget()'s class, and the first @Mock of type SCENE
        // wins.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = point.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    Method method = ((MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame")).getMethod();
                    for (Class clazz : point.getTarget().getClass().getInterfaces()) {
                        // getMethod throws NoSuchMethodException for an interface that does not
                        // declare push; the empty catch then moves on to the next interface.
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(clazz.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            // isMockEnable is checked again for each match. If the annotation
                            // matches but MockCaseManager has no scene for its name, the method
                            // still returns, so the real push is skipped as well.
                            if (mock != null && (mock.type() == MockType.SCENE) && MockTool.inst().isMockEnable()) {
                                DebugTool.d(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock " + point.getSignature().getName());
                                String name = mock.name();
                                MockScene scene = MockCaseManager.inst().getMockScene(name);
                                if (scene == null) {
                                    DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail, mock scene cases is null");
                                    return;
                                } else {
                                    MockTool.inst().setMockScene(scene);
                                    MockTool.inst().expand();
                                    return;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                }
            } catch (Throwable e) {
                // Any other failure during the lookup is logged, and control falls through so the
                // real push still runs.
                DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail", e);
            }
        }
        // Reached when mocking is off, HostUtils.isMoMoYu() is true, no interface carries a SCENE
        // @Mock for push, or the lookup threw.
        pushInternal(impl, request, point);
    }

    // Mock advice around setSceneListener: when a mock scene is configured for the method, it replaces the real call.
    private static final void setSceneListenerWithAdvice(PushSceneImpl impl, PushScene.SceneListener sceneListener,
            JoinPoint joinPoint, MockAdvice advice, ProceedingJoinPoint proceedingJoinPoint) {
        if (PatchProxy.proxy(new Object[]{impl, sceneListener, joinPoint, advice, proceedingJoinPoint}, null,
                changeQuickRedirect, true, "c7da89b048225d046e0a9942529313df") != null) {
            return;
        }
        ProceedingJoinPoint point = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(proceedingJoinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // Same lookup as in pushWithAdvice. A matching SCENE @Mock returns early and leaves
        // mListener unchanged, even when the mock scene is missing.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = point.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    Method method = ((MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame")).getMethod();
                    for (Class clazz : point.getTarget().getClass().getInterfaces()) {
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(clazz.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            if (mock != null && (mock.type() == MockType.SCENE) && MockTool.inst().isMockEnable()) {
                                DebugTool.d(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock " + point.getSignature().getName());
                                String name = mock.name();
                                MockScene scene = MockCaseManager.inst().getMockScene(name);
                                if (scene == null) {
                                    DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail, mock scene cases is null");
                                    return;
                                } else {
                                    MockTool.inst().setMockScene(scene);
                                    MockTool.inst().expand();
                                    return;
                                }
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                }
            } catch (Throwable e) {
                DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail", e);
            }
        }
        // Only this path stores the listener.
        applySceneListener(impl, sceneListener, point);
    }

    private static final void pushInternal(PushSceneImpl impl, DownloadRequest request, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{impl, request, joinPoint}, null, changeQuickRedirect, true,
                "13211047dbdb64738800f58ea9527460") != null) {
            return;
        }
        // The API call is tracked before the config check, so it is recorded even when the SDK has
        // no config and nothing is sent.
        EventTracker.trackApiCall(impl.getSceneName(), "push", MapUtil.of("request", request));
        WsChannelCmd cmd = WsChannelCmd.create(WsChannelRouter.Open.name, INST_CLOUD_DOWNLOAD_APP);
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // Without an SdkConfig the push is dropped after logging, and the listener gets no
        // callback.
        if (config == null) {
            LogUtils.e(TAG, "sdk not init");
            return;
        }
        cmd.putComm(SceneUtils.getCommonParams(config));
        // request must be non-null, because getDownloadId is called on it directly.
        cmd.putExtra("download_id", request.getDownloadId());
        // The whole request is serialized into params. onMessageReceiveAck later parses this same
        // field from ack.getReq() to rebuild the DownloadRequest for a failure callback.
        cmd.putExtra("params", JsonHelper.toJson(request));
        WsChannelManager.inst().sendMsg(WsChannelRouter.Open, cmd);
    }

    private static final void applySceneListener(PushSceneImpl impl, PushScene.SceneListener sceneListener, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{impl, sceneListener, joinPoint}, null, changeQuickRedirect, true,
                "3e3d4ffe3f39f4d3f699fe72316c6a02") != null) {
            return;
        }
        // MockAdvice is told about the listener before it is stored, and receives the join point
        // wrapped for the plugin context.
        MockAdvice.aspectOf().onSetListener((JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame"));
        impl.mListener = sceneListener;
    }

    /**
     * Runs once from the static initializer. Both join point fields must be set before any
     * setSceneListener or push call passes them to Factory.makeJP.
     */
    private static void initJoinPointSignatures() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "06c20e02c0b4d09f614bf45d6ee606e0") != null) {
            return;
        }
        // The factory is bound to this source file name and class; each makeSJP call below
        // describes one public method as a method-execution join point.
        Factory factory = new Factory("PushSceneImpl.java", PushSceneImpl.class);
        setSceneListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSceneListener", "com.bytedance.cloudplay.gamesdk.impl.scene.PushSceneImpl", "com.bytedance.cloudplay.gamesdk.api.scene.PushScene$SceneListener", "listener", "", "void"), 46);
        pushJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "push", "com.bytedance.cloudplay.gamesdk.impl.scene.PushSceneImpl", "com.bytedance.cloudplay.gamesdk.api.model.DownloadRequest", "request", "", "void"), 97);
    }

    static {
        initJoinPointSignatures();
    }
}
