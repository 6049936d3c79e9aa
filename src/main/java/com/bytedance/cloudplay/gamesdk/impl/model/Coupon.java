package com.bytedance.cloudplay.gamesdk.impl.model;

import com.google.gson.annotations.SerializedName;

import jaldalix.optional.cloudgame.abmg;

/**
 * A coupon chosen in the pay dialog; its ids are sent with the pay order.
 */
public class Coupon implements abmg {
    @SerializedName("batch_id")
    private String batchId;
    @SerializedName("coupon_id")
    private String couponId;

    public String getBatchId() {
        return batchId;
    }

    public String getCouponId() {
        return couponId;
    }
}
