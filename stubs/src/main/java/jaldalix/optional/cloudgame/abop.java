// Stand-in for the socket-channel client library: opens a channel as a WebSocket with OkHttp.
package jaldalix.optional.cloudgame;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class abop {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Connects to the first URL, with the ids and extras as query parameters. Every event,
     * CONNECTING first, reaches the listener on OkHttp's threads after this returns.
     */
    public static aboo a(Context context, aboy info, abph listener) {
        String url = info.urls == null || info.urls.isEmpty() ? null : info.urls.get(0);
        final aboo channel = new aboo(url, listener);
        final Request request = request(url, info);
        CLIENT.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                channel.open(CLIENT, request);
            }
        });
        return channel;
    }

    /** Null when there is no URL or it does not parse. */
    private static Request request(String url, aboy info) {
        if (url == null) {
            return null;
        }
        // HttpUrl knows only http and https; OkHttp speaks WebSocket over them.
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        HttpUrl.Builder builder = parsed.newBuilder()
                .addQueryParameter("channel_id", String.valueOf(info.channelId))
                .addQueryParameter("fpid", String.valueOf(info.fpid))
                .addQueryParameter("aid", String.valueOf(info.aid))
                .addQueryParameter("app_key", info.appKey)
                .addQueryParameter("app_version", String.valueOf(info.appVersion))
                .addQueryParameter("device_id", info.deviceId)
                .addQueryParameter("install_id", info.installId);
        if (info.extra != null) {
            for (Map.Entry<String, String> entry : info.extra.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).build();
    }
}
