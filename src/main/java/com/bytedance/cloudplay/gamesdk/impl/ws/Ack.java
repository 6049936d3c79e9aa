/*
 * Holds an acknowledgement command for the websocket layer. inst is fixed to "ack", seq and event
 * come from the constructor, and an optional string-keyed extra map carries payload values.
 * Callers fill extra through the chainable putExtra overloads and read it back through typed
 * getters. Those getters fall back to a default, false or null when the map, the key or a matching
 * type is missing. req and resp hold related WsChannelCmd objects through plain setters, and
 * toJson serializes the whole object with JsonHelper after making sure extra exists.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.JsonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用响应
 */
public class Ack extends BaseCmd {
    public static final String WS_ACK = "ack";
    private static final String TAG = "Ack";
    public static ChangeQuickRedirect changeQuickRedirect;

    /*request*/
    private transient WsChannelCmd req;

    /*response*/
    private WsChannelCmd resp;

    /**
     * Created lazily by putExtra, getExtraObj and toJson; it stays null until one of them runs, so
     * getExtraMap can return null.
     */
    protected Map<String, Object> extra;

    /**
     * inst is always WS_ACK here; seq and event are stored as passed, with no null check.
     */
    Ack(String event, String seq) {
        this.inst = WS_ACK;
        this.seq = seq;
        this.event = event;
    }

    /**
     * Copies every entry of the given map into extra, creating extra on first use; a key already
     * present is overwritten by the new value, and this is returned so calls can be chained.
     */
    public Ack putExtra(Map<String, ?> extra) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false,
                "840194cd27771552bff1a6f28744b9b4");
        // A non-null proxy result means a patch handled the call, so its value is returned and the
        // body below is skipped; the other proxied methods follow the same pattern.
        if (result != null) {
            return (Ack) result.result;
        }
        extra = (Map<String, ?>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "jaldalix.plugin.cloudgame");
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        this.extra.putAll(extra);
        return this;
    }

    public Ack putExtra(String key, Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                "b993eceba1bcd06bc7b4fcc9bfc20d33");
        if (result != null) {
            return (Ack) result.result;
        }
        if (this.extra == null) {
            this.extra = new HashMap<>();
        }
        this.extra.put(key, value);
        return this;
    }

    /**
     * The cast to T is unchecked, so a stored value of the wrong type is not caught here but fails
     * where the caller assigns it; a missing map or key gives null.
     */
    public <T> T getExtra(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "096b8ebaf081d8655357924704cf55a9");
        if (result != null) {
            return (T) result.result;
        }
        if (extra == null) {
            return null;
        }
        return (T) extra.get(key);
    }

    /**
     * Returns the live map, creating it if needed, so changes the caller makes to it change this
     * ack's extra.
     */
    public Map<String, Object> getExtraObj() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "a8305ff0be6b169c4b6b059fb80c6dfd");
        if (result != null) {
            return (Map<String, Object>) result.result;
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        return extra;
    }

    public Map<String, Object> getExtraSubObj(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "1676a26fcfdbcf364e2ebdd689622351");
        if (result != null) {
            return (Map<String, Object>) result.result;
        }
        final Map<String, Object> extraObj = getExtraObj();
        // A missing key yields a fresh empty map that is not stored in extra, so writing into it
        // does not change this ack.
        if (!extraObj.containsKey(key)) {
            return new HashMap<>();
        }
        try {
            return (Map<String, Object>) ZeusTransformUtils.preCheckCast(extraObj.get(key), Map.class, "jaldalix.plugin.cloudgame");
        } catch (ClassCastException e) {
            LogUtils.w(TAG, "getExtraSubObj: " + key + ", " + e.getMessage());
            return new HashMap<>();
        }
    }

    public String getExtraString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "de3ba7eeb1ccd7598c0bbc8ed4d0bf69");
        if (result != null) {
            return (String) result.result;
        }
        // Unlike the numeric and boolean getters, this does not catch ClassCastException, so a
        // non-String value such as an Integer makes the call throw.
        return extra != null ? (String) ZeusTransformUtils.preCheckCast(extra.get(key), String.class, "jaldalix.plugin.cloudgame") : null;
    }

    /**
     * Returns extra without creating it, so the result is null until something has put a value or
     * called getExtraObj or toJson.
     */
    public Map<String, Object> getExtraMap() {
        return extra;
    }

    public int getExtraInt(String key, int defaultVal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultVal}, this, changeQuickRedirect, false,
                "52af0efe82df213462bb54fe1c816c13");
        if (result != null) {
            return (Integer) result.result;
        }
        if (this.extra == null) {
            return defaultVal;
        }
        Object intValue = this.extra.get(key);
        try {
            // An absent key and an explicit null value both give defaultVal.
            if (intValue == null) {
                return defaultVal;
            }
            // The value must be an Integer object; for example, a stored 5L with defaultVal -1
            // fails the cast, is logged, and -1 is returned.
            return (int) (Integer) ZeusTransformUtils.preCheckCast(intValue, Integer.class, "jaldalix.plugin.cloudgame");
        } catch (ClassCastException e) {
            LogUtils.w(TAG, "getExtra: " + key + ", " + e.getMessage());
            return defaultVal;
        }
    }

    public long getExtraLong(String key, long defaultVal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultVal}, this, changeQuickRedirect, false,
                "5caa44749defa834da52fa8604529c9c");
        if (result != null) {
            return (Long) result.result;
        }
        if (this.extra == null) {
            return defaultVal;
        }
        Object longObj = this.extra.get(key);
        try {
            if (longObj == null) {
                return defaultVal;
            }
            // Only a Long qualifies: an Integer 5 stored under the key is not widened, so the cast
            // fails and defaultVal comes back.
            return (long) (Long) ZeusTransformUtils.preCheckCast(longObj, Long.class, "jaldalix.plugin.cloudgame");
        } catch (ClassCastException e) {
            LogUtils.w(TAG, "getExtra: " + key + ", " + e.getMessage());
            return defaultVal;
        }
    }

    public double getExtraDouble(String key, double defaultVal) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defaultVal}, this, changeQuickRedirect, false,
                "2f13d9b34c42eb690744fcaa753357b4");
        if (result != null) {
            return (Double) result.result;
        }
        if (this.extra == null) {
            return defaultVal;
        }
        Object doubleValue = this.extra.get(key);
        try {
            if (doubleValue == null) {
                return defaultVal;
            }
            // Only a Double qualifies; a Float or Integer value is logged and defaultVal is
            // returned.
            return (double) (Double) ZeusTransformUtils.preCheckCast(doubleValue, Double.class, "jaldalix.plugin.cloudgame");
        } catch (ClassCastException e) {
            LogUtils.w(TAG, "getExtra: " + key + ", " + e.getMessage());
            return defaultVal;
        }
    }

    /**
     * Returns true only when the key holds Boolean.TRUE; an absent map, an absent key, null or a
     * non-Boolean value all give false.
     */
    public boolean getExtraBoolean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "fbb0683bb6470ec8d4e101e8816266b0");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (this.extra == null) {
            return false;
        }
        Object boolObj = this.extra.get(key);
        try {
            if (boolObj == null) {
                return false;
            }
            return (boolean) (Boolean) ZeusTransformUtils.preCheckCast(boolObj, Boolean.class, "jaldalix.plugin.cloudgame");
        } catch (ClassCastException e) {
            LogUtils.w(TAG, "getExtra: " + key + ", " + e.getMessage());
        }
        return false;
    }

    public WsChannelCmd getResp() {
        return resp;
    }

    public void setResp(WsChannelCmd resp) {
        this.resp = resp;
    }

    @Override
    public String toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "bd5cf93b0379bde2362ff254a5c0bbf8");
        if (result != null) {
            return (String) result.result;
        }
        // extra is created empty first so JsonHelper never sees a null extra field.
        if (extra == null) {
            extra = new HashMap<>();
        }
        return JsonHelper.toJson(this);
    }

    public WsChannelCmd getReq() {
        return req;
    }

    public void setReq(WsChannelCmd req) {
        this.req = req;
    }
}
