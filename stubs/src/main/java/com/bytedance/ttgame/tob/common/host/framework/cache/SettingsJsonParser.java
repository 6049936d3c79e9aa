// Stand-in for the OSDK host framework's settings cache: the host delivers each setting as JSON
// under its name, and modules read it back as their own class.
package com.bytedance.ttgame.tob.common.host.framework.cache;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsJsonParser {
    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    public static void put(String name, String json) {
        SETTINGS.put(name, json);
    }

    /** Null when nothing was delivered under the name. */
    public static <T> T parse(Class<T> clazz, String name) {
        String json = SETTINGS.get(name);
        return json == null ? null : GSON.fromJson(json, clazz);
    }
}
