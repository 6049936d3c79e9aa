/*
 * Holds an app id, an app name and a list of ad configs under the JSON keys given by
 * SerializedName, and picks the reward ad entry from that list.
 */
package com.bytedance.cloudplay.gamesdk.api.csj;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CsjConfig {
    @SerializedName("app_id")
    private String appId;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("ad_config")
    private List<AdConfig> adConfigList;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<AdConfig> getAdConfigList() {
        return adConfigList;
    }

    public void setAdConfigList(List<AdConfig> adConfigList) {
        this.adConfigList = adConfigList;
    }

    public AdConfig getRewardAdConfig() {
        // A null list yields null, the same as finding no match.
        if (adConfigList == null) {
            return null;
        }
        // Scans in list order and returns the first entry with ad type 1, so any later entries
        // with that type are ignored.
        for (AdConfig config : adConfigList) {
            if (config.getAdType() == 1) {
                return config;
            }
        }
        return null;
    }
}
