/*
 * Starts crash monitoring from a given context. init first wraps the context through
 * ZeusTransformUtils, then hands MonitorCrash a config with a fixed app id, token, version code
 * and version name. The config also includes a custom-data callback that builds a map of the same
 * identifiers for each crash type. Both init and that callback consult PatchProxy first and use
 * its result instead whenever one is returned.
 */
package com.bytedance.cloudplay.gamesdk.api.slardar;

import android.content.Context;
import android.util.Log;

import com.apm.insight.CrashType;
import com.apm.insight.MonitorCrash;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class ApmCrashManager {
    private static final String TAG = "ApmCrashManager";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void init(Context innerContext){
        // 热修复补丁拦截
        if (PatchProxy.proxy(new Object[]{innerContext}, null, changeQuickRedirect, true,
                "99ae07607055018268404835d8681db0") != null) {
            return;
        }
        // MonitorCrash is given this wrapped context, never innerContext itself.
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(innerContext, Context.class,
                "jaldalix.plugin.cloudgame");

        Log.d(TAG, "init");
        // The version code 1031090 and name "1.3.10.cnInternalCloud" are literals repeated in the
        // custom-data map below, so changing one place means changing both.
        MonitorCrash.initSDK(context, MonitorCrash.Config.sdk("YOUR_APP_ID").token("YOUR_APP_TOKEN")
                .debugMode(false)
                .versionCode(1031090)
                .versionName("1.3.10.cnInternalCloud")
                .customData(((CrashType type) -> {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true,
                            "7fa30be50fdb25576aab2b42f1ecac4c");
                    // A non-null patch result replaces the whole map, so none of the entries below
                    // are added.
                    if (result != null) {
                        return (Map) result.result;
                    }
                    // The map is the same for every CrashType, because the type is used only for
                    // the patch check. The version code goes in as the string "1031090", and the
                    // same id is stored under three keys.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("aid", "YOUR_APP_ID");
                    map.put("host_id", "YOUR_APP_ID");
                    map.put("host_appid", "YOUR_APP_ID");
                    map.put("channel","cloud");

                    map.put("app_version", "1.3.10.cnInternalCloud");
                    map.put("version_code", String.valueOf(1031090));
                    return map;
                }))
                .build());

    }
}
