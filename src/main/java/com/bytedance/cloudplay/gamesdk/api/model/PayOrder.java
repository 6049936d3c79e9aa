/*
 * Carries a payment order's id, goods id and name, amount and an extra string, and turns them into
 * a JSONObject for sending. Only the order id is required, as isValid checks; the other fields may
 * stay null or 0.
 */
package com.bytedance.cloudplay.gamesdk.api.model;

import android.text.TextUtils;

import jaldalix.optional.cloudgame.abmg;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder implements abmg {
    private String goods_name;   // 商品名称
    private long order_amount; // 订单支付金额
    private String order_id; // 订单ID
    private String goods_id; // 商品id
    private String extra; //扩展字段

    /**
     * Leaves the amount at 0 and every other string null.
     */
    public PayOrder(String order_id) {
        this.order_id = order_id;
    }

    public PayOrder(String order_id, long order_amount, String goods_id, String goods_name) {
        this.order_id = order_id;
        this.order_amount = order_amount;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
    }

    public String getOrderId() {
        return order_id;
    }

    public void setOrderId(String orderId) {
        this.order_id = orderId;
    }

    public long getOrderAmount() {
        return order_amount;
    }

    public void setOrderAmount(long orderAmount) {
        this.order_amount = orderAmount;
    }


    public String getGoodsId() {
        return goods_id;
    }


    public void setGoodsId(String goodsId) {
        this.goods_id = goodsId;
    }

    public String getGoodsName() {
        return goods_name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGoodsName(String goodsName) {
        this.goods_name = goodsName;
    }

    public boolean isValid() {
        // False for a null or empty order id. Goods fields and amount are not checked, so an order
        // with amount 0 passes.
        return !TextUtils.isEmpty(order_id);
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is caught and printed, so the caller still receives the object with the
        // keys put so far; null strings add no key.
        try {
            jsonObject.put("order_id", this.getOrderId());
            jsonObject.put("goods_id", this.getGoodsId());
            jsonObject.put("goods_name", this.getGoodsName());
            // The amount is written under key "account", not "order_amount", so receivers must
            // read that name.
            jsonObject.put("account", this.getOrderAmount());
            jsonObject.put("extra", this.getExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
