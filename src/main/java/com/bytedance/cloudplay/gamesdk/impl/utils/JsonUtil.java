/*
 * Wraps JSON in one of two modes. parse() wraps an existing JSONObject so code, message, data or
 * any string field can be read from it. make() starts an empty HashMap that put and putAll fill by
 * chaining, and build() turns that map into a JSONObject. Each instance has only one of src or map
 * set, so the getters serve parsed instances and the writers serve made ones. Every public method
 * first calls PatchProxy.proxy with its arguments and returns that result instead when it is
 * non-null.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Passed to every PatchProxy.proxy call in this class; the method bodies below run only when
     * the proxy yields null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only through parse() and null for instances from make(), which is why the getters fall
     * back to defaults.
     */
    JSONObject src;

    /**
     * Set only through make(); put, putAll and build read or write it, so they need an instance
     * from make().
     */
    Map<String, Object> map;

    private JsonUtil(JSONObject src) {
        this.src = src;
    }

    private JsonUtil(Map<String, Object> map) {
        this.map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.cloudgame");
    }

    public static JsonUtil parse(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, "ba9c1dd41d5984216f74699dab8f6ea1");
        if (proxy != null) {
            return (JsonUtil) proxy.result;
        }
        try {
            // Malformed content such as "{bad" makes the JSONObject constructor throw
            // JSONException, and no instance is returned.
            return new JsonUtil(new JSONObject(content));
        } catch (JSONException e) {
            // Propagate the checked exception without declaring it
            throw sneakyThrow(e);
        }
    }

    public static JsonUtil make() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e110602627572f30b0f2530e37825cb4");
        if (proxy != null) {
            return (JsonUtil) proxy.result;
        }
        return new JsonUtil(new HashMap());
    }

    public int getCode(int def) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(def)}, this, changeQuickRedirect, false, "e6b5942b82996ce055fe4580a24867dd");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        JSONObject json = this.src;
        if (json != null) {
            // optInt returns def when "code" is absent or cannot be read as a number; a numeric
            // string such as "200" is coerced to 200.
            return json.optInt("code", def);
        }
        return def;
    }

    public String getMessage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0061c56c1f59a708b80f499e73eef7ad");
        if (proxy != null) {
            return (String) proxy.result;
        }
        JSONObject json = this.src;
        if (json != null) {
            // optString gives an empty string for a missing key, so a null result here means the
            // instance came from make(), not parse().
            return json.optString("message");
        }
        return null;
    }

    public String getData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "43d6998dfcab22252bfea9c66a2cd686");
        if (proxy != null) {
            return (String) proxy.result;
        }
        JSONObject json = this.src;
        if (json != null) {
            // A nested object under "data" still comes back as its JSON text, because optString
            // converts non-string values to strings.
            return json.optString("data");
        }
        return null;
    }

    public String getString(String name) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "53f93af6e9706633086a93090a9b5be2");
        if (proxy != null) {
            return (String) proxy.result;
        }
        JSONObject json = this.src;
        if (json != null) {
            return json.optString(name);
        }
        return null;
    }

    public <T> JsonUtil put(String name, T value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{name, value}, this, changeQuickRedirect, false, "50d77ca637fee3d26e5241cfacc5dc20");
        if (proxy != null) {
            return (JsonUtil) proxy.result;
        }
        // A repeated name overwrites the earlier value; returning this allows chains such as
        // make().put("a", 1).put("b", 2).build().
        this.map.put(name, value);
        return this;
    }

    public JsonUtil putAll(Map<String, Object> m) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{m}, this, changeQuickRedirect, false, "5e3d71d96b7dfabcd710c28f996ead5a");
        if (proxy != null) {
            return (JsonUtil) proxy.result;
        }
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(m, Map.class, "jaldalix.plugin.cloudgame");
        // When the wrapped map is null, nothing is merged and the builder is returned as it was;
        // otherwise keys from m overwrite keys that are already present.
        if (wrappedMap == null) {
            return this;
        }
        this.map.putAll(wrappedMap);
        return this;
    }

    public JSONObject build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "37cf77b1aa83cd0d43c7592f3afb2694");
        // Each call builds a new JSONObject from the map's current entries, so build can be called
        // again after more puts.
        return proxy != null ? (JSONObject) proxy.result : new JSONObject(this.map);
    }

    /**
     * The cast to T is erased, so the original exception object is thrown unchanged, and T is
     * inferred as unchecked at the call site; the RuntimeException return type is never produced
     * and only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
