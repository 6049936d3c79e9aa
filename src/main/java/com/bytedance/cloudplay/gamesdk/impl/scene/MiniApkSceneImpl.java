/*
 * Loads and stores an opaque byte blob, the login state, for the mini-APK scene through a remote
 * config service, with a debug mocking step in front of each public call. Each public entry
 * (getData, saveData, setSceneListener) builds an AspectJ join point from a static part prepared
 * in the class initializer and passes it to a matching *Advice method. That advice either installs
 * a mock scene and stops, or calls the do* method that does the real work. doGetData reads,
 * Base64-decodes and decrypts the stored value for the callback; doSaveData encrypts, encodes and
 * posts it, only logging the outcome. Most methods first give PatchProxy.proxy a chance to take
 * over the call and return early when it yields a non-null result.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import android.content.Context;
import android.util.Base64;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.scene.MiniApkScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.api.util.SPUtils;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.impl.base.Api;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;
import com.bytedance.cloudplay.gamesdk.impl.utils.HostUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.NetworkClient;
import com.bytedance.cloudplay.gamesdk.impl.utils.SecUtil;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockCaseManager;
import com.bytedance.cloudplay.gamesdk.mock.MockScene;
import com.bytedance.cloudplay.gamesdk.mock.MockTool;
import com.bytedance.cloudplay.gamesdk.mock.MockType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Optional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance state: the patch hook and the three join point static parts are all static
 * fields.
 */
public class MiniApkSceneImpl implements MiniApkScene {
   /**
    * Passed to each PatchProxy.proxy call in this class together with a per-method key string; a
    * non-null result from that call makes the method skip its own body.
    */
   public static ChangeQuickRedirect changeQuickRedirect;

   @Override
   public String getSceneName() {
      // SCENE_NAME is an inherited constant; doGetData and doSaveData also use it, through
      // getSceneName, as their log tag.
      return SCENE_NAME;
   }

   @Override
   public void getData(Scene.CallBack<byte[]> callBack) {
      // Returning on a non-null proxy result lets a patch replace the whole call, including the
      // mock check and the network request.
      if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, "db736857057600f4e5dc28b556fc0c28") != null) {
         return;
      }
      // The callback is wrapped before it goes into the join point, so the join point's argument
      // and the callback handed to the advice are built from the same wrapped object.
      Scene.CallBack wrappedCallBack = (Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
      // getDataJoinPoint is assigned by initJoinPoints in the static initializer, so it is set
      // before any instance can reach this line.
      JoinPoint joinPoint = Factory.makeJP(getDataJoinPoint, this, this, wrappedCallBack);
      // The join point is passed twice, once as JoinPoint and once cast to ProceedingJoinPoint,
      // because the advice takes both; the advice never calls proceed() and calls doGetData
      // directly instead.
      getDataAdvice(this, wrappedCallBack, joinPoint, MockAdvice.aspectOf(), (ProceedingJoinPoint) ZeusTransformUtils.preCheckCast(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame"));
   }

   @Override
   public void saveData(byte[] data) {
      if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, "a13b0c9e77ab80d6dc655f9830537594") != null) {
         return;
      }
      // The byte array needs no context wrapping, so it goes into the join point as it is.
      JoinPoint joinPoint = Factory.makeJP(saveDataJoinPoint, this, this, data);
      // Encryption and request setup in doSaveData run on the caller's thread before postJsonAsync
      // is called; only the reply arrives later through the callback.
      saveDataAdvice(this, data, joinPoint, MockAdvice.aspectOf(), (ProceedingJoinPoint) ZeusTransformUtils.preCheckCast(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame"));
   }

   /**
    * Fetches the stored login state for this app and device. The callback gets the decrypted bytes
    * on success, and null when no login info is stored. It gets null on transport failure, on a
    * non-zero body code, or on an exception while building the request.
    */
   private static final void doGetData(final MiniApkSceneImpl miniApkScene, Scene.CallBack callBack, JoinPoint joinPoint) {
      // Static with the instance passed in, so the anonymous callback below can reach getSceneName
      // through miniApkScene for its log tag.
      if (PatchProxy.proxy(new Object[]{miniApkScene, callBack, joinPoint}, null, changeQuickRedirect, true, "ce7a83ce41497d261351c099df9973cf") != null) {
         return;
      }
      final Scene.CallBack wrappedCallBack = (Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
      JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
      try {
         HashMap params = new HashMap();
         // The package name comes from the SDK's app context and the device id from SPUtils, while
         // doSaveData takes both from the SDK config extras; the read and the write take these
         // keys from different sources.
         params.put("package_name", ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame")).getPackageName());
         params.put("device_id", SPUtils.getMiniApkDid());
         // The same config type 1 is sent on the read here and on the edit request in doSaveData.
         params.put("game_config_type", 1);
         // getType below supplies the generic type Body<JsonObject>, which a plain class literal
         // cannot express because of type erasure.
         NetworkClient.inst().getAsync(Api.getFullUrl("/open/local_game/config/get"), params, new NetworkClient.CallBack<JsonObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;
            // The callback's own wrapped copy of the caller's callback; every reply path in
            // onResult goes through it.
            final Scene.CallBack resultCallBack = (Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(wrappedCallBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");

            @Override
            public void onResult(NetworkClient.HttpResponse<JsonObject> httpResponse) {
               if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, "7a565f2ef70e1703d07783831c74fe96") != null) {
                  return;
               }
               // The caller gets one of three answers: decrypted bytes, null from the empty
               // Optional path, or null from the shared reply at the end after a logged error.
               if (httpResponse.isSuccess()) {
                  NetworkClient.Body body = httpResponse.getBody();
                  // A code of 0 means success; any other code is logged with the server message
                  // and falls through to the null reply.
                  if (body.getCode() == 0) {
                     // The Optional chain turns a missing data object or a missing login_info
                     // field into the empty case, which answers null.
                     Optional.ofNullable((JsonObject) ZeusTransformUtils.preCheckCast(body.getData(), JsonObject.class, "jaldalix.plugin.cloudgame")).map(jsonObject -> {
                        // A patch may supply the JsonElement for this step, and its result
                        // replaces the login_info lookup.
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, "0b046ad6cf2ea941a8c4b16cf4912db1");
                        if (proxy != null) {
                           return (JsonElement) proxy.result;
                        }
                        // Gson's JsonObject.get returns null for an absent key, and Optional.map
                        // turns that null into an empty Optional.
                        return jsonObject.get("login_info");
                     }).map(JsonElement::getAsString).ifPresentOrElse(loginInfo -> {
                        // This reverses doSaveData's steps: there the bytes are encrypted and then
                        // Base64-encoded, here the string is Base64-decoded and then decrypted
                        // with the private key. It runs inside the network callback, on whatever
                        // thread NetworkClient delivers results on.
                        if (PatchProxy.proxy(new Object[]{resultCallBack, loginInfo}, null, changeQuickRedirect, true, "b856234b14d5cd1cc307b4c0863dda8c") != null) {
                           return;
                        }
                        ((Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(resultCallBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame")).onResult(SecUtil.decryptByPrivateKey(Base64.decode(loginInfo, Base64.DEFAULT)));
                     }, () -> resultCallBack.onResult(null));
                     // Without this return the success path would also reach the shared null reply
                     // below, and the callback would fire twice.
                     return;
                  }
                  LogUtils.e(miniApkScene.getSceneName(), "get login state err, " + body.getMessage());
               } else {
                  // A transport failure logs the exception carried by the response rather than a
                  // server message.
                  LogUtils.e(miniApkScene.getSceneName(), "get login state err.", httpResponse.getException());
               }
               // Reached only after one of the two error logs above.
               resultCallBack.onResult(null);
            }

            @Override
            public Type getType() {
               PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "848a7536a61ab146df96a262b025d85f");
               if (proxy != null) {
                  return (Type) proxy.result;
               }
               // The anonymous TypeToken subclass captures Body<JsonObject> so that the generic
               // argument survives erasure.
               return new TypeToken<NetworkClient.Body<JsonObject>>() {
               }.getType();
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
         // An exception while building the parameters or starting the request still answers the
         // caller with null, so the callback gets a reply instead of none.
         wrappedCallBack.onResult(null);
      }
   }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        // As in getData, a non-null patch result replaces the whole call.
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "5ba06c2aeb21361d561e685c440eeff6") != null) {
            return;
        }
        Scene.Listener wrappedListener = (Scene.Listener) ZeusTransformUtils.wrapperContextForParams(listener, Scene.Listener.class, "jaldalix.plugin.cloudgame");
        JoinPoint joinPoint = Factory.makeJP(setSceneListenerJoinPoint, this, this, wrappedListener);
        // This class does not store the listener; on the real path it reaches
        // MockAdvice.onSetListener inside the join point's arguments.
        setSceneListenerAdvice(this, wrappedListener, joinPoint, MockAdvice.aspectOf(), (ProceedingJoinPoint) ZeusTransformUtils.preCheckCast(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame"));
    }

   private static final void doSetSceneListener(MiniApkSceneImpl miniApkSceneImpl, Scene.Listener listener, JoinPoint joinPoint) {
      if (PatchProxy.proxy(new Object[]{miniApkSceneImpl, listener, joinPoint}, null, changeQuickRedirect, true, "e37b94688f6f16db5b1f82875ab2a0b6") != null) {
         return;
      }
      Scene.Listener wrappedListener = (Scene.Listener) ZeusTransformUtils.wrapperContextForParams(listener, Scene.Listener.class, "jaldalix.plugin.cloudgame");
      JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
      // The listener goes on as the argument recorded in the join point built in setSceneListener,
      // not as a separate parameter.
      MockAdvice.aspectOf().onSetListener(wrappedJoinPoint);
   }

    /**
     * Nothing is reported back to the caller: failures are only logged, and missing keys end the
     * call without a request.
     */
    private static final void doSaveData(final MiniApkSceneImpl miniApkScene, byte[] data, JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{miniApkScene, data, joinPoint}, null, changeQuickRedirect, true, "484b7578b8e8c55bce240d9e27ac2380") != null) {
            return;
        }
        JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
        try {
            // The public key, device id and package name all come from the SDK config extras under
            // these three keys.
            String publicKey = ByteCloudGameSdk.inst().getSdkConfig().getExtra().getString("public_key");
            String deviceId = ByteCloudGameSdk.inst().getSdkConfig().getExtra().getString("mini_apk_did");
            String packageName = ByteCloudGameSdk.inst().getSdkConfig().getExtra().getString("mini_apk_package_name");
            // Any empty value ends the call before encryption, so nothing is sent and nothing is
            // logged.
            if (publicKey.isEmpty() || deviceId.isEmpty() || packageName.isEmpty()) {
                return;
            }
            // Order matters here: the Base64 public key is decoded to key bytes, the data is
            // encrypted with it, and the cipher bytes are Base64-encoded so they can travel as a
            // JSON string.
            String encryptedData = Base64.encodeToString(SecUtil.encryptByPublicKey(data, Base64.decode(publicKey, Base64.DEFAULT)), Base64.DEFAULT);
            HashMap params = new HashMap();
            params.put("package_name", packageName);
            params.put("device_id", deviceId);
            params.put("game_config_type", 1);
            // The encrypted blob is sent as extra, while doGetData reads the stored value back
            // from login_info.
            params.put("extra", encryptedData);
            NetworkClient.inst().postJsonAsync(Api.getFullUrl("/open/local_game/config/edit"), params, new NetworkClient.CallBack<JsonObject>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(NetworkClient.HttpResponse<JsonObject> httpResponse) {
                    if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, "1a7a576e640e8aa10e0d0011259a76dc") != null) {
                        return;
                    }
                    // Neither outcome reaches the caller; a successful reply with code 0 does
                    // nothing at all.
                    if (httpResponse.isSuccess()) {
                        NetworkClient.Body body = httpResponse.getBody();
                        if (body.getCode() != 0) {
                            LogUtils.e(miniApkScene.getSceneName(), "save login state err, " + body.getMessage());
                        }
                    } else {
                        LogUtils.e(miniApkScene.getSceneName(), "save login state err.", httpResponse.getException());
                    }
                }

                @Override
                public Type getType() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e525dd422cdc2962f71bc83a5569a137");
                    return proxy != null ? (Type) proxy.result : new TypeToken<NetworkClient.Body<JsonObject>>() {
                    }.getType();
                }
            });
        } catch (Exception e) {
            // Exceptions from reading the config, encrypting or starting the request are printed
            // and dropped, so to the caller they look the same as success.
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class initializes, so all three static parts exist before any public
        // method builds a join point from them.
        initJoinPoints();
    }

    /**
     * Shared, read-only after class initialization; each public entry point combines its static
     * part with the live arguments in Factory.makeJP.
     */
    private static JoinPoint.StaticPart getDataJoinPoint,saveDataJoinPoint,setSceneListenerJoinPoint;

    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "68c926248bf6e34069a4556fa0872b75") != null) {
            return;
        }
        // The AspectJ runtime Factory builds the static join point parts for this source name and
        // class.
        Factory factory = new Factory("MiniApkSceneImpl.java", MiniApkSceneImpl.class);
        // Records saveData's execution signature by declaring type, parameter type and name, and
        // return type; the parameter is recorded as loginState with the JVM descriptor [B, meaning
        // byte[].
        saveDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "saveData", "com.bytedance.cloudplay.gamesdk.impl.scene.MiniApkSceneImpl", "[B", "loginState", "", "void"), 25);

        // getData's signature records one Scene$CallBack parameter named callBack and a void
        // return.
        getDataJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getData", "com.bytedance.cloudplay.gamesdk.impl.scene.MiniApkSceneImpl", "com.bytedance.cloudplay.gamesdk.api.scene.Scene$CallBack", "callBack", "", "void"), 63);
        // setSceneListener's signature records one Scene$Listener parameter named listener and a
        // void return.
        setSceneListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSceneListener", "com.bytedance.cloudplay.gamesdk.impl.scene.MiniApkSceneImpl", "com.bytedance.cloudplay.gamesdk.api.scene.Scene$Listener", "listener", "", "void"), 110);
    }

    // Applies a SCENE mock declared on the interface method instead of the real call, if mocking is on.
    private static final void saveDataAdvice(MiniApkSceneImpl miniApkSceneImpl, byte[] data, JoinPoint joinPoint, MockAdvice mockAdvice, ProceedingJoinPoint proceedingJoinPoint) {
        if (PatchProxy.proxy(new Object[]{miniApkSceneImpl, data, joinPoint, mockAdvice, proceedingJoinPoint}, null, changeQuickRedirect, true, "f1ff69820e84b6ed2f3f6a30d89b633f") != null) {
            return;
        }
        JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
        ProceedingJoinPoint wrappedProceedingJoinPoint = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(proceedingJoinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // Mocking is tried only when MockTool reports it enabled and HostUtils.isMoMoYu is false;
        // otherwise the call goes straight to doSaveData.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = wrappedProceedingJoinPoint.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    Method method = ((MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame")).getMethod();
                    // The annotation is looked up on the target class's interfaces, because Java
                    // does not inherit method annotations from interfaces; getMethod with the same
                    // name and parameter types finds the matching declaration.
                    Class<?>[] interfaces = wrappedProceedingJoinPoint.getTarget().getClass().getInterfaces();
                    for (Class<?> cls : interfaces) {
                        // An interface that does not declare the method throws
                        // NoSuchMethodException, which is ignored so the search moves on to the
                        // next interface.
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(cls.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            // Only a SCENE mock diverts the call; any other mock type leaves the
                            // loop to continue, and the real save runs afterwards.
                            if (mock != null && mock.type() == MockType.SCENE && MockTool.inst().isMockEnable()) {
                                DebugTool.d(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock " + wrappedProceedingJoinPoint.getSignature().getName());
                                String mockName = mock.name();
                                MockScene mockScene = MockCaseManager.inst().getMockScene(mockName);
                                // With no mock scene registered under that name, the call ends
                                // after logging, so neither the mock nor the real save runs.
                                if (mockScene == null) {
                                    DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail, mock scene cases is null");
                                    return;
                                }
                                // Installing the scene and then calling expand takes the place of
                                // the real call; the return that follows skips doSaveData.
                                MockTool.inst().setMockScene(mockScene);
                                MockTool.inst().expand();
                                return;
                            }
                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                }
            } catch (Throwable th) {
                // Any other failure during the lookup is logged, and the real save still runs
                // below.
                DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail", th);
            }
        }
        // Reached when mocking is off, when no interface carries a SCENE mock, or when the lookup
        // threw.
        doSaveData(miniApkSceneImpl, data, wrappedProceedingJoinPoint);
    }

    /**
     * Does the same mock lookup as saveDataAdvice, keyed on setSceneListener's declaration in the
     * target's interfaces.
     */
    private static final void setSceneListenerAdvice(final MiniApkSceneImpl miniApkScene, Scene.Listener listener, JoinPoint joinPoint, MockAdvice mockAdvice, ProceedingJoinPoint proceedingJoinPoint) {
        if (PatchProxy.proxy(new Object[]{miniApkScene, listener, joinPoint, mockAdvice, proceedingJoinPoint}, null, changeQuickRedirect, true, "147317f7e610b4a465fa3f18cae49be5") != null) {
            return;
        }
        Scene.Listener wrappedListener = (Scene.Listener) ZeusTransformUtils.wrapperContextForParams(listener, Scene.Listener.class, "jaldalix.plugin.cloudgame");
        JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
        ProceedingJoinPoint wrappedProceedingJoinPoint = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(proceedingJoinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // When the mock check is skipped, the listener goes on to doSetSceneListener.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = wrappedProceedingJoinPoint.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    Method method = ((MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame")).getMethod();
                    Class<?>[] interfaces = wrappedProceedingJoinPoint.getTarget().getClass().getInterfaces();
                    for (Class<?> cls : interfaces) {
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(cls.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            if (mock != null && mock.type() == MockType.SCENE && MockTool.inst().isMockEnable()) {
                                DebugTool.d(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock " + wrappedProceedingJoinPoint.getSignature().getName());
                                String mockName = mock.name();
                                MockScene mockScene = MockCaseManager.inst().getMockScene(mockName);
                                // A missing mock scene ends the call here, so doSetSceneListener
                                // is not reached.
                                if (mockScene == null) {
                                    DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail, mock scene cases is null");
                                    return;
                                }
                                MockTool.inst().setMockScene(mockScene);
                                MockTool.inst().expand();
                                return;
                            }
                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                }
            } catch (Throwable th) {
                DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail", th);
            }
        }
        // The proceeding join point is passed on, and the wrapped listener is the argument it
        // carries.
        doSetSceneListener(miniApkScene, wrappedListener, wrappedProceedingJoinPoint);
    }

    /**
     * Does the same mock lookup as the other two advice methods, keyed on getData's declaration in
     * the target's interfaces.
     */
    private static final void getDataAdvice(MiniApkSceneImpl miniApkSceneImpl, Scene.CallBack callBack, JoinPoint joinPoint, MockAdvice mockAdvice, ProceedingJoinPoint proceedingJoinPoint) {
        if (PatchProxy.proxy(new Object[]{miniApkSceneImpl, callBack, joinPoint, mockAdvice, proceedingJoinPoint}, null, changeQuickRedirect, true, "1aa7ea583a49a9e14d5f4a8ccd7a22d7") != null) {
            return;
        }
        Scene.CallBack wrappedCallBack = (Scene.CallBack) ZeusTransformUtils.wrapperContextForParams(callBack, Scene.CallBack.class, "jaldalix.plugin.cloudgame");
        JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
        ProceedingJoinPoint wrappedProceedingJoinPoint = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(proceedingJoinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // Outside the mock check, the callback is answered only by doGetData.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = wrappedProceedingJoinPoint.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    Method method = ((MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame")).getMethod();
                    Class<?>[] interfaces = wrappedProceedingJoinPoint.getTarget().getClass().getInterfaces();
                    for (Class<?> cls : interfaces) {
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(cls.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            if (mock != null && mock.type() == MockType.SCENE && MockTool.inst().isMockEnable()) {
                                DebugTool.d(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock " + wrappedProceedingJoinPoint.getSignature().getName());
                                String mockName = mock.name();
                                MockScene mockScene = MockCaseManager.inst().getMockScene(mockName);
                                // On this path and on the mock path below, the method returns
                                // without calling the caller's callback.
                                if (mockScene == null) {
                                    DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail, mock scene cases is null");
                                    return;
                                }
                                MockTool.inst().setMockScene(mockScene);
                                MockTool.inst().expand();
                                return;
                            }
                        } catch (NoSuchMethodException ignored) {
                        }
                    }
                }
            } catch (Throwable th) {
                DebugTool.e(MockAdvice.ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG(), "mock fail", th);
            }
        }
        // Reached when mocking is off, when no SCENE mock matched, or when the lookup threw; the
        // caller's callback is then answered by doGetData.
        doGetData(miniApkSceneImpl, wrappedCallBack, wrappedProceedingJoinPoint);
    }
}
