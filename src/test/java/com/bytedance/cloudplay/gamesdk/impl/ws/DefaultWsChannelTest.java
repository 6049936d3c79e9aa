/*
 * Drives DefaultWsChannel against a MockWebServer that upgrades the connection to a WebSocket.
 * connect() turns the server's http URL into a ws one and passes a device id, one URL and a token
 * extra. The listener pushes every state change and every received message onto blocking queues,
 * which take() polls. The main test walks the order CONNECTING, CONNECTED, send a frame, receive a
 * frame, release, then CONNECT_CLOSED. Another test checks a refused upgrade, and the last feeds
 * non-JSON to the manager and exercises the command and ack builders.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.ConnectionState;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.GameSDKConnectInfo;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.OnMessageReceiveListener;
import com.bytedance.cloudplay.gamesdk.api.wschannelproxy.WsProxyChannelMsg;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultWsChannelTest {
    private final MockWebServer server = new MockWebServer();
    private final BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
    private final BlockingQueue<WsProxyChannelMsg> received = new LinkedBlockingQueue<>();
    private final DefaultWsChannel channel = new DefaultWsChannel();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void connect() {
        String url = "ws" + server.url("/ws").toString().substring(4);
        GameSDKConnectInfo info = GameSDKConnectInfo.Builder.create(100051).setDeviceId("dev")
                .urls(Collections.singletonList(url)).extra("token", "t1").builder();
        channel.connect(RuntimeEnvironment.getApplication(), info, new OnMessageReceiveListener() {
            @Override
            public void onReceiveMsg(WsProxyChannelMsg msg) {
                received.add(msg);
            }

            @Override
            public void onReceiveConnectEvent(ConnectionState state, JSONObject extra) {
                states.add(state);
            }
        });
    }

    private static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        // Returns null after ten seconds, so a missing event shows up as an assertion failure
        // against null rather than a hang.
        return queue.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectSendReceiveAndRelease() throws Exception {
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        BlockingQueue<WebSocket> serverSide = new LinkedBlockingQueue<>();
        // The server side records its socket on open and each text frame it receives. It answers a
        // close by echoing the same code, which lets the client's close complete.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSide.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                frames.add("closing " + code);
                webSocket.close(code, null);
            }
        }));
        connect();
        assertEquals(ConnectionState.CONNECTING, take(states));
        assertEquals(ConnectionState.CONNECTED, take(states));
        assertTrue(channel.isConnected());
        // The handshake request must carry the device id and each extra as query parameters.
        HttpUrl requested = server.takeRequest().getRequestUrl();
        assertEquals("dev", requested.queryParameter("device_id"));
        assertEquals("t1", requested.queryParameter("token"));

        channel.sendMsg(WsProxyChannelMsg.Builder.create(100051).setService(7).setMethod(2).addMsgHeader("h", "1")
                .setPayload("{\"event\":\"e1\"}".getBytes(StandardCharsets.UTF_8)).build());
        // The outgoing frame is JSON whose payload field holds the message's byte payload read
        // back as plain UTF-8 text.
        JSONObject frame = new JSONObject(take(frames));
        assertEquals("1", frame.getJSONObject("headers").getString("h"));
        assertEquals(7, frame.getInt("service"));
        assertEquals(2, frame.getInt("method"));
        assertEquals("{\"event\":\"e1\"}", frame.getString("payload"));

        // An incoming frame with seq_id 5 and a string payload must come out as a message whose
        // payload is that string's UTF-8 bytes and whose headers hold k=v.
        take(serverSide).send("{\"channel_id\":100051,\"service\":9,\"method\":3,\"seq_id\":5,"
                + "\"payload\":\"hi\",\"headers\":{\"k\":\"v\"}}");
        WsProxyChannelMsg msg = take(received);
        assertEquals(9, msg.service);
        assertEquals(3, msg.method);
        assertEquals(5, msg.seqId);
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), msg.payload);
        assertEquals("v", msg.msgHeaders.get("k"));

        // release() must mark the channel disconnected immediately and close with code 1000;
        // CONNECT_CLOSED is reported only after that.
        channel.release();
        assertFalse(channel.isConnected());
        assertEquals("closing 1000", take(frames));
        assertEquals(ConnectionState.CONNECT_CLOSED, take(states));
    }

    @Test
    public void refusedUpgradeReportsConnectFailed() throws Exception {
        // A 404 in place of the upgrade response must yield CONNECT_FAILED after CONNECTING.
        server.enqueue(new MockResponse().setResponseCode(404));
        connect();
        assertEquals(ConnectionState.CONNECTING, take(states));
        assertEquals(ConnectionState.CONNECT_FAILED, take(states));
        assertFalse(channel.isConnected());
    }

    @Test
    public void aPayloadThatIsNotJsonIsDroppedAndSerializedCmdsTakeMoreParams() {
        // A message whose object is not JSON must be dropped without throwing; the test passes as
        // long as handleMessage returns.
        WsChannelManager.inst().handleMessage(Message.obtain(null, 0, 0, 0, "not json"));

        WsChannelCmd cmd = WsChannelCmd.create("open", "cloud_auth");
        // toJson is called before the puts, so values added after serializing must still be
        // readable afterwards.
        cmd.toJson();
        cmd.putComm("game_id", "game-1").putExtra("code", 0);
        // genAck builds an ack from the command; the code extra set on the ack is read back
        // separately from the command's own code of 0.
        Ack ack = cmd.genAck();
        ack.toJson();
        ack.putExtra("code", 4020);
        assertEquals("game-1", cmd.getCommString("game_id"));
        assertEquals(0, cmd.getExtraInt("code", -1));
        assertEquals(4020, ack.getExtraInt("code", -1));
    }
}
