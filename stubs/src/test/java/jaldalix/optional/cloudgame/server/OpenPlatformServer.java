// Stand-in for the open platform's server (a game's server, plain), on this machine with OkHttp's
// MockWebServer. HTTP: every path answers {"code":0,"message":"success","data":...} with data
// from the script ("http": {path: data}, {} when absent), or the whole body from "body": {path:
// body}; a PUT stores the object. Socket channel (the socket-channel stand-in's JSON frames on
// "/ws"): every cmd gets an ack with the same seq and event and extra {"code":0} merged with the
// script's "ws": {inst: {"ack": {...}}}, then the script's "push": [{"inst", "extra",
// "comm_param"}] for that inst. Compiled for tests and the example only.
package jaldalix.optional.cloudgame.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenPlatformServer {
    private final MockWebServer server = new MockWebServer();
    private final AtomicLong seq = new AtomicLong();
    private final List<JSONObject> cmds = new ArrayList<>();
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** Bodies of PUT requests by path. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private volatile JSONObject script;
    private volatile WebSocket socket;

    public OpenPlatformServer(String script) {
        setScript(script);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Forgets the cmds and requests received so far. */
    public void clearReceived() {
        synchronized (cmds) {
            cmds.clear();
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    public void setScript(String script) {
        try {
            this.script = new JSONObject(script);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void start() throws IOException {
        server.start();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The HTTP host, as the SDK's "gamesdk.api.host" takes it. */
    public String host() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public String wsUrl() {
        return host().replaceFirst("^http", "ws") + "/ws";
    }

    /**
     * Waits for the next cmd with this inst that the SDK sent and that no call has taken yet.
     */
    public JSONObject takeCmd(String inst, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (cmds) {
            while (true) {
                for (Iterator<JSONObject> it = cmds.iterator(); it.hasNext(); ) {
                    JSONObject cmd = it.next();
                    if (inst.equals(cmd.optString("inst"))) {
                        it.remove();
                        return cmd;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                cmds.wait(left);
            }
        }
    }

    /**
     * Waits for the next HTTP request to this path (query left out) that no call has taken yet.
     */
    public RecordedRequest takeRequest(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            while (true) {
                for (Iterator<RecordedRequest> it = requests.iterator(); it.hasNext(); ) {
                    RecordedRequest request = it.next();
                    if (path.equals(request.getRequestUrl().encodedPath())) {
                        it.remove();
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                requests.wait(left);
            }
        }
    }

    /** Pushes a cmd to the SDK on the open event. */
    public void push(String inst, JSONObject extra, JSONObject comm) {
        try {
            JSONObject cmd = new JSONObject()
                    .put("inst", inst)
                    .put("seq", "srv_" + seq.incrementAndGet())
                    .put("event", "open")
                    .put("comm_param", comm == null ? new JSONObject() : comm)
                    .put("extra", extra == null ? new JSONObject() : extra);
            send(cmd);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if ("/ws".equals(path)) {
            return new MockResponse().withWebSocketUpgrade(new Channel());
        }
        synchronized (requests) {
            requests.add(request);
            requests.notifyAll();
        }
        if ("PUT".equals(request.getMethod())) {
            objects.put(path, request.getBody().clone().readByteArray());
            return new MockResponse().setHeader("x-request-id", "put_" + seq.incrementAndGet());
        }
        try {
            JSONObject body = script.optJSONObject("body") == null ? null : script.getJSONObject("body").optJSONObject(path);
            if (body == null) {
                JSONObject http = script.optJSONObject("http");
                Object data = http == null ? null : http.opt(path);
                body = new JSONObject().put("code", 0).put("message", "success")
                        .put("data", data == null ? new JSONObject() : data);
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private void send(JSONObject payload) throws JSONException {
        JSONObject frame = new JSONObject()
                .put("channel_id", 100051)
                .put("log_id", 0)
                .put("service", 20105)
                .put("method", 1)
                .put("seq_id", seq.incrementAndGet())
                .put("payload_type", "pb")
                .put("payload_encoding", "pb")
                .put("headers", new JSONObject())
                .put("payload", payload.toString());
        WebSocket webSocket = socket;
        if (webSocket == null) {
            throw new IllegalStateException("the SDK has not opened the channel");
        }
        webSocket.send(frame.toString());
    }

    private class Channel extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject cmd = new JSONObject(new JSONObject(text).getString("payload"));
                String inst = cmd.optString("inst");
                synchronized (cmds) {
                    cmds.add(cmd);
                    cmds.notifyAll();
                }
                if (!"ack".equals(inst)) {
                    answerCmd(cmd, inst);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        private void answerCmd(JSONObject cmd, String inst) throws JSONException {
            JSONObject ws = script.optJSONObject("ws");
            JSONObject entry = ws == null ? null : ws.optJSONObject(inst);
            JSONObject extra = new JSONObject().put("code", 0);
            JSONObject ack = entry == null ? null : entry.optJSONObject("ack");
            if (ack != null) {
                for (Iterator<String> keys = ack.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extra.put(key, ack.get(key));
                }
            }
            send(new JSONObject().put("inst", "ack").put("seq", cmd.optString("seq"))
                    .put("event", cmd.optString("event")).put("extra", extra));
            JSONArray pushes = entry == null ? null : entry.optJSONArray("push");
            for (int i = 0; pushes != null && i < pushes.length(); i++) {
                JSONObject push = pushes.getJSONObject(i);
                push(push.getString("inst"), push.optJSONObject("extra"), push.optJSONObject("comm_param"));
            }
        }
    }
}
