package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handles the outcome of one postJsonAsync request the same way GetCallback handles GETs. It turns
 * a transport failure into an EXCEPTION response, and a received reply into an HttpResponse with
 * status, headers and, for 2xx only, a Gson-parsed Body. It then calls the caller's CallBack from
 * the OkHttp worker thread.
 */
public class PostJsonCallback implements Callback {

    final NetworkClient client;
    final NetworkClient.CallBack callBack;

    PostJsonCallback(NetworkClient client, NetworkClient.CallBack callBack) {
        callBack = (NetworkClient.CallBack) wrapperContextForParams(callBack, NetworkClient.CallBack.class, "jaldalix.plugin.cloudgame");
        this.client = client;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call = (Call) wrapperContextForParams(call, Call.class, "jaldalix.plugin.cloudgame");
        if (callBack != null) {
            callBack.onResult(NetworkClient.HttpResponse.createWithException(e));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        call = (Call) wrapperContextForParams(call, Call.class, "jaldalix.plugin.cloudgame");
        if (callBack != null) {
            ResponseBody body = response.body();
            // Status and message are copied for every reply, so non-2xx replies still reach
            // onResult, just without a body.
            NetworkClient.HttpResponse res = NetworkClient.HttpResponse.create(response.code(), response.message());
            res.src = response;
            // Every reply header is copied into the response's own map, with one value per name.
            for (String name : response.headers().names()) {
                name = (String) preCheckCast(name, String.class, "jaldalix.plugin.cloudgame");
                res.addHeader(name, response.header(name));
            }
            // isSuccess reads src, so src must be assigned first; otherwise every reply would look
            // unsuccessful and never be parsed.
            if (body != null && res.isSuccess()) {
                // An IOException while reading propagates out of onResponse, and onResult is then
                // skipped.
                String json = body.string();
                LogUtils.d("ByteCloudGameSdk", json);
                try {
                    // callBack.getType must describe a Body type. Malformed JSON or a wrong type
                    // is only logged, leaving res.body null while onResult still runs.
                    res.body = (NetworkClient.Body) preCheckCast(GsonUtil.fromJson(json, callBack.getType()), NetworkClient.Body.class, "jaldalix.plugin.cloudgame");
                } catch (Exception e) {
                    LogUtils.e("ByteCloudGameSdk", "", e);
                }
            }
            callBack.onResult(res);
        }
    }
}
