package com.bytedance.cloudplay.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;

import jaldalix.optional.cloudgame.LogEntry;
import jaldalix.optional.cloudgame.LogObserver;
import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * A cloud pod for the SDK's tests: the pod file and the open-platform server on this
 * machine, with the SDK pointed at both. The server is started once per class loader and its
 * script is swapped per test.
 */
public class CloudPod {
    public static final String TOKEN = "token-1";
    public static OpenPlatformServer server;
    public static File podFile;

    public static OpenPlatformServer start(String script) throws Exception {
        if (server == null) {
            server = new OpenPlatformServer(script);
            server.start();
            podFile = File.createTempFile("pod", ".json");
        } else {
            server.setScript(script);
            server.clearReceived();
        }
        System.setProperty("gamesdk.api.host", server.host());
        System.setProperty("gamesdk.api.boe.host", server.host());
        System.setProperty("gamesdk.ws.url", server.wsUrl());
        System.setProperty("cloudgame.pod", podFile.getPath());
        return server;
    }

    /** The open info of a pod whose player granted a token; host-online is asked once. */
    public static JSONObject openInfo() throws Exception {
        return new JSONObject()
                .put("game_id", "game-1")
                .put("token", TOKEN)
                .put("cloud_device_id", "7001")
                .put("is_sandbox", true)
                .put("is_boe", false)
                .put("log_id", "log-1")
                .put("app_version", "9.0.0")
                .put("network_detect_times", 1)
                .put("network_detect_gap", 200);
    }

    /** Writes the pod file; openInfo goes in as the text the pod holds (a JSON object or not). */
    public static void writePod(Object openInfo, JSONObject extraConfig) throws Exception {
        JSONObject config = extraConfig == null ? new JSONObject() : new JSONObject(extraConfig.toString());
        config.put("orientation", 0).put("cloud_game_open_info", openInfo.toString());
        JSONObject pod = new JSONObject()
                .put("core_version", "1.0.0")
                .put("config", config)
                .put("room_info", new JSONObject().put("rtc_room_id", "rtc-1").put("frame_width", 1280));
        Files.write(podFile.toPath(), pod.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** What a game does first in the pod: initEnv, then initCloudScene; returns the result. */
    public static Result initCloud(Activity activity) throws Exception {
        freshChannel();
        final AtomicReference<Result> result = new AtomicReference<>();
        ByteCloudGameSdk.inst().initEnv(activity, "sdk-key", null);
        ByteCloudGameSdk.inst().initCloudScene("room-1", result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * The channel manager outlives a test in this class loader, and scenes made for an earlier
     * test would still hear its messages: start from a new one, as a new process would.
     */
    public static void freshChannel() throws Exception {
        WsChannelManager.inst().release();
        Field instance = WsChannelManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Keeps the message of each entry the debug tool's logger adds. */
    public static class Recorder implements LogObserver {
        private final List<String> messages;

        public Recorder(List<String> messages) {
            this.messages = messages;
        }

        @Override
        public void onLogAdded(LogEntry entry) {
            messages.add(entry.getMessage());
        }

        public void flush() {}
        public void onLogsLoaded(Queue<LogEntry> logs) {}
        public void onLogsReleased() {}
        public void onLogRemoved(LogEntry entry) {}
        public void onLogsCleared() {}
    }
}
