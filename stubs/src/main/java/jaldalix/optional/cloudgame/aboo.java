// Stand-in for the socket-channel client library: one channel over an OkHttp WebSocket. Each
// message is one text frame, a JSON object of its fields with the payload as UTF-8 text.
package jaldalix.optional.cloudgame;

import com.bytedance.common.wschannel.event.ConnectionState;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class aboo {
    private final String url;
    private final abph listener;
    private WebSocket webSocket;
    private boolean closed;
    private volatile boolean connected;

    aboo(String url, abph listener) {
        this.url = url;
        this.listener = listener;
    }

    /** Runs on OkHttp's dispatcher thread; a null request fails at once. */
    void open(OkHttpClient client, Request request) {
        report(ConnectionState.CONNECTING, 0);
        if (request == null) {
            report(ConnectionState.CONNECT_FAILED, -1);
            return;
        }
        WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (aboo.this) {
                    // If gN ran before the socket opened, the channel stays disconnected, though
                    // CONNECTED is still reported.
                    connected = !closed;
                }
                report(ConnectionState.CONNECTED, 0);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                abrl msg;
                try {
                    msg = fromFrame(new JSONObject(text));
                } catch (JSONException e) {
                    // Frames that are not JSON are dropped without telling the listener.
                    return;
                }
                listener.onReceiveMsg(msg);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                connected = false;
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
                report(ConnectionState.CONNECT_CLOSED, 0);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                report(ConnectionState.CONNECT_FAILED, response != null ? response.code() : -1);
            }
        });
        synchronized (this) {
            webSocket = socket;
            // gN may run before the socket is stored here; closing now keeps that close from being
            // lost.
            if (closed) {
                socket.close(1000, null);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Closes the channel; CONNECT_CLOSED follows once the server answers. */
    public synchronized void gN() {
        closed = true;
        connected = false;
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }

    /** Queues msg as one frame and tells sendListener whether it was taken. */
    public void a(abrl msg, abou sendListener) {
        boolean sent = false;
        WebSocket socket;
        synchronized (this) {
            socket = webSocket;
        }
        if (connected && socket != null) {
            try {
                // True means OkHttp queued the frame, not that the server got it.
                sent = socket.send(toFrame(msg).toString());
            } catch (JSONException e) {
                sent = false;
            }
        }
        sendListener.onSendResult(msg, sent);
    }

    private void report(ConnectionState state, int errorCode) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("url", url);
            extra.put("error_code", errorCode);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onReceiveConnectEvent(new absm(state), extra);
    }

    private static JSONObject toFrame(abrl msg) throws JSONException {
        JSONObject headers = new JSONObject();
        if (msg.iT() != null) {
            for (abrl.ac header : msg.iT()) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return new JSONObject()
                .put("channel_id", msg.getChannelId())
                .put("log_id", msg.getLogId())
                .put("service", msg.getService())
                .put("method", msg.getMethod())
                .put("seq_id", msg.getSeqId())
                .put("payload_type", msg.getPayloadType())
                .put("payload_encoding", msg.getPayloadEncoding())
                .put("headers", headers)
                .put("payload", msg.iU() == null ? null : new String(msg.iU(), StandardCharsets.UTF_8));
    }

    private static abrl fromFrame(JSONObject frame) {
        // Absent fields read as 0 or empty; a null payload, which toFrame leaves out, comes back
        // as empty bytes.
        abrl.ab builder = abrl.ab.ao(frame.optInt("channel_id"))
                .L(frame.optLong("log_id"))
                .ap(frame.optInt("service"))
                .aq(frame.optInt("method"))
                .M(frame.optLong("seq_id"))
                .cs(frame.optString("payload_type"))
                .ct(frame.optString("payload_encoding"))
                .j(frame.optString("payload").getBytes(StandardCharsets.UTF_8));
        JSONObject headers = frame.optJSONObject("headers");
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                builder.O(key, headers.optString(key));
            }
        }
        return builder.iV();
    }
}
