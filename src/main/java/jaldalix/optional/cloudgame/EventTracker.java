/*
 * Writes SDK events to the info log as JSON objects, each built from a copy of the shared common
 * params plus the event's own fields. The public track methods each name an event kind and hand
 * scene, name and params to track; ws cmds and acks pass their event as the scene and their inst
 * as the name. Common params live in one concurrent map shared by every thread and event.
 */
package jaldalix.optional.cloudgame;

import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The SDK's event tracker. Each event is written, together with the common params, to the log;
 * params are written in their Gson form, so objects such as a Result keep their fields.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    /**
     * JSONObject copies these entries when an event is built, so later changes do not reach events
     * already written.
     */
    private static final Map<String, Object> sCommonParams = new ConcurrentHashMap<>();

    /**
     * A null value removes the key.
     */
    public static void putCommonParam(String key, Object value) {
        if (value == null) {
            sCommonParams.remove(key);
        } else {
            sCommonParams.put(key, value);
        }
    }

    public static void trackApiCall(String scene, String api, Map<String, ?> params) {
        track("game_sdk_api_call", scene, api, params);
    }

    public static void trackCallback(String scene, String name, Map<String, ?> params) {
        track("game_sdk_callback", scene, name, params);
    }

    public static void trackSendCmd(WsChannelCmd cmd) {
        track("game_sdk_ws_send", cmd.getEvent(), cmd.getInst(), null);
    }

    public static void trackReceiveCmd(WsChannelCmd cmd) {
        track("game_sdk_ws_receive_cmd", cmd.getEvent(), cmd.getInst(), null);
    }

    public static void trackReceiveAck(Ack ack) {
        // An ack with no req gives a null name, and JSONObject.put with a null value leaves the
        // key out.
        track("game_sdk_ws_receive_ack", ack.getEvent(), ack.getReq() != null ? ack.getReq().getInst() : null,
                ack.getExtraMap());
    }

    /**
     * state: 0 connecting, 1 connected, 2 failed, 3 closed, 4 other; -1 marks a time not measured.
     */
    public static void trackWsConnect(int state, int count, long connectCost, long aliveTime) {
        // Built here rather than through track, so the connect fields sit at the top level instead
        // of under params.
        JSONObject event = new JSONObject(sCommonParams);
        try {
            event.put("state", state).put("count", count).put("connect_cost", connectCost).put("alive_time", aliveTime);
        } catch (Exception e) {
            LogUtils.w(TAG, "trackWsConnect: " + e.getMessage());
        }
        LogUtils.i(TAG, "game_sdk_ws_connect " + event);
    }

    private static void track(String event, String scene, String name, Map<String, ?> params) {
        JSONObject json = new JSONObject(sCommonParams);
        try {
            json.put("scene", scene).put("name", name);
            if (params != null) {
                // Params go through Gson and back into a JSONObject, so nested objects become JSON
                // objects instead of strings.
                json.put("params", new JSONObject(JsonHelper.toJson(params)));
            }
        } catch (Exception e) {
            // The event is still written, with whatever fields were set before the failure.
            LogUtils.w(TAG, event + ": " + e.getMessage());
        }
        LogUtils.i(TAG, event + " " + json);
    }

    /**
     * Payments made by minors.
     */
    public static class MinorPay {
        public static void record(String time) {
            // The pay time is sent as the only param.
            track("game_sdk_minor_pay", "PayScene", "sendPayOrder", Collections.singletonMap("time", time));
        }
    }
}
