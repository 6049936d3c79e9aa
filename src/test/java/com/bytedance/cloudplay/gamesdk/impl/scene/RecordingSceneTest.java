/*
 * Walks one Record through its life against the fake cloud. requestStart sends
 * cloud_live_record_start, and the session_id in the ack becomes the record's session. Later
 * requests carry that id, and after a stop both further starts and publishing are refused. A
 * pushed cloud_live_record_state with state 7 for the session then lets requestPublish send the
 * highlight confirm command, while starts stay refused.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.Record;
import com.bytedance.cloudplay.gamesdk.api.scene.RecordingScene;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordingSceneTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aRecordSendsItsRequestsAndPublishesOnceTheCloudSaysItMay() throws Exception {
        OpenPlatformServer server = CloudPod.start("{\"ws\":{\"cloud_live_record_start\":{\"ack\":{\"session_id\":\"s-1\"}}}}");
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        Record record = ByteCloudGameSdk.inst().getScene(RecordingScene.class).createRecord();

        assertTrue(record.requestStart("boss"));
        assertEquals("boss", server.takeCmd("cloud_live_record_start", 5000).getJSONObject("extra").getString("game_event"));
        // Later commands carry the session id, so the test waits for the ack to set it before
        // pausing.
        CloudPod.await(() -> "s-1".equals(record.getSessionId()));
        assertTrue(record.requestPause("menu"));
        // A start while paused must go out as a resume command, as the pause, resume, stop loop
        // below expects.
        assertTrue(record.requestStart("back"));
        assertTrue(record.requestStop("win"));
        for (String inst : new String[]{"pause", "resume", "stop"}) {
            JSONObject cmd = server.takeCmd("cloud_live_record_" + inst, 5000);
            assertEquals("s-1", cmd.getJSONObject("extra").getString("session_id"));
        }
        // After the stop and before any state push, both a restart and a publish return false.
        assertFalse(record.requestStart("again"));
        assertFalse(record.requestPublish(true));

        server.push("cloud_live_record_state", new JSONObject().put("session_id", "s-1").put("state", 7), null);
        CloudPod.await(() -> record.getRecordState() == 7);
        assertTrue(record.requestPublish(true));
        assertNotNull(server.takeCmd("cloud_live_record_highlight_confirm", 5000));
        assertFalse(record.requestStart("again"));
        // No start or resume may have been sent for the refused requests. The first wait already
        // gives the server time, so the second check needs only a short one.
        assertNull(server.takeCmd("cloud_live_record_start", 300));
        assertNull(server.takeCmd("cloud_live_record_resume", 10));
    }
}
