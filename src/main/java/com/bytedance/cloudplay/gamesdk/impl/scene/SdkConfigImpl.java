/*
 * Holds the configuration of one cloud-game session. Most getters read through to an
 * OpenCloudGameInfo given by setOpenInfo and fall back to fixed defaults when it is absent. The
 * token and open id are also written to local storage under the keys "token" and "open_id", so
 * they can be read back when the in-memory value is missing. SceneUtils creates instances through
 * newSdkConfig and fills them through its static setters. getCommonParams combines several getters
 * into a new request parameter map.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.util.SPUtils;
import com.bytedance.cloudplay.gamesdk.impl.model.OpenCloudGameInfo;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.json.JSONObject;

public class SdkConfigImpl implements SdkConfig {
    private static final String SP_KEY_TOKEN = "token";
    private static final String SP_KEY_OPEN_ID = "open_id";
    private static final String TAG = "SdkConfig";
    /**
     * Passed to PatchProxy.proxy by the methods that make that call. The methods that return a
     * value use a non-null proxy result in place of their body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String gameAppId;
    /**
     * Defaults to 0 until setType is called; getCommonParams sends it as "type".
     */
    private int type = 0;
    private JSONObject extra;
    private OpenCloudGameInfo openInfo;
    /**
     * Defaults to 0, which isLandscape reads as landscape, so a new config counts as landscape
     * until setOrientation gives another value.
     */
    private int orientation;
    /**
     * In-memory copy of the open id; getOpenId reloads it from storage when it is null or empty.
     */
    private String openId;

    /**
     * Package-private, so instances come from SceneUtils.newSdkConfig.
     */
    SdkConfigImpl() {
    }

    public void setAppId(String appId) {
        this.gameAppId = appId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setOpenInfo(OpenCloudGameInfo openInfo) {
        this.openInfo = openInfo;
    }

    @Override
    public String getAppId() {
        return this.gameAppId;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public boolean isBoe() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4468aeaf2ec9c35082b64fc7b9c3edd4");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Without open info the config reports false.
        if (openInfo != null) {
            return this.openInfo.isBoe();
        } else {
            return false;
        }
    }

    @Override
    public String getGameId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e75933392a3a894e5df7dbeb61995943");
        if (result != null) {
            return (String) result.result;
        }
        if (openInfo != null) {
            return this.openInfo.getGameId();
        } else {
            return null;
        }
    }

    @Override
    public String getSubChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "969d25db43c61c598711e66f4d353833");
        if (result != null) {
            return (String) result.result;
        }
        if (openInfo != null) {
            return this.openInfo.getSubChannel();
        } else {
            return null;
        }
    }

    @Override
    public String getPlatform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "764823b09b6f723ff68906042a45e26c");
        if (result != null) {
            return (String) result.result;
        }
        if (openInfo != null) {
            return this.openInfo.getClientDevicePlatform();
        } else {
            return null;
        }
    }

    /**
     * Returns null whenever no open info is set, even if a token is in storage. With open info,
     * the open info's token is used first.
     */
    @Override
    public String getToken() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "72c4ff5c56f3351a988a3c028237258d");
        if (result != null) {
            return (String) result.result;
        }
        if (openInfo != null) {
            String token = this.openInfo.getToken();
            if (token == null) {
                // Fall back to the locally stored token, then to the one kept by the API layer
                token = (String) ZeusTransformUtils.preCheckCast(
                        Optional.ofNullable(com.bytedance.cloudplay.gamesdk.impl.utils.SPUtils.getString(SP_KEY_TOKEN, null)).orElse(SPUtils.getToken()),
                        String.class, "jaldalix.plugin.cloudgame");
                // The recovered token is written back through setToken, which stores it and copies
                // it into the open info, so the next call returns it straight from the open info.
                if (token != null) {
                    setToken(token);
                }
            }
            return token;
        } else {
            return null;
        }
    }

    /**
     * The token is written to storage even when no open info is set. It reaches the open info only
     * if one is present.
     */
    public void setToken(String token) {
        if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, "d05df7668d55214ae52fd30611b08019") != null) {
            return;
        }
        com.bytedance.cloudplay.gamesdk.impl.utils.SPUtils.putString(SP_KEY_TOKEN, token);
        if (openInfo != null) {
            openInfo.setToken(token);
        }
    }

    @Override
    public String getOpenId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b7ada907cd2099c419dc368a3ccab826");
        if (result != null) {
            return (String) result.result;
        }
        // A null or empty field triggers a reload from storage. The result may still be null, and
        // in that case the next call reloads again.
        if (openId == null || openId.length() <= 0) {
            openId = com.bytedance.cloudplay.gamesdk.impl.utils.SPUtils.getString(SP_KEY_OPEN_ID, null);
        }
        return openId;
    }

    public void setOpenId(String openId) {
        if (PatchProxy.proxy(new Object[]{openId}, this, changeQuickRedirect, false, "eb6ee2c02e65e21b11ee394d02d2eabb") != null) {
            return;
        }
        // Storage is written before the field, so a later getOpenId in a new instance can recover
        // the value.
        com.bytedance.cloudplay.gamesdk.impl.utils.SPUtils.putString(SP_KEY_OPEN_ID, openId);
        this.openId = openId;
    }


    @Override
    public long getCloudDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c1cf951d96706870600f236859443b06");
        if (result != null) {
            return (Long) result.result;
        }
        // Parses the open info's device id string. For example, "123" gives 123L, while a
        // non-numeric or null string throws NumberFormatException, which is logged, and the method
        // returns 0. Without open info it also returns 0.
        if (openInfo != null) {
            try {
                return Long.parseLong(this.openInfo.getCloudDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage(), e);
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isSandBox() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ff36cac4147bcda02e868a97e202f6ba");
        if (result != null) {
            return (Boolean) result.result;
        }
        // False when no open info is set; otherwise the open info decides.
        return openInfo != null && openInfo.isSandBox();
    }

    @Override
    public boolean isLandscape() {
        // Only 0 counts as landscape; any other orientation value returns false.
        return orientation == 0;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String getCloudGameClientType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2aa7a1b0e36e8b2262f12f3d73763f6e");
        if (result != null) {
            return (String) result.result;
        }
        // Delegates to getClientDevicePlatform, so it returns the same value as getPlatform, and
        // returns null without open info.
        return getClientDevicePlatform();
    }

    public Map<String, Object> getCommonParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4f798201517614b00683a947cff773bf");
        if (result != null) {
            return (Map<String, Object>) result.result;
        }
        // Builds a fresh HashMap on each call, so callers may change it freely. Values can be
        // null, for example game_id and token when no open info is set. Calling getToken here can
        // also write a recovered token to storage.
        Map<String, Object> map = new HashMap<>();
        // The device id goes in as a boxed Long, and it is 0 when the id is missing or cannot be
        // parsed.
        map.put("device_id", this.getCloudDeviceId());
        map.put("game_id", this.getGameId());
        map.put("sub_channel", this.getSubChannel());
        map.put("token", this.getToken());
        // The SDK version comes from the global ByteCloudGameSdk instance, not from the open info.
        map.put("game_sdk_version", ByteCloudGameSdk.inst().getSdkVersionName());
        map.put("type", this.getType());
        return map;
    }

    public String getClientXplayVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8fb77a686f9ccad8fdac703cff1b8f96");
        if (result != null) {
            return (String) result.result;
        }
        if (this.openInfo != null) {
            return this.openInfo.getXplaySdkVersion();
        }
        return null;
    }

    public String getClientAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9fcdaf8064447e791d786d0d3a82ea90");
        if (result != null) {
            return (String) result.result;
        }
        if (this.openInfo != null) {
            return openInfo.getAppVersion();
        }
        return null;
    }

    @Override
    public String getClientAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3a361e705a69173814b2e82570b1250e");
        if (result != null) {
            return (String) result.result;
        }
        if (this.openInfo != null) {
            return openInfo.getAppId();
        }
        return null;
    }

    public String getClientPluginVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "97a6789a577d588e40db909b6a365e9c");
        if (result != null) {
            return (String) result.result;
        }
        if (this.openInfo != null) {
            return this.openInfo.getPluginVersion();
        }
        return null;
    }

    public String getClientDevicePlatform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6ef8ef455209e9b8bb7f87b12e6c7d7d");
        if (result != null) {
            return (String) result.result;
        }
        if (this.openInfo != null) {
            return this.openInfo.getClientDevicePlatform();
        }

        return null;
    }

    /**
     * Reads the open info field directly, without a PatchProxy check; without open info the
     * heartbeat is treated as on.
     */
    @Override
    public boolean getHeartbeatSwitch() {
        if (this.openInfo != null) {
            return this.openInfo.heartbeatSwitch;
        }
        return true;
    }

    @Override
    public boolean getNetworkDetectSwitch() {
        if (this.openInfo != null) {
            return this.openInfo.networkDetectSwitch;
        }
        return true;
    }

    @Override
    public int getNetworkDetectTimes() {
        if (this.openInfo != null) {
            return this.openInfo.networkDetectTimes;
        }
        return 5;
    }

    @Override
    public int getNetworkDetectGap() {
        if (this.openInfo != null) {
            return this.openInfo.networkDetectGap;
        }
        return 1000;
    }

    @Override
    public String getLogId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c8294180bf500d79a1f758fceb25b39c");
        if (result != null) {
            return (String) result.result;
        }
        // Returns an empty string rather than null when no open info is set, unlike the other
        // open-info getters here.
        if (this.openInfo != null) {
            return this.openInfo.getLogId();
        } else {
            return "";
        }
    }
}
