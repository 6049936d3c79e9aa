/*
 * A process-wide HTTP helper built on one shared OkHttpClient, plus the response wrapper and JSON
 * envelope that callers read. Asynchronous GET and JSON POST requests gain query parameters, an
 * optional device_id parameter and the headers held in a shared map. They are then handed to
 * GetCallback or PostJsonCallback, which fill an HttpResponse and pass it to the caller's
 * CallBack. The sandbox and ppe toggles edit that header map, so they only affect requests built
 * after the call. The synchronous post method skips the header map and device_id and returns the
 * raw reply text.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import android.text.TextUtils;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class NetworkClient {

    private static final String TAG = "NetworkClient";

    /**
     * Result of one request: either a transport failure (code EXCEPTION, exception set) or a
     * received reply with status, headers, the raw OkHttp Response in src and, when parsing
     * worked, a Body.
     */
    public static class HttpResponse<T> {

        public static final int EXCEPTION = Result.EXCEPTION.code;

        /**
         * HTTP status of the reply, or EXCEPTION when no reply arrived.
         */
        int code;
        String message;
        Body<T> body;
        Exception exception;
        Map<String, String> headers;
        Response src;

        /**
         * True only for a received 2xx reply whose src is set. create(200, "OK") without src
         * returns false, and so does any exception response.
         */
        public boolean isSuccess() {
            return code != EXCEPTION && (src != null && src.isSuccessful());
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Body<T> getBody() {
            return body;
        }

        public Exception getException() {
            return exception;
        }

        /**
         * Headers are created lazily, so the getters return an empty map or null instead of
         * failing when none were added. Lookups are exact, case-sensitive HashMap keys.
         */
        public Map<String, String> getHeaders() {
            checkHeaders();
            return headers;
        }

        public String getHeader(String name) {
            checkHeaders();
            return headers.get(name);
        }

        /**
         * Adding a name a second time replaces its earlier value.
         */
        public void addHeader(String name, String value){
            checkHeaders();
            headers.put(name, value);
        }

        private void checkHeaders() {
            if (headers == null) {
                headers = new HashMap<>();
            }
        }

        /**
         * Used by the callbacks' onFailure; message, headers and body stay unset.
         */
        public static <T> HttpResponse<T> createWithException(Exception exception) {
            HttpResponse<T> response = new HttpResponse<>();
            response.code = EXCEPTION;
            response.exception = exception;
            return response;
        }

        public static <T> HttpResponse<T> create(int code, String message) {
            HttpResponse<T> response = new HttpResponse<>();
            response.code = code;
            response.message = message;
            return response;
        }

        public static <T> HttpResponse<T> create(int code, String message, Body<T> body) {
            HttpResponse<T> response = new HttpResponse<>();
            response.code = code;
            response.message = message;
            response.body = body;
            return response;
        }
    }

    /**
     * JSON envelope with code, message and data that Gson fills from the reply. Its code and
     * message come from the payload and are separate from the HTTP status held in HttpResponse.
     */
    public static class Body<T> {

        @SerializedName("code")
        int code;
        @SerializedName("message")
        String message;
        @SerializedName("data")
        T data;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public T getData() {
            return data;
        }
    }

    public interface CallBack<D> {
        /**
         * Must describe the whole Body type, such as Body of the expected data class, because the
         * callbacks cast the parsed value to Body.
         */
        Type getType();

        /**
         * Receives either a failure or a received reply, and is called from the OkHttp callback
         * thread.
         */
        void onResult(HttpResponse<D> response);
    }

    private OkHttpClient mClient;
    /**
     * Applied to every getAsync and postJsonAsync request; only setSandBox and setPpe change it.
     */
    private Map<String, String> requestHeaders;
    /**
     * When not empty, appended as the device_id query parameter to asynchronous requests.
     */
    private String deviceId;

    /**
     * volatile so the double-checked locking in inst() never publishes a partly built instance.
     */
    private static volatile NetworkClient sInstance;

    private NetworkClient() {
        mClient = new OkHttpClient.Builder().build();
        requestHeaders = new HashMap<>();
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from building two clients.
     */
    public static NetworkClient inst() {
        if (sInstance == null) {
            synchronized (NetworkClient.class) {
                if (sInstance == null) {
                    sInstance = new NetworkClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Appends each non-null map value as a query parameter via String.valueOf. For example, params
     * page=2 and q=null add only page=2. Null or empty params leave the URL unchanged except for
     * normalisation by HttpUrl.
     */
    private String addGetParams(String url, Map<String, Object> params) {
        params = (Map<String, Object>) wrapperContextForParams(params, Map.class, "jaldalix.plugin.cloudgame");
        try {
            // HttpUrl.parse returns null for a malformed URL, and requireNonNull turns that into
            // an exception. The catch then returns the original string without any params.
            HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            return urlBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Adds device_id on top of any existing query. A URL that already has device_id gets a second
     * one, because addQueryParameter appends rather than replaces.
     */
    private String addDebugParams(String url) {
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
                urlBuilder.addQueryParameter("device_id", deviceId);
                return urlBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }

    /**
     * builder.header replaces any value of the same name already on the builder.
     */
    private void addRequestHeader(Request.Builder builder) {
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            builder.header((String) preCheckCast(entry.getKey(), String.class, "jaldalix.plugin.cloudgame"), (String) preCheckCast(entry.getValue(), String.class, "jaldalix.plugin.cloudgame"));
        }
    }

    private void addRequestHeader(String key, String value) {
        requestHeaders.put(key, value);
    }

    private void removeRequestHeader(String key) {
        requestHeaders.remove(key);
    }

    /**
     * Blocks the calling thread until the reply arrives. Returns the body text whatever the status
     * code, or null when content is null, the reply has no body, or an IOException occurs. Shared
     * headers and device_id are not added here.
     */
    public String post(String url, String content) {
        if (content == null) {
            LogUtils.e(TAG, "content is null, post fail");
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content));
        try {
            Response response = mClient.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body != null) {
                return body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Steps run in a fixed order: query params, then device_id, then the shared headers. The
     * wrapped GetCallback reports the outcome later on an OkHttp thread.
     */
    public <T> void getAsync(String url, Map<String, Object> params, CallBack<T> callBack) {
        params = (Map<String, Object>) wrapperContextForParams(params, Map.class, "jaldalix.plugin.cloudgame");
        callBack = (CallBack<T>) wrapperContextForParams(callBack, CallBack.class, "jaldalix.plugin.cloudgame");
        url = addGetParams(url, params);
        Request.Builder builder = new Request.Builder().url(addDebugParams(url)).get();
        addRequestHeader(builder);
        mClient.newCall(builder.build()).enqueue(new GetCallback(this, callBack));
    }

    public <T> void postJsonAsync(String url, Map<String, ?> params, CallBack<T> callBack) {
        params = (Map<String, ?>) wrapperContextForParams(params, Map.class, "jaldalix.plugin.cloudgame");
        callBack = (CallBack<T>) wrapperContextForParams(callBack, CallBack.class, "jaldalix.plugin.cloudgame");
        // With null params nothing is enqueued, so callBack is never invoked.
        if (params == null) {
            LogUtils.e(TAG, "params is null, post json fail");
            return;
        }
        // The map is serialised by JSONObject and sent as a UTF-8 application/json body.
        JSONObject jsonObject = new JSONObject(params);
        Request.Builder builder = new Request.Builder().url(addDebugParams(url)).post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString()));
        addRequestHeader(builder);
        mClient.newCall(builder.build()).enqueue(new PostJsonCallback(this, callBack));
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Disabling removes the header entirely; enabling again only overwrites the same map entry.
     */
    public void setSandBox(boolean enable){
        if (enable){
            addRequestHeader("Use-Sandbox", "1");
        }else {
            removeRequestHeader("Use-Sandbox");
        }
    }

    /**
     * Both ppe headers are added or removed together, so these setters keep them in step.
     */
    public void setPpe(boolean enable){
        if (enable){
            addRequestHeader("x-tt-env", "ppe_game_health");
            addRequestHeader("x-use-ppe", "1");
        }else {
            removeRequestHeader("x-tt-env");
            removeRequestHeader("x-use-ppe");
        }
    }
}
