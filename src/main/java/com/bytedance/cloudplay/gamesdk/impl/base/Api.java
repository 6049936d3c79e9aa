package com.bytedance.cloudplay.gamesdk.impl.base;

import java.util.Collections;
import java.util.List;

/**
 * Addresses of the open platform. The hosts come from system properties, so a run can point the
 * SDK at its own servers.
 */
public class Api {
    private static final String KEY_HOST = "gamesdk.api.host";
    private static final String KEY_BOE_HOST = "gamesdk.api.boe.host";
    private static final String KEY_WS_URL = "gamesdk.ws.url";

    private static boolean sBoe;

    public static void setBoe(boolean boe) {
        sBoe = boe;
    }

    private static String getHost() {
        return sBoe ? System.getProperty(KEY_BOE_HOST, "https://YOUR_BOE_API_HOST")
                : System.getProperty(KEY_HOST, "https://YOUR_API_HOST");
    }

    /**
     * For example "/open/highlight/rules/get" gives "https://YOUR_API_HOST/open/highlight/rules/get".
     */
    public static String getFullUrl(String path) {
        return getHost() + path;
    }

    public static List<String> getWsChannelUrl() {
        return Collections.singletonList(System.getProperty(KEY_WS_URL, "wss://YOUR_WS_HOST/ws"));
    }

    public static int getWsChannelFpid() {
        return 366;
    }

    public static int getWsChannelAid() {
        return 352690;
    }

    public static String getWsChannelAppKey() {
        return "YOUR_WS_CHANNEL_APP_KEY";
    }
}
