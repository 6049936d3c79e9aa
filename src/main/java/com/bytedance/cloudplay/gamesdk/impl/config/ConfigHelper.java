/*
 * Fetches highlight rules from the open platform and keeps them in a static field. loadConfig
 * needs both SdkConfig and the app context from the SDK, sends the package name and token in an
 * async GET, and stores the rules only when both the HTTP response and the body's code report
 * success. getHighlightRules just reads the field, so any caller may see null.
 */
package com.bytedance.cloudplay.gamesdk.impl.config;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.impl.base.Api;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.NetworkClient;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the open platform's highlight rules once the cloud config is known and keeps them for
 * the highlight checks. Until they arrive, getHighlightRules gives null.
 */
public class ConfigHelper {
    private static final String TAG = "ConfigHelper";

    /**
     * Volatile so a write from the response callback is seen by readers on other threads.
     */
    private static volatile HighlightRulesData sHighlightRules;

    public static void loadConfig() {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // Before initEnv both are null, so the fetch is skipped and the stored rules stay as they
        // were.
        if (config == null || ByteCloudGameSdk.inst().getAppContext() == null) {
            LogUtils.w(TAG, "loadConfig: not init sdk");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", ByteCloudGameSdk.inst().getAppContext().getPackageName());
        params.put("token", config.getToken());
        NetworkClient.inst().getAsync(Api.getFullUrl("/open/highlight/rules/get"), params,
                new NetworkClient.CallBack<HighlightRulesData>() {
                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the full generic type, a Body of
                        // HighlightRulesData, for parsing.
                        return new TypeToken<NetworkClient.Body<HighlightRulesData>>() {
                        }.getType();
                    }

                    @Override
                    public void onResult(NetworkClient.HttpResponse<HighlightRulesData> response) {
                        LogUtils.d(TAG, "loadConfig response: " + response.getCode());
                        // A failed request or a nonzero body code leaves the previous rules in
                        // place.
                        if (response.isSuccess() && response.getBody() != null
                                && response.getBody().getCode() == 0) {
                            sHighlightRules = response.getBody().getData();
                        }
                    }
                });
    }

    public static HighlightRulesData getHighlightRules() {
        return sHighlightRules;
    }
}
