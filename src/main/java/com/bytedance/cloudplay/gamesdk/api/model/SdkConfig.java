/*
 * Read-only contract for SDK start-up settings: identity and token values, platform and channel,
 * environment flags, extra JSON, heartbeat and network-detection settings, and screen orientation.
 */
package com.bytedance.cloudplay.gamesdk.api.model;

import jaldalix.optional.cloudgame.abmg;

import org.json.JSONObject;

/**
 * Implementations supply every value; the interface holds no defaults.
 */
public interface SdkConfig extends abmg {
    int getType();

    String getGameId();

    String getOpenId();

    String getAppId();

    String getToken();

    String getClientAppId();

    String getPlatform();

    long getCloudDeviceId();

    String getSubChannel();

    String getLogId();

    boolean isBoe();

    boolean isSandBox();

    String getCloudGameClientType();

    JSONObject getExtra();

    boolean getHeartbeatSwitch();

    boolean getNetworkDetectSwitch();

    int getNetworkDetectGap();

    int getNetworkDetectTimes();

    boolean isLandscape();
}
