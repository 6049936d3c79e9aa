/*
 * Reads and writes strings in one private preferences file. The file is opened lazily from the
 * SDK's application context and cached in a static field that both methods share, so whichever
 * method runs first opens it.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;

public class SPUtils {

    private static final String SP_NAME = "byte_cloud_game_sdk";
    private static SharedPreferences sp;

    /**
     * Returns null, not valueDefault, when no application context is available yet to open the
     * file.
     */
    public static String getString(String key, String valueDefault) {
        if (sp == null) {
            Context context = (Context) wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame");
            if (context != null) {
                sp = context.getSharedPreferences(
                        SP_NAME, Context.MODE_PRIVATE);
            }
        }
        if (sp != null) {
            return sp.getString(key, valueDefault);
        } else {
            return null;
        }
    }

    /**
     * Without a context the value is silently dropped. apply updates the in-memory copy at once
     * and writes to disk in the background.
     */
    public static void putString(String key, String value) {
        if (sp == null) {
            Context context = (Context) wrapperContext(ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame");
            if (context != null) {
                sp = context.getSharedPreferences(
                        SP_NAME, Context.MODE_PRIVATE);
            }
        }
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
