/*
 * Reads values from one lazily opened SharedPreferences file named "miniapk_sp". getMiniApkSP
 * starts from the SDK's app context, passes it through ZeusTransformUtils and abmc.X, and caches
 * the opened preferences in a static field. Each getter calls it, returns a default when it yields
 * null, and otherwise reads a single key. Nothing in this class writes to the file, and every
 * method returns a non-null PatchProxy result unchanged.
 */
package com.bytedance.cloudplay.gamesdk.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.abmc;

import org.json.JSONObject;

public class SPUtils {
    private static final String SP_KEY_OCEAN_CHANNEL = "ocean_channel";
    private static final String SP_KEY_CUSTOM_CHANNEL = "custom_channel";
    private static final String SP_KEY_DEVICE_INFO = "device_info";
    private static final String SP_KEY_MINI_APK_DID = "mini_apk_did";
    private static final String SP_KEY_DEVICE_SCORE = "device_score";
    private static final String SP_KEY_DOWNLOAD_STATUS = "download_status";
    private static final String MiniApk_SP_NAME = "miniapk_sp";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set on the first successful open and reused afterwards. It stays null while no context can
     * be obtained, so the open is retried on the next call.
     */
    private static SharedPreferences miniapk_sp;

    private static SharedPreferences getMiniApkSP() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "18aa09a9c5102f27df463168696c7158");
        if (result != null) {
            return (SharedPreferences) result.result;
        } else {
            if (miniapk_sp == null) {
                Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                        ByteCloudGameSdk.inst().getAppContext(), "jaldalix.plugin.cloudgame"), Context.class,
                        "jaldalix.plugin.cloudgame");
                // This second context replaces the first. If it comes back null, nothing is opened
                // and the cached field stays null.
                context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                        abmc.X(context), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame");
                if (context != null) {
                    miniapk_sp = context.getSharedPreferences(MiniApk_SP_NAME, Context.MODE_PRIVATE);
                }
            }
            return miniapk_sp;
        }
    }

    public static String getOceanChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "398a9e507bc5b633cc812cac32ee380c");
        if (result != null) {
            return (String) result.result;
        } else {
            // The second getMiniApkSP call returns the instance cached by the first, so the file
            // is opened at most once per successful lookup.
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getString(SP_KEY_OCEAN_CHANNEL, null);
            }
            return null;
        }
    }

    public static String getCustomChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "4603d5994c205b0fdc0035da8e3e12fb");
        if (result != null) {
            return (String) result.result;
        } else {
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getString(SP_KEY_CUSTOM_CHANNEL, null);
            }
            return null;
        }
    }

    public static String getDeviceInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "867d9df45fbc4f852dc5458824484bc6");
        if (result != null) {
            return (String) result.result;
        } else {
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getString(SP_KEY_DEVICE_INFO, null);
            }
            return null;
        }
    }

    public static String getMiniApkDid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "5d5accf0c0a2af2a34d6dcdec7af75e7");
        if (result != null) {
            return (String) result.result;
        } else {
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getString(SP_KEY_MINI_APK_DID, null);
            }
            return null;
        }
    }

    /**
     * Returns 0 both when the file cannot be opened and when the key is absent, so a caller cannot
     * tell the two cases apart.
     */
    public static float getDeviceScore() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "c9621921274629c2df78f365f1cc18d1");
        if (result != null) {
            return (Float) result.result;
        } else {
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getFloat(SP_KEY_DEVICE_SCORE, (float) 0.0);
            }
            return 0;
        }
    }

    /**
     * Defaults to an empty string rather than null, unlike the other string getters in this class.
     */
    public static String getDownloadStatus(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "695687a1cbcfc30c9b4608b9f23e172f");
        if (result != null) {
            return (String) result.result;
        } else {
            if (getMiniApkSP() != null) {
                return getMiniApkSP().getString(SP_KEY_DOWNLOAD_STATUS,"");
            }
            return "";
        }
    }

    private static final String SP_KEY_USER_INFO = "user_info";
    /**
     * user_info holds a JSON object, so {"token":"abc"} gives "abc". An empty value, malformed
     * JSON or a missing token key throws inside the try and yields null, as do preferences that
     * cannot be opened.
     */
    public static String getToken(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "dd06246d81caf75659eb9fd4bdf0158a");
        if (result != null) {
            return (String) result.result;
        }
        if (getMiniApkSP() == null) {
            return null;
        }
        // A missing key reads as "", which makes the JSONObject constructor throw, so an absent
        // user_info ends in the null return below.
        String info =  getMiniApkSP().getString(SP_KEY_USER_INFO, "");
        try {
            return new JSONObject(info).getString("token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
