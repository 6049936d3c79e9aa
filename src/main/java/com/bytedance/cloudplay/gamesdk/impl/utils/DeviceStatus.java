/*
 * Reports the active network for the SDK's application context through ConnectivityManager.
 * getNetworkType and isWifi both derive from getNetworkInfo, so a missing context or no active
 * network comes out as null, "unknown" or false.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;

public class DeviceStatus {
    public static NetworkInfo getNetworkInfo() {
        // Returns null when the SDK has no application context. The context is fetched again on
        // the next line rather than kept in a local.
        if (preCheckCast(wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame") == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) preCheckCast(((Context) preCheckCast(wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame")).getSystemService(
                Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class, "jaldalix.plugin.cloudgame");
        // getActiveNetworkInfo returns null when no network is active, which both callers treat as
        // no network.
        return cm.getActiveNetworkInfo();
    }

    public static String getNetworkType() {
        NetworkInfo info = getNetworkInfo();
        if (info != null) {
            return info.getTypeName();
        }
        return "unknown";
    }

    public static boolean isWifi() {
        NetworkInfo info = getNetworkInfo();
        // Any other connection type, such as mobile or ethernet, gives false.
        return info != null && ConnectivityManager.TYPE_WIFI == info.getType();
    }
}
