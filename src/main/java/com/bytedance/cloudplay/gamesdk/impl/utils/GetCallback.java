/*
 * Turns the outcome of an asynchronous OkHttp GET into a NetworkClient.HttpResponse and passes it
 * to the caller's CallBack. NetworkClient.getAsync creates one of these for each request it
 * enqueues. A transport failure yields a response carrying the EXCEPTION code. A received reply
 * carries its status, message and headers, plus a Gson-parsed body for 2xx replies only. Both
 * methods run on an OkHttp worker thread, not on the thread that enqueued the call.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import com.bytedance.cloudplay.gamesdk.api.util.GsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetCallback implements Callback {
    final NetworkClient client;
    final NetworkClient.CallBack callBack;

    GetCallback(NetworkClient client, NetworkClient.CallBack callBack) {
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
            // Status and reason phrase are copied for every reply, so a 404 still reaches the
            // callback, with code 404 and a null body.
            NetworkClient.HttpResponse res = NetworkClient.HttpResponse.create(response.code(), response.message());
            res.src = response;
            // names() lists each header name once and response.header returns a single value, so
            // each name ends up with one entry.
            for (String name : response.headers().names()) {
                name = (String) preCheckCast(name, String.class, "jaldalix.plugin.cloudgame");
                res.addHeader(name, response.header(name));
            }
            // isSuccess depends on src, which is set just above, so this line must come after that
            // assignment; non-2xx codes skip parsing and leave res.body null.
            if (body != null && res.isSuccess()) {
                // Reading the stream can throw IOException, which leaves onResponse before
                // onResult is reached.
                String json = body.string();
                LogUtils.d("ByteCloudGameSdk", json);
                try {
                    // getType must describe a Body type. A parse or cast failure is only logged,
                    // so the callback still receives res, with body null.
                    res.body = (NetworkClient.Body) preCheckCast(GsonUtil.fromJson(json, callBack.getType()), NetworkClient.Body.class, "jaldalix.plugin.cloudgame");
                } catch (Exception e) {
                    LogUtils.e("ByteCloudGameSdk", "", e);
                }
            }
            callBack.onResult(res);
        }
    }
}
