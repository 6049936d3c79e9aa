/*
 * Reads typed values out of loosely typed String-keyed maps, and builds small HashMaps from one to
 * four key-value pairs. The readers return a sentinel instead of throwing: an empty string or -1
 * when the key is absent or the read fails. A failed read is logged through LogUtils.e under the
 * tag ByteCloudGameSdk. As elsewhere in this package, each method first calls PatchProxy.proxy and
 * returns its result when that result is non-null.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String string(Map<String, Object> map, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map, key}, null, changeQuickRedirect, true, "a496f73de4aaef115804f6a4d02b4c30");
        if (proxy != null) {
            return (String) proxy.result;
        }
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.cloudgame");
        // A missing key yields an empty string without logging; only a failure in the read below
        // is logged.
        if (!wrappedMap.containsKey(key)) {
            return "";
        }
        try {
            // Any exception from the cast is caught and becomes an empty string, so the caller
            // sees the same result as for a missing key.
            return (String) ZeusTransformUtils.preCheckCast(wrappedMap.get(key), String.class, "jaldalix.plugin.cloudgame");
        } catch (Exception e) {
            LogUtils.e("ByteCloudGameSdk", "string Exception.", e);
            return "";
        }
    }

    /**
     * Reads the value as a Double and narrows it to int; -1 marks both a missing key and a failed
     * read, so a stored -1.0 cannot be told apart from those cases.
     */
    public static int doubleToInt(Map<String, Object> map, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map, key}, null, changeQuickRedirect, true, "4dfb956e53a4944ae3a41e52bf1ce822");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.cloudgame");
        if (!wrappedMap.containsKey(key)) {
            return -1;
        }
        try {
            // The (int) cast truncates toward zero: 3.9 becomes 3 and -2.7 becomes -2. Values
            // beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE, and NaN
            // becomes 0.
            return (int) ((Double) ZeusTransformUtils.preCheckCast(wrappedMap.get(key), Double.class, "jaldalix.plugin.cloudgame")).doubleValue();
        } catch (Exception e) {
            LogUtils.e("ByteCloudGameSdk", "doubleToInt Exception.", e);
            return -1;
        }
    }

    /**
     * Returns a mutable HashMap, so callers may add entries to it later.
     */
    public static <K, V> Map<K, V> of(K key1, V value1) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key1, value1}, null, changeQuickRedirect, true, "ad961bedfcbf1d75d5b2be781d844a31");
        if (proxy != null) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put(key1, value1);
        return hashMap;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key1, value1, key2, value2}, null, changeQuickRedirect, true, "e896e23f44b0ad27860fdd359322c569");
        if (proxy != null) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        // With duplicate keys the later put wins, e.g. of("a", 1, "a", 2) yields a map holding
        // only a=2.
        hashMap.put(key1, value1);
        hashMap.put(key2, value2);
        return hashMap;
    }

    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key1, value1, key2, value2, key3, value3}, null, changeQuickRedirect, true, "e746d797e55e4f85b99b7398bc6398ca");
        if (proxy != null) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put(key1, value1);
        hashMap.put(key2, value2);
        hashMap.put(key3, value3);
        return hashMap;
    }

    /**
     * This is the largest overload, taking four pairs; a map with more entries needs further put
     * calls on the returned HashMap.
     */
    public static <K, V> Map<K, V> of(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key1, value1, key2, value2, key3, value3, key4, value4}, null, changeQuickRedirect, true, "e5fb6a48f608ad2a9084d659f54eacc8");
        if (proxy != null) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        hashMap.put(key1, value1);
        hashMap.put(key2, value2);
        hashMap.put(key3, value3);
        hashMap.put(key4, value4);
        return hashMap;
    }
}
