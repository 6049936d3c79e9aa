/*
 * Runs GameActivity under Robolectric against a local OpenPlatformServer that answers from a
 * script file, after system properties point the SDK's pod config, API host and ws URL at that
 * server. runTheGame drives the main looper in a polling loop and taps the pay dialog's positive
 * button once, until the game has logged its exit and enough other lines or twenty seconds pass.
 * startOsdkHost registers the host services, settings and launch param that the trace code reads.
 * reportTrace then sends one trace event, reads back the request the server got, and prints it
 * along with blacklist checks for two URLs.
 */
package com.bytedance.cloudplay.gamesdk.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.optional.cloudgame.CloudGameTokenConfig;
import jaldalix.optional.cloudgame.CloudGameTraceImpl;
import jaldalix.optional.cloudgame.OsdkTrackerHelper;
import jaldalix.optional.cloudgame.server.DeviceKeyStore;
import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the host and the device for the example game: a cloud pod made from stubs/example/pod.json,
 * the open-platform stand-in answering stubs/example/script.json, and the device key store. It taps
 * "Pay" when the pay dialog shows, and prints each result the game gets. It also plays the OSDK
 * host for the trace module: the host's services, settings and launch params, then one trace
 * report to the same stand-in and the token blacklist, printed as the stand-in received them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void runTheGame() throws Exception {
        // The script is read as UTF-8, relative to the working directory.
        OpenPlatformServer server = new OpenPlatformServer(
                new String(Files.readAllBytes(Paths.get("stubs/example/script.json")), StandardCharsets.UTF_8));
        server.start();
        File pod = File.createTempFile("example-pod", ".json");
        // createTempFile already made the file, so without REPLACE_EXISTING the copy would throw
        // FileAlreadyExistsException.
        Files.copy(Paths.get("stubs/example/pod.json"), pod.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // These are set before the activity is built, because init runs in onCreate.
        System.setProperty("cloudgame.pod", pod.getPath());
        // Api reads these two with System.getProperty on each call, so every later request uses
        // the server.
        System.setProperty("gamesdk.api.host", server.host());
        System.setProperty("gamesdk.ws.url", server.wsUrl());
        DeviceKeyStore.install();
        startOsdkHost(server);

        // setup runs onCreate, which starts SDK init.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Guards the tap so the pay dialog is answered once, even if it stays showing.
        boolean paid = false;
        long end = System.currentTimeMillis() + 20000;
        // The exit line alone is not enough, because lines from other scenes may still be
        // arriving, so at least seven lines are also required.
        while (!hasResult(game, "exit:") || game.results.size() < 7) {
            // Once the twenty-second deadline passes, the test fails and reports the lines
            // gathered so far.
            assertTrue("the game did not finish: " + game.results, System.currentTimeMillis() < end);
            // Runs queued main-thread work, such as the appends from show and any dialog being
            // shown.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (!paid && dialog != null && dialog.isShowing()) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                paid = true;
            }
            Thread.sleep(10);
        }
        for (String result : game.results) {
            System.out.println("[example] " + result);
        }
        reportTrace(server);
        server.shutdown();
    }

    /** What the OSDK host hands the trace module at launch: its services, settings and params. */
    private static void startOsdkHost(OpenPlatformServer server) {
        Context app = RuntimeEnvironment.getApplication();
        System.setProperty("osdk.cloud.domain", server.host() + "/");
        // Builds a Gson-backed Retrofit for whatever base URL the caller asks for.
        ServiceManager.registerService(IRetrofitService.class, baseUrl -> new Retrofit.Builder()
                .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build());
        ServiceManager.registerService(ICoreDataService.class, new ICoreDataService() {
            public Context getAppContext() {
                return app;
            }

            public Config getConfig() {
                return () -> "example-app";
            }

            public String getOsdkType() {
                return "cloud";
            }

            public Pair<String, ?> getHostVersion() {
                return new Pair<>("3.0.0", 300);
            }
        });
        // Settings are given as JSON strings: pre-start is enabled, and one pay URL prefix goes on
        // the token injection blacklist.
        SettingsJsonParser.put("cloud_pre_start_config", "{\"enable\":true}");
        SettingsJsonParser.put("cloudgame_token_config", "{\"cloud_game_inject_black_url\":[\"https://pay.example.invalid/\"]}");
        OsdkTrackerHelper.putParam("action_id", "example-action");
    }

    /** The host's trace report once the game runs, and its token blacklist. */
    private static void reportTrace(OpenPlatformServer server) throws Exception {
        CloudGameTraceImpl.INSTANCE.initParams();
        CloudGameTraceImpl.INSTANCE.reportEvent("example_launch", "game_ready", 0, "ok",
                new JSONObject().put("source", "example"), new JSONObject().put("cost_ms", 1200),
                new JSONObject().put("note", "example"));
        // Waits up to 5000 ms for the report; a null result fails the assert below.
        RecordedRequest request = server.takeRequest("/trace/report", 5000);
        assertNotNull("no trace report", request);
        JSONObject report = new JSONObject(request.getBody().readUtf8());
        // category arrives as a JSON string inside the report, so it is parsed a second time.
        JSONObject category = new JSONObject(report.getString("category"));
        // optString keeps a missing rtc_room_id from throwing, unlike the getString calls.
        System.out.println("[example] trace: event_type=" + report.getString("event_type")
                + " step=" + report.getString("step") + " trace_id=" + report.getString("trace_id")
                + " rtc_room_id=" + report.optString("rtc_room_id") + " category.source=" + category.getString("source")
                + " category.enable_pre_start=" + category.getString("enable_pre_start"));
        CloudGameTokenConfig tokens = CloudGameTokenConfig.Companion.loadConfig();
        // Checks one URL under the blacklisted pay prefix and the game's download URL, and prints
        // each as blocked or allowed.
        for (String url : new String[]{"https://pay.example.invalid/order", "https://example.invalid/game.apk"}) {
            System.out.println("[example] token blacklist: " + url + (tokens.matchesBlackUrl(url) ? " blocked" : " allowed"));
        }
    }

    private static boolean hasResult(GameActivity game, String prefix) {
        // A synchronized list still needs this lock while iterating, or a concurrent add can throw
        // ConcurrentModificationException.
        synchronized (game.results) {
            for (String result : game.results) {
                if (result.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
