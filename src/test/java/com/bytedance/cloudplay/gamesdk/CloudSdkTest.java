/*
 * Runs the game SDK under Robolectric against CloudPod's local open-platform server and pod file.
 * The tests cover initialising inside a pod, open info that fails to parse, running outside a pod,
 * the tracked events of deprecated reports, Result lookup and equality, and reading the token
 * without preferences. Each test scripts the server as JSON mapping a ws command to its ack or
 * pushes, then writes the pod. Singletons outlive a test in this class loader, so the channel is
 * replaced through CloudPod and each in-pod test ends with destroy.
 */
package com.bytedance.cloudplay.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.RoomInfo;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.util.SPUtils;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.impl.ByteCloudGameSdkImpl;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ByteCloudGameSdk sdk = ByteCloudGameSdk.inst();

    @Test
    public void initInThePodConnectsAndAnswersFromThePod() throws Exception {
        // An ack code of 0 for cloud_info_transmit is what exitCloud waits on further down.
        OpenPlatformServer server = CloudPod.start("{\"ws\":{\"cloud_info_transmit\":{\"ack\":{\"code\":0}}}}");
        // The extra config key ppe is expected back from getGameExtra, while the open info key is
        // not (checked below).
        CloudPod.writePod(CloudPod.openInfo(), new JSONObject().put("ppe", false));

        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        // The open info asks for one network detection, so a single host-online query is expected
        // within five seconds.
        assertNotNull(server.takeCmd("cloud_query_host_online", 5000));
        assertTrue(WsChannelManager.inst().isConnected());
        SdkConfig config = sdk.getSdkConfig();
        assertEquals("game-1", config.getGameId());
        assertEquals(CloudPod.TOKEN, config.getToken());
        // The pod holds the device id as the text "7001"; the config exposes it as a long.
        assertEquals(7001L, config.getCloudDeviceId());
        assertTrue(config.isSandBox());
        assertFalse(config.isBoe());

        AtomicReference<RoomInfo> room = new AtomicReference<>();
        sdk.getRoomInfo(room::set);
        // Read right after the call with no await, so this expects the room info callback to run
        // synchronously.
        assertEquals("rtc-1", room.get().getRtcRoomId());
        AtomicReference<JSONObject> extra = new AtomicReference<>();
        sdk.getGameExtra(extra::set);
        assertFalse(extra.get().optBoolean("ppe", true));
        assertFalse(extra.get().has("cloud_game_open_info"));

        sdk.sendToClient("hello client");
        // Messages to the client are expected as lines in a file beside the pod, its path plus
        // ".client".
        assertEquals(Collections.singletonList("hello client"),
                Files.readAllLines(Paths.get(CloudPod.podFile.getPath() + ".client"), StandardCharsets.UTF_8));

        AtomicReference<Result> exit = new AtomicReference<>();
        sdk.exitCloud(exit::set);
        // exitCloud travels as cloud_info_transmit with func_name exit_cloud in comm_param.
        assertEquals("exit_cloud", server.takeCmd("cloud_info_transmit", 5000).getJSONObject("comm_param").getString("func_name"));
        CloudPod.await(() -> exit.get() != null);
        assertEquals(Result.SUCCESS, exit.get());

        // Swapping the script mid-test makes the next ack fail; its code 4020 becomes the result's
        // code.
        server.setScript("{\"ws\":{\"cloud_info_transmit\":{\"ack\":{\"code\":4020,\"message\":\"host not online\"}}}}");
        exit.set(null);
        sdk.exitCloud(exit::set);
        CloudPod.await(() -> exit.get() != null);
        assertEquals(4020, exit.get().code);

        sdk.destroy();
        assertFalse(WsChannelManager.inst().isConnected());
    }

    @Test
    public void openInfoThatIsNotJsonFailsToParseAndOutsideThePodIsNotInCloud() throws Exception {
        CloudPod.start("{}");
        // The open info is the bare text "not json", so parsing it must fail.
        CloudPod.writePod("not json", null);
        DebugTool.inst().setDebugFlag(DebugTool.FLAG_DEBUG_IGNORE);
        assertEquals(Result.DATA_PARSE_FAIL, CloudPod.initCloud(activity));
        Field flag = DebugTool.class.getDeclaredField("debugFlag");
        flag.setAccessible(true);
        // The private flag is read by reflection: a parse failure is expected to turn the IGNORE
        // flag set above into ENABLE.
        assertEquals(DebugTool.FLAG_DEBUG_ENABLE, flag.get(DebugTool.inst()));

        // A pod path that does not exist puts the SDK outside a pod; the fresh channel stops
        // scenes from the first half hearing later messages.
        System.setProperty("cloudgame.pod", CloudPod.podFile.getPath() + ".missing");
        CloudPod.freshChannel();
        AtomicReference<Result> result = new AtomicReference<>();
        sdk.init(activity, "room-1", "sdk-key", result::set);
        assertEquals(Result.SUCCESS, result.get());
        assertFalse(sdk.isRunningCloud());
        // Outside a pod the channel is still expected to connect, to the server that
        // CloudPod.start set up.
        CloudPod.await(() -> WsChannelManager.inst().isConnected());
        result.set(null);
        sdk.initCloudScene("room-1", result::set);
        assertEquals(Result.NOT_IN_CLOUD, result.get());
        // Prefilled with a non-null value, so assertNull proves the callback passed null rather
        // than never running.
        AtomicReference<RoomInfo> room = new AtomicReference<>(new RoomInfo());
        sdk.getRoomInfo(room::set);
        assertNull(room.get());
        sdk.destroy();
    }

    @Test
    public void deprecatedReportsTrackTheResultAndOrderTheGameHandsIn() throws Exception {
        CloudPod.start("{}");
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        // Synchronized because the logger may add entries from other threads; trackedParams also
        // locks it while iterating.
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        // Registered only around the two reports and removed in finally, so later tests do not
        // write into this list.
        DebugTool.logger.setObserver(new CloudPod.Recorder(logged));
        try {
            sdk.reportLoginResult(Result.create(5, "bad password"), "{\"uid\":\"p-1\"}");
            sdk.reportOrderRequest("order-9", Result.create(6, "not paid"));
        } finally {
            DebugTool.logger.setObserver(null);
        }
        JSONObject login = trackedParams(logged, "reportLoginResult");
        assertEquals(5, login.getJSONObject("result").getInt("code"));
        assertEquals("bad password", login.getJSONObject("result").getString("message"));
        assertEquals("{\"uid\":\"p-1\"}", login.getString("user_info"));
        JSONObject order = trackedParams(logged, "reportOrderRequest");
        assertEquals("order-9", order.getString("order_id"));
        assertEquals(6, order.getJSONObject("result").getInt("code"));
        assertEquals("not paid", order.getJSONObject("result").getString("message"));
        sdk.destroy();
    }

    @Test
    public void recordingOutcomesKeepTheirOwnCodesAndEqualResultsHashAlike() {
        assertSame(Result.RECORD_OVER_LENGTH, Result.findResultByCode(14002));
        assertNotEquals(Result.RECORD_OVER_LENGTH, Result.RECORD_EXPIRE);
        // Equality and hashing go by code: a result made with 4020 and another message is found in
        // a set holding NOT_ONLINE.
        assertTrue(new HashSet<>(Collections.singletonList(Result.NOT_ONLINE)).contains(Result.create(4020, "offline")));
    }

    @Test
    public void theTokenIsNullWhileThePreferencesCannotBeOpened() throws Exception {
        // With no app context and the cached preferences cleared by reflection, getToken is
        // expected to return null rather than throw.
        ByteCloudGameSdkImpl.INSTANCE.setMAppCtx(null);
        Field preferences = SPUtils.class.getDeclaredField("miniapk_sp");
        preferences.setAccessible(true);
        preferences.set(null, null);
        assertNull(SPUtils.getToken());
    }

    /**
     * Returns the params of the first logged event with this name. For example, "game_sdk_api_call
     * {\"name\":\"reportOrderRequest\",\"params\":{\"order_id\":\"order-9\"}}" yields
     * {"order_id":"order-9"}.
     */
    private static JSONObject trackedParams(List<String> logged, String name) throws Exception {
        synchronized (logged) {
            for (String message : logged) {
                if (message.startsWith("game_sdk_api_call ")) {
                    JSONObject event = new JSONObject(message.substring("game_sdk_api_call ".length()));
                    if (name.equals(event.getString("name"))) {
                        return event.getJSONObject("params");
                    }
                }
            }
        }
        // Lists every logged message, so a failure shows what was tracked instead.
        throw new AssertionError("no " + name + " event in " + logged);
    }
}
