/*
 * Checks the ad scene end to end against a scripted fake cloud. A pod is written and the cloud SDK
 * is initialised, and a listener logs each callback as one "request|watch code extra" line.
 * requestAd then sends a cloud_ad_display command, which the server script acks with chosen fields
 * before pushing a local_ad_watch_result carrying the complete flag. Each accepted request
 * therefore yields two ordered callbacks, and the tests wait on the size of the calls list before
 * reading its entries.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.AdScene;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSceneTest {
    /** The ad display is acked with the given fields, then the watch result is pushed. */
    private static final String AD = "{\"ws\":{\"cloud_ad_display\":{\"ack\":{%s},\"push\":[{\"inst\":"
            + "\"local_ad_watch_result\",\"extra\":{\"complete\":%s,\"extra\":{\"slot\":\"s1\"}}}]}}}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every listener registered within one test, so a later request's lines follow the
     * earlier ones; that is why the second test reads index 2.
     */
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object> extra = Collections.singletonMap("slot", "s1");

    /**
     * Registers a fresh listener on each call. Extras print through Map.toString, which gives
     * "{slot=s1}".
     */
    private AdScene listen() {
        AdScene scene = ByteCloudGameSdk.inst().getScene(AdScene.class);
        scene.setSceneListener(new AdScene.AdListener() {
            @Override
            public void onRequestAdResult(Result result, Map<String, Object> extra) {
                calls.add("request " + result.code + " " + extra);
            }

            @Override
            public void onWatchAdResult(Result result, Map<String, Object> extra) {
                calls.add("watch " + result.code + " " + extra);
            }
        });
        return scene;
    }

    @Test
    public void requestedAdIsReportedThenItsWatchResult() throws Exception {
        OpenPlatformServer server = CloudPod.start(String.format(AD, "", true));
        CloudPod.writePod(CloudPod.openInfo(), null);
        CloudPod.initCloud(activity);
        listen().requestAd(extra);

        CloudPod.await(() -> calls.size() == 2);
        // The extra map travels inside the command as a JSON string, so the nested value is read
        // with getString and compared as text.
        assertEquals("{\"slot\":\"s1\"}",
                server.takeCmd("cloud_ad_display", 0).getJSONObject("extra").getString("extra"));
        assertEquals("request 0 {slot=s1}", calls.get(0));
        assertEquals("watch " + Result.AD_WATCH_COMPLETE.code + " {slot=s1}", calls.get(1));
    }

    @Test
    public void failedAckIncompleteWatchAndMissingTokenAreReported() throws Exception {
        OpenPlatformServer server = CloudPod.start(String.format(AD, "\"code\":13002,\"message\":\"no ad\"", false));
        CloudPod.writePod(CloudPod.openInfo(), null);
        CloudPod.initCloud(activity);
        listen().requestAd(extra);
        CloudPod.await(() -> calls.size() == 2);
        assertEquals("request 13002 {slot=s1}", calls.get(0));
        assertEquals("watch " + Result.AD_WATCH_INCOMPLETE.code + " {slot=s1}", calls.get(1));

        // The second run starts a new script, writes a pod whose token is empty, and initialises
        // again.
        CloudPod.start(String.format(AD, "", true));
        CloudPod.writePod(CloudPod.openInfo().put("token", ""), null);
        CloudPod.initCloud(activity);
        listen().requestAd(extra);
        // Read without waiting, so the refusal must be reported before requestAd returns. No ad
        // command may then be seen within 200 ms.
        assertEquals("request " + Result.NOT_INIT_SDK.code + " {slot=s1}", calls.get(2));
        assertNull(server.takeCmd("cloud_ad_display", 200));
    }
}
