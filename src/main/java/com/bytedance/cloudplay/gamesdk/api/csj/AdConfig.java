/*
 * Gson model holding the ad type read from the "ad_type" key.
 */
package com.bytedance.cloudplay.gamesdk.api.csj;

import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("ad_type")
    private int adType;

    public int getAdType() {
        return adType;
    }
}
