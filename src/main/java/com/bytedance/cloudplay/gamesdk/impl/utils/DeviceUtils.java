/*
 * Provides a per-install identifier kept in a private SharedPreferences file and created from the
 * current time the first time it is needed.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;

public class DeviceUtils {
    final static String SP_NAME = "byte_cloud_game_sdk";
    final static String SP_KEY_INSTALL_ID = "install_id";


    /**
     * The ID is System.currentTimeMillis as a decimal string, taken on the first call. Later calls
     * return the stored value, and a stored empty string counts as missing and is replaced.
     */
    public static String getInstallId() {
        String installId = null;
        Context context = (Context) preCheckCast(wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame");
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            installId = sp.getString(SP_KEY_INSTALL_ID, null);
            if (installId == null || installId.length() <= 0) {
                installId = String.valueOf(System.currentTimeMillis()) ;
                // apply writes in the background, but the value is returned from memory right
                // away.
                sp.edit().putString(SP_KEY_INSTALL_ID, installId).apply();
            }
        }
        // Without a context nothing is stored, so each call returns a fresh timestamp and the
        // value is not stable across calls.
        if (installId == null || installId.length() <= 0) {
            installId = String.valueOf(System.currentTimeMillis());
        }
        return installId;
    }
}
