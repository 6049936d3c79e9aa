/*
 * Defines result codes with messages that SDK calls report. It also keeps a static registry that
 * maps each code to the last Result constructed with it. Every constructor run, including create
 * and deepCopy, registers the new instance, so findResultByCode returns the most recent one per
 * code. Results compare and hash by code alone and may nest one subResult. They render to JSON
 * either through GsonUtil or through toJsonObject, which walks the subResult chain.
 */
package com.bytedance.cloudplay.gamesdk.api.base;

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
    /**
     * A bare int code, not a Result, so it never enters the registry.
     */
    public static final int CODE_PAY_ADDICTION = 150010;
    public final int code;
    /**
     * Not final: changing message on a shared constant such as FAIL changes it for every holder of
     * that constant.
     */
    public String message;

    /**
     * Must stay declared above the constants. Static initializers run in text order and each
     * constant's constructor writes into this map, so moving it below them would leave it null
     * during class initialization. Plain HashMap with no locking.
     */
    private static Map<Integer, Result> sResultMap = new HashMap<>();

    public static final Result EXCEPTION = new Result(-1, "Exception happen");
    public static final Result SUCCESS = new Result(0, "Success");
    public static final Result FAIL = new Result(1, "Fail");
    public static final Result CANCEL = new Result(2, "Cancel");

    public static final Result NOT_ONLINE = new Result(4020, "host not online");
    public static final Result INVALID_PARAMS = new Result(4001, "invalid params");
    public static final Result INTERNAL_ERROR = new Result(4002, "internal error");
    public static final Result TOKEN_ERROR = new Result(4003, "token error");
    public static final Result PHONE_NUM_NOT_FIND = new Result(4004, "not find user phone number");
    public static final Result USER_NOT_FOUND = new Result(4005, "user not found");
    public static final Result USER_NOT_LOGIN = new Result(4006, "user not login");
    public static final Result REQUEST_PROTOCOL_ERROR = new Result(4007, "request protocol error");
    public static final Result APP_VERSION_NOT_SUPPORT = new Result(4008, "host app version not support");
    public static final Result USER_NO_LOGIN_AUTH = new Result(4011, "user has no login auth");
    public static final Result APPID_NOT_SUPPORT = new Result(4012, "appid not support");
    // 以下为csj 实名认证账号错误
    public static final Result REAL_NAME_AUTH_FAILED = new Result(4040, "real name auth failed");
    public static final Result USER_NOT_REAL_NAME_AUTH = new Result(4041, "user not real name auth");
    // 以上为csj 实名认证账号错误

    public static final Result PUSH_TO_CLIENT_FAIL = new Result(140010, "Fail to push message to client");
    public static final Result PAY_TOKEN_CHECK_ERROR = new Result(100011, "Token check err");
    public static final Result PAY_USER_QUERY_ERR = new Result(100026, "User query err");
    /**
     * Shares code 140010 with PUSH_TO_CLIENT_FAIL and is constructed later, so it replaces that
     * one in the registry: findResultByCode(140010) returns PAY_PUSH_TO_CLIENT_FAIL, and the two
     * are equal under equals.
     */
    public static final Result PAY_PUSH_TO_CLIENT_FAIL = new Result(140010, "Fail to push message to client");
    public static final Result PAY_NOT_SUPPORT = new Result(100032, "pay not support");

    public static final Result NOT_IN_CLOUD = new Result(10001, "Not in cloud");
    public static final Result HTTP_ERROR = new Result(10002, "HTTP Request error");
    public static final Result NOT_INIT_SDK = new Result(10004, "Not init sdk");
    public static final Result DATA_PARSE_FAIL = new Result(10003, "Data parse fail");

    public static final Result EMPTY_ORDER_INFO = new Result(11001, "Empty order info");
    public static final Result EMPTY_ORDER_ID = new Result(11002, "Empty order id");
    public static final Result PAY_FAIL = new Result(11003, "Client fail to play");
    public static final Result PAY_CANCEL = new Result(11004, "Pay cancel by client");

    public static final Result AUTH_FAIL = new Result(12001, "Client fail to auth");
    public static final Result AUTH_CANCEL = new Result(12002, "Auth cancel by client");

    public static final Result AD_REQUEST_FAIL = new Result(13001, "Request Ad fail");
    public static final Result AD_ARRIVAL_FREQUENCY = new Result(13002, "Request Ad arrival frequency");
    public static final Result AD_DISPLAY_SUCCESS = new Result(13003, "success");
    public static final Result AD_DISPLAY_FAIL = new Result(13004, "ad display fail");
    public static final Result AD_WATCH_COMPLETE = new Result(13005, "complete");
    public static final Result AD_WATCH_INCOMPLETE = new Result(13006, "incomplete");

    public static final Result RECORD_HIGHLIGHT_FINISH = new Result(14001, "高光视频剪辑完成");
    public static final Result RECORD_OVER_LENGTH = new Result(14002, "录制时长超过预设值");
    public static final Result RECORD_EXPIRE = new Result(14003, "等待录制超时，服务端结束录制");

    public static final Result RECORD_NOT_EXIST = new Result(4100, "不存在正在录屏的记录");
    public static final Result RECORD_REPEAT_START = new Result(4101, "录屏正在进行中，无法重复开始录制");
    public static final Result RECORD_HIGHLIGHT_CLIP_FAIL = new Result(4102, "高光生成失败");
    public static final Result RECORD_HIGHLIGHT_CLIP_OVERTIME = new Result(4103, "高光生成超时");
    public static final Result RECORD_REPEAT_PUBLISH = new Result(4104, "录屏发布超过次数");
    public static final Result RECORD_NOT_SUPPORT_GAME = new Result(4105, "游戏不支持录屏");
    public static final Result RECORD_RECORDING_TOO_SHORT = new Result(4106, "录屏录制时长过短");


    /**
     * 创建新{@link Result}实例
     */
    public Result(int code, String msg) {
        this.code = code;
        this.message = msg;
        // Overwrites any earlier entry for the same code. For example, create(0, "done") makes
        // findResultByCode(0) return the new instance instead of SUCCESS, though SUCCESS itself is
        // unchanged.
        sResultMap.put(code, this);
    }

    public boolean isSuccess() {
        // True only for code 0; message and subResult play no part.
        return code == SUCCESS.code;
    }

    /**
     * 创建新{@link Result}实例
     */
    public static Result create(int code, String msg) {
        // Same as the constructor, so the result also replaces the registry entry for its code.
        return new Result(code, msg);
    }

    public static Result findResultByCode(int code) {
        // Returns null for a code no Result has been constructed with.
        return sResultMap.get(code);
    }

    /**
     * Optional nested Result carrying a more specific cause; null when absent.
     */
    private Result subResult;

    public Result getSubResult() {
        return subResult;
    }

    public void setSubResult(Result subResult) {
        this.subResult = subResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Result)) {
            return false;
        }
        // Only code is compared, so new Result(1, "a") equals FAIL; message and subResult are
        // ignored, matching hashCode below.
        return this.code == ((Result) obj).code;
    }

    @Override
    public int hashCode() {
        // Returning code keeps equal results in the same hash bucket, as equals requires.
        return code;
    }

    @Override
    public String toString() {
        // Delegates to GsonUtil, whose field mapping decides the output; toJsonObject is the
        // explicitly keyed form.
        return GsonUtil.toJson(this);
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is caught and printed, so the caller gets whatever keys were added
        // before it. A null message leaves no "message" key.
        try {
            jsonObject.put("code", this.code);
            jsonObject.put("message", this.message);
            if (this.subResult!=null) {
                // Recurses down the chain, giving nested objects such as
                // {"code":1,"message":"Fail","subResult":{"code":4003,...}}.
                jsonObject.put("subResult", this.subResult.toJsonObject());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public Result deepCopy() {
        // Goes through the constructor, so the copy, not this instance, becomes the registry entry
        // for its code.
        Result copy = new Result(this.code, this.message);
        if (this.subResult!=null) {
            // Copies the whole subResult chain rather than sharing it.
            copy.setSubResult(this.subResult.deepCopy());
        }
        return copy;
    }
}
