/*
 * Tests NetworkClient against an OkHttp MockWebServer. The await helper sends one async GET or
 * JSON POST to the server's /api path, then blocks on a latch until the callback delivers the
 * parsed response. Responses are an envelope with code, message and data, and the callback's
 * getType tells the client to parse data as Item. Other cases check that an HTTP error arrives
 * with its status and no body, and that the sandbox and ppe switches add their headers only while
 * they are on.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    /**
     * Gson target for the envelope's data field. Its field names match the JSON keys name and
     * count.
     */
    static class Item {
        String name;
        int count;
    }

    /**
     * Each test instance gets its own server, which setUp starts and tearDown shuts down. Queued
     * responses are served in enqueue order.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private NetworkClient.HttpResponse<Item> await(boolean post) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<NetworkClient.HttpResponse<Item>> result = new AtomicReference<>();
        NetworkClient.CallBack<Item> callBack = new NetworkClient.CallBack<Item>() {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass captures the full generic type Body<Item>,
                // which lets Gson build Item objects for data rather than plain maps.
                return new TypeToken<NetworkClient.Body<Item>>() {}.getType();
            }

            @Override
            public void onResult(NetworkClient.HttpResponse<Item> response) {
                result.set(response);
                latch.countDown();
            }
        };
        String url = server.url("/api").toString();
        if (post) {
            // For POST, the map is sent as the JSON body {"id":7}. For GET, the {"page":2} map
            // becomes the query string, which gives "/api?page=2".
            NetworkClient.inst().postJsonAsync(url, Collections.singletonMap("id", 7), callBack);
        } else {
            NetworkClient.inst().getAsync(url, Collections.singletonMap("page", 2), callBack);
        }
        // The ten-second bound makes a missing callback fail the test instead of hanging it.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void getAndPostJsonParseEnvelopeIntoCallbackType() throws Exception {
        String json = "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"a\",\"count\":3}}";
        // Two identical responses are queued, one for the GET and one for the POST, and they are
        // consumed in that order.
        server.enqueue(new MockResponse().setBody(json));
        server.enqueue(new MockResponse().setBody(json));

        NetworkClient.HttpResponse<Item> get = await(false);
        assertEquals("/api?page=2", server.takeRequest().getPath());
        assertTrue(get.isSuccess());
        assertEquals("ok", get.getBody().getMessage());
        assertEquals("a", get.getBody().getData().name);
        assertEquals(3, get.getBody().getData().count);

        NetworkClient.HttpResponse<Item> post = await(true);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals(7, new JSONObject(request.getBody().readUtf8()).getInt("id"));
        assertEquals("a", post.getBody().getData().name);
    }

    @Test
    public void serverErrorArrivesWithCodeAndNullBody() throws Exception {
        // Even though the 500 response has a JSON body, the client must return the status code
        // with a null parsed body.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"code\":1}"));

        NetworkClient.HttpResponse<Item> response = await(true);
        assertEquals(500, response.getCode());
        assertNull(response.getBody());
    }

    @Test
    public void sandboxAndPpeHeadersSentOnlyWhileSet() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        // Both flags live on the NetworkClient singleton and apply to every later request until
        // they are cleared.
        NetworkClient.inst().setSandBox(true);
        NetworkClient.inst().setPpe(true);
        await(false);
        RecordedRequest set = server.takeRequest();
        assertEquals("1", set.getHeader("Use-Sandbox"));
        // With ppe on, both x-tt-env and x-use-ppe must be sent.
        assertEquals("ppe_game_health", set.getHeader("x-tt-env"));
        assertEquals("1", set.getHeader("x-use-ppe"));

        // Turning the flags off must remove all three headers, as the POST below shows.
        NetworkClient.inst().setSandBox(false);
        NetworkClient.inst().setPpe(false);
        await(true);
        RecordedRequest unset = server.takeRequest();
        assertNull(unset.getHeader("Use-Sandbox"));
        assertNull(unset.getHeader("x-tt-env"));
        assertNull(unset.getHeader("x-use-ppe"));
    }
}
