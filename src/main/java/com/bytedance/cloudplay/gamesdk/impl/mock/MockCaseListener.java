/*
 * Replays a mock case by calling a registered scene callback with arguments built from the case's
 * params. MockHelper supplies both the parameter names for the callback key and the invocation
 * itself. Any failure while building or invoking is logged and the case is dropped.
 */
package com.bytedance.cloudplay.gamesdk.impl.mock;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.mock.MockCase;
import com.bytedance.cloudplay.gamesdk.mock.MockHelper;
import com.bytedance.cloudplay.gamesdk.mock.MockListener;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MockCaseListener implements MockListener {
    private static final Gson GSON = new Gson();
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MockCaseListener";

    @Override
    public void onMock(MockCase mockCase) {
        if (PatchProxy.proxy(new Object[]{mockCase}, this, changeQuickRedirect, false, "27aa7c85853ed56527ac6a39c5fcd431") != null) {
            return;
        }
        DebugTool.d(TAG, GSON.toJson(mockCase));
        if (mockCase == null) {
            return;
        }
        // The scene name and callback name joined by a dot form the key used for both the
        // signature lookup and the invocation, e.g. scene "pay" and callback "onResult" give
        // "pay.onResult".
        String callback = mockCase.getSceneName() + "." + mockCase.getCallbackName();
        try {
            String[] parameters = MockHelper.inst().getCallbackSignature(callback);
            List<Object> list = new ArrayList<>();
            // Arguments follow the order of the signature's names. A name of "result" becomes a
            // Result built from params "code" and "message"; any other name is looked up directly
            // in params. For example, names [result, level] with params {code: 0, message: "ok",
            // level: 3} give [Result(0, "ok"), 3].
            for (String parameterName : parameters) {
                if (parameterName.equals("result")) {
                    Object code = mockCase.getParams().get("code");
                    // A missing code throws here and a non-Integer code fails the cast; either is
                    // caught below, so the callback is not invoked.
                    Objects.requireNonNull(code);
                    Integer resultCode = (Integer) ZeusTransformUtils.preCheckCast(code, Integer.class, "jaldalix.plugin.cloudgame");
                    String message = (String) ZeusTransformUtils.preCheckCast(mockCase.getParams().get("message"), String.class, "jaldalix.plugin.cloudgame");
                    list.add(new Result(resultCode.intValue(), message));
                } else {
                    list.add(mockCase.getParams().get(parameterName));
                }
            }
            MockHelper.inst().invokeCallback(callback, list.toArray());
        } catch (Throwable e) {
            DebugTool.e(TAG, "mock failed: " + e.getMessage(), e);
        }
    }
}
