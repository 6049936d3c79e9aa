/*
 * Reports whether the configured client app ID equals the fixed string "5085".
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;

public class HostUtils {
    public static boolean isMoMoYu() {
        return "5085".equals(ByteCloudGameSdk.inst().getSdkConfig().getClientAppId());
    }
}
