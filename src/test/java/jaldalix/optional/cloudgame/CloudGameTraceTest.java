/*
 * Checks the cloud-game trace reporter and the token blacklist against stubbed host services.
 * setUp points the cloud domain property at a MockWebServer and registers a Retrofit service with
 * Gson for that server. Each test feeds its settings through SettingsJsonParser.put before the
 * code under test reads them. The report test also writes a pod file that names the room and
 * registers core data. It then expects one request to /trace/report whose category, metric and
 * extra fields are JSON strings nested inside the body. tearDown clears both system properties, so
 * later code sees the stub's default domain and no pod path.
 */
package jaldalix.optional.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The settings switches are read once per class loader, and the trace API is built once for the
 * first cloud domain: only one test of the shared sandbox reports.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTraceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // server.url("/") ends in a slash, which Retrofit requires of a base URL.
        System.setProperty("osdk.cloud.domain", server.url("/").toString());
        ServiceManager.registerService(IRetrofitService.class, baseUrl -> new Retrofit.Builder()
                .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("osdk.cloud.domain");
        System.clearProperty("cloudgame.pod");
    }

    @Test
    public void reportCarriesParamsAndRoomId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File pod = tmp.newFile("pod.json");
        Files.write(pod.toPath(), "{\"core_version\":\"1\",\"config\":{},\"room_info\":{\"rtc_room_id\":\"room-1\"}}"
                .getBytes(StandardCharsets.UTF_8));
        // Set before initEnv, which is expected to load the pod file from this path; the file's
        // room_info.rtc_room_id is what the report must carry as rtc_room_id.
        System.setProperty("cloudgame.pod", pod.getPath());
        ByteCloudGameSdk.inst().initEnv(app, "key", null);
        // Core data supplies app id app-1 and host version 3.0.0, which the report must show as
        // app_id and category.osdk_version.
        ServiceManager.registerService(ICoreDataService.class, new ICoreDataService() {
            public Context getAppContext() {
                return app;
            }

            public Config getConfig() {
                return () -> "app-1";
            }

            public String getOsdkType() {
                return "cloud";
            }

            public Pair<String, ?> getHostVersion() {
                return new Pair<>("3.0.0", 300);
            }
        });
        // The pre-start switch must appear in category as the string "true".
        SettingsJsonParser.put("cloud_pre_start_config", "{\"enable\":true}");
        // The action id serves as trace_id and also appears as a category entry; app_version 9.9
        // is a host param.
        OsdkTrackerHelper.putParam("action_id", "act-1");
        OsdkTrackerHelper.putHostParam("app_version", "9.9");
        // Only one reply is queued; takeRequest below waits up to five seconds for the report to
        // arrive.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"success\"}"));

        CloudGameTraceImpl.INSTANCE.initParams();
        CloudGameTraceImpl.INSTANCE.reportEvent("launch", "start", 3, "slow", new JSONObject().put("c", "1"),
                new JSONObject().put("cost", 20), new JSONObject().put("e", "x"));

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/trace/report", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("act-1", body.getString("trace_id"));
        assertEquals("app-1", body.getString("app_id"));
        assertEquals("room-1", body.getString("rtc_room_id"));
        assertEquals("launch", body.getString("event_type"));
        assertEquals("start", body.getString("step"));
        // err_code is sent as a string, so the int 3 becomes "3".
        assertEquals("3", body.getString("err_code"));
        assertEquals("slow", body.getString("err_msg"));
        JSONObject category = new JSONObject(body.getString("category"));
        assertEquals("1", category.getString("c"));
        assertEquals("3.0.0", category.getString("osdk_version"));
        assertEquals("true", category.getString("enable_pre_start"));
        assertEquals("act-1", category.getString("action_id"));
        // The host's params come last and win over the module's own app_version.
        assertEquals("9.9", category.getString("app_version"));
        assertEquals(20, new JSONObject(body.getString("metric")).getInt("cost"));
        JSONObject extra = new JSONObject(body.getString("extra"));
        assertEquals("x", extra.getString("e"));
        // The report's timestamp is copied into extra, so the two values must match.
        assertEquals(body.getString("timestamp"), extra.getString("timestamp"));
    }

    /** Another looper mode gives this test a sandbox of its own, so the switch is read afresh. */
    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    public void disabledTraceSendsNothing() throws Exception {
        SettingsJsonParser.put("cloud_trace_report_config", "{\"report_enable\":false}");
        // With report_enable false, nothing may reach the server; a one-second wait that returns
        // null is the proof.
        CloudGameTraceImpl.INSTANCE.reportEvent("launch", "start", 0, "", new JSONObject(), new JSONObject(),
                new JSONObject());
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void tokenBlacklistMatchesListedPrefixes() {
        // With no cloudgame_token_config delivered, loadConfig must match nothing. After delivery,
        // a URL matches when it starts with a listed prefix, and a URL on another host does not.
        String url = "https://pay.example.com/order";
        assertFalse(CloudGameTokenConfig.Companion.loadConfig().matchesBlackUrl(url));
        SettingsJsonParser.put("cloudgame_token_config",
                "{\"cloud_game_inject_black_url\":[\"https://pay.example.com/\"]}");
        CloudGameTokenConfig config = CloudGameTokenConfig.Companion.loadConfig();
        assertTrue(config.matchesBlackUrl(url));
        assertFalse(config.matchesBlackUrl("https://game.example.com/order"));
    }
}
