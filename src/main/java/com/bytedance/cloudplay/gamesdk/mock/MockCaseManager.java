/*
 * Builds and serves a fixed catalogue of mock scenes: login, ad and pay. inst() creates the single
 * manager lazily. Its constructor runs init, which fills the static mockMap once with one
 * MockScene per key. Each scene carries a display name, a hint and an insertion-ordered map of
 * MockCase entries. Each case names its scene, the callback it targets and a parameter map of
 * code, message and scene-specific fields. getMockScene is the only read path and returns the
 * scene stored under the given key.
 */
package com.bytedance.cloudplay.gamesdk.mock;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MockCaseManager {

    // Robust hotfix hook: a non-null proxy result replaces the method body
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * volatile so that a thread seeing a non-null instance also sees the scenes init put into
     * mockMap before the write.
     */
    private static volatile MockCaseManager sInstance;
    /**
     * A plain HashMap, written only during construction inside the synchronized block and read
     * afterwards.
     */
    private static final Map<String, MockScene> mockMap = new HashMap<>();

    public static MockCaseManager inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "186f15e2adbd170b0ea3ba0dd3a6c5a0");
        if (result != null) {
            return (MockCaseManager) result.result;
        }
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second keeps two racing threads from both constructing it.
        if (sInstance == null) {
            synchronized (MockCaseManager.class) {
                if (sInstance == null) {
                    sInstance = new MockCaseManager();
                }
            }
        }
        return sInstance;
    }

    private MockCaseManager() {
        init();
    }

    private void init() {
        // A non-null patch result skips all three scene builders, which leaves mockMap empty and
        // makes getMockScene return null for every key.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ddfe1de2ad59940131c4714249d96726")
                != null) {
            return;
        }
        initLoginScene();
        initAdScene();
        initPayScene();
    }


    private void initLoginScene() {
        MockScene scene = new MockScene();
        // LinkedHashMap keeps cases in the order they are put, so success is listed before
        // failure.
        Map<String, MockCase> cases = new LinkedHashMap<>();
        MockCase loginSuccess = new MockCase();
        loginSuccess.setSceneName("login");
        loginSuccess.setCallbackName("onCheckTokenResult");
        Map<String, Object> params = new HashMap<>();
        params.put("code", 0);
        params.put("message", "Success");
        // Login success returns the fixed token from MockStatic. The failure case below returns an
        // empty token with code -1.
        params.put("token", MockStatic.MOCK_TOKEN);
        loginSuccess.setParams(params);
        cases.put("登录成功", loginSuccess);

        MockCase loginFail = new MockCase();
        loginFail.setSceneName("login");
        loginFail.setCallbackName("onCheckTokenResult");

        params = new HashMap<>();
        params.put("code", -1);
        params.put("message", "Fail");
        params.put("token", "");

        loginFail.setParams(params);
        cases.put("登录失败", loginFail);


        scene.setName("登录");
        scene.setHint("请求授权");

        scene.setCases(cases);

        // The key "login" matches the sceneName stored on each case, and it is the string
        // getMockScene expects.
        mockMap.put("login", scene);
    }

    private void initAdScene() {
        MockScene scene = new MockScene();
        Map<String, MockCase> cases = new LinkedHashMap<>();

        MockCase requestAdSuccess = new MockCase();
        requestAdSuccess.setSceneName("ad");
        requestAdSuccess.setCallbackName("onRequestAdResult");

        Map<String, Object> params = new HashMap<>();
        params.put("code", 0);
        params.put("message", "Success");
        // Collections.EMPTY_MAP is a shared immutable map. Anything that tries to add to this
        // extra value will throw UnsupportedOperationException.
        params.put("extra", Collections.EMPTY_MAP);
        requestAdSuccess.setParams(params);
        cases.put("请求广告成功", requestAdSuccess);

        MockCase requestAdFail = new MockCase();
        requestAdFail.setSceneName("ad");
        requestAdFail.setCallbackName("onRequestAdResult");

        params = new HashMap<>();
        params.put("code", -1);
        params.put("message", "Fail");
        params.put("extra", Collections.EMPTY_MAP);
        requestAdFail.setParams(params);
        cases.put("请求广告失败", requestAdFail);

        MockCase watchAdComplete = new MockCase();
        watchAdComplete.setSceneName("ad");
        watchAdComplete.setCallbackName("onWatchAdResult");

        params = new HashMap<>();
        // The watch cases take their codes from the Result constants and pair them with a complete
        // flag: true for complete, false for incomplete.
        params.put("code", Result.AD_WATCH_COMPLETE.code);
        params.put("message", "complete");
        params.put("complete", true);
        params.put("extra", Collections.EMPTY_MAP);
        watchAdComplete.setParams(params);
        cases.put("播放广告完成", watchAdComplete);

        MockCase watchAdIncomplete = new MockCase();
        watchAdIncomplete.setSceneName("ad");
        watchAdIncomplete.setCallbackName("onWatchAdResult");

        params = new HashMap<>();
        params.put("code", Result.AD_WATCH_INCOMPLETE.code);
        params.put("message", "incomplete");
        params.put("complete", false);
        params.put("extra", Collections.EMPTY_MAP);
        watchAdIncomplete.setParams(params);
        cases.put("播放广告未完成", watchAdIncomplete);

        scene.setName("广告");
        scene.setHint("请求激励广告");
        scene.setCases(cases);

        mockMap.put("ad", scene);
    }

    private void initPayScene() {
        MockScene scene = new MockScene();
        Map<String, MockCase> cases = new LinkedHashMap<>();

        MockCase sendOrderSuccess = new MockCase();
        sendOrderSuccess.setSceneName("pay");
        // The pay scene targets two callbacks, onSendPayOrderResult and onClientPayResult, each
        // with a success and a fail case. All four use the same orderId, "12345".
        sendOrderSuccess.setCallbackName("onSendPayOrderResult");

        Map<String, Object> params = new HashMap<>();
        params.put("code", 0);
        params.put("message", "Success");
        params.put("orderId", "12345");
        sendOrderSuccess.setParams(params);
        cases.put("发送订单成功", sendOrderSuccess);

        MockCase sendOrderFail = new MockCase();
        sendOrderFail.setSceneName("pay");
        sendOrderFail.setCallbackName("onSendPayOrderResult");

        params = new HashMap<>();
        params.put("code", -1);
        params.put("message", "Fail");
        params.put("orderId", "12345");
        sendOrderFail.setParams(params);
        cases.put("发送订单失败", sendOrderFail);

        MockCase payResultSuccess = new MockCase();
        payResultSuccess.setSceneName("pay");
        payResultSuccess.setCallbackName("onClientPayResult");

        params = new HashMap<>();
        params.put("code", 0);
        params.put("message", "Success");
        params.put("orderId", "12345");
        payResultSuccess.setParams(params);
        cases.put("支付成功", payResultSuccess);

        MockCase payResultFail = new MockCase();
        payResultFail.setSceneName("pay");
        payResultFail.setCallbackName("onClientPayResult");

        params = new HashMap<>();
        params.put("code", -1);
        params.put("message", "Fail");
        params.put("orderId", "12345");
        payResultFail.setParams(params);
        cases.put("支付失败", payResultFail);

        scene.setName("支付");
        scene.setHint("请求支付");
        scene.setCases(cases);

        // The map now holds three keys, "login", "ad" and "pay".
        mockMap.put("pay", scene);
    }

    public MockScene getMockScene(String scene) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false,
                "486a0c0055710b915e03d50581baabc5");
        if (result != null) {
            return (MockScene) result.result;
        }
        // mockMap.get gives null for any key other than the three registered ones.
        return (MockScene) ZeusTransformUtils.preCheckCast(mockMap.get(scene), MockScene.class, "jaldalix.plugin.cloudgame");
    }
}
