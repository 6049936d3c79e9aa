/*
 * Gson model of the pod's open info: ids, token, versions and flags, read back through getters,
 * plus four public network-check settings. The token is the only field with a setter, so it is the
 * one value that can change after parsing.
 */
package com.bytedance.cloudplay.gamesdk.impl.model;

import com.google.gson.annotations.SerializedName;

import jaldalix.optional.cloudgame.abmg;

/**
 * The open info the pod's config carries under "cloud_game_open_info", parsed by Gson. Keys that
 * are absent keep the defaults below.
 */
public class OpenCloudGameInfo implements abmg {
    /**
     * False when the key is absent, like is_sandbox.
     */
    @SerializedName("is_boe")
    private boolean isBoe;
    /**
     * Null when the key is absent, as are the other string fields.
     */
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("sub_channel")
    private String subChannel;
    @SerializedName("client_device_platform")
    private String clientDevicePlatform;
    @SerializedName("token")
    private String token;
    @SerializedName("cloud_device_id")
    private String cloudDeviceId;
    @SerializedName("is_sandbox")
    private boolean isSandBox;
    @SerializedName("xplay_sdk_version")
    private String xplaySdkVersion;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("plugin_version")
    private String pluginVersion;
    @SerializedName("log_id")
    private String logId;
    /**
     * Zero when the key is absent.
     */
    @SerializedName("debug_flag")
    private int debugFlag;

    /**
     * Gson builds this class through its implicit no-arg constructor, so these initializers run
     * and hold whenever a key is absent: both switches true, network_detect_times 5 and the gap
     * 1000.
     */
    @SerializedName("heartbeat_switch")
    public boolean heartbeatSwitch = true;
    @SerializedName("network_detect_switch")
    public boolean networkDetectSwitch = true;
    @SerializedName("network_detect_times")
    public int networkDetectTimes = 5;
    /**
     * Milliseconds.
     */
    @SerializedName("network_detect_gap")
    public int networkDetectGap = 1000;

    public boolean isBoe() {
        return isBoe;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getClientDevicePlatform() {
        return clientDevicePlatform;
    }

    public String getToken() {
        return token;
    }

    /**
     * Lets the token be replaced after parsing; getToken then returns the new value.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getCloudDeviceId() {
        return cloudDeviceId;
    }

    public boolean isSandBox() {
        return isSandBox;
    }

    public String getXplaySdkVersion() {
        return xplaySdkVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getLogId() {
        return logId;
    }

    public int getDebugFlag() {
        return debugFlag;
    }
}
