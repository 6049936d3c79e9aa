/*
 * Tests publishing a highlight. The fake server serves the rules at /open/highlight/rules/get, the
 * SDK uploads the cover and video files to the storage the rules name, and then it posts their
 * keys to /open/highlight/publish. setUp starts the server and writes small png and mp4 files into
 * a temporary folder. publish() drives one call and blocks until the listener fires. The failure
 * cases turn the rules' switch off, point at a missing cover or blank the pod token, and check the
 * code the listener receives.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.HighlightScene;
import com.bytedance.cloudplay.gamesdk.api.scene.HighlightScene.PublishResultCode;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightSceneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Written by the listener. publish() clears it first so the await sees only the current call's
     * result.
     */
    private final AtomicReference<PublishResultCode> result = new AtomicReference<>();
    private OpenPlatformServer server;
    private String cover;
    private String video;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the rules script is built, because the script embeds
        // its host as the storage end point.
        server = CloudPod.start("{}");
        server.setScript(rules(true));
        cover = folder.newFile("cover.png").getPath();
        // The contents are fixed strings so the uploaded objects can be compared byte for byte.
        Files.write(new File(cover).toPath(), "png-bytes".getBytes());
        video = folder.newFile("clip.mp4").getPath();
        Files.write(new File(video).toPath(), "mp4-bytes".getBytes());
    }

    private String rules(boolean on) throws Exception {
        // Points storage at the fake server itself. Uploaded objects then land in server.objects
        // under "/" + bucket + "/" + key, which is where the "/b/" prefix below comes from.
        JSONObject storage = new JSONObject().put("end_point", server.host()).put("bucket", "b")
                .put("access_key_id", "ak").put("secret_access_key", "sk").put("session_token", "st").put("region", "r");
        JSONObject rules = new JSONObject().put("switch", on).put("storage", storage)
                .put("picture_rules", new JSONObject().put("max_count", 9).put("formats", new JSONArray().put("png")))
                .put("video_rules", new JSONObject().put("max_count", 1).put("formats", new JSONArray().put("mp4")));
        return new JSONObject().put("http", new JSONObject().put("/open/highlight/rules/get", rules)).toString();
    }

    private PublishResultCode publish(String coverPath) {
        result.set(null);
        HighlightScene scene = ByteCloudGameSdk.inst().getScene(HighlightScene.class);
        scene.setSceneListener((HighlightScene.SceneListener) result::set);
        HighlightScene.HighlightTextInfo text = new HighlightScene.HighlightTextInfo();
        text.title = "Best run";
        // The second argument is null and the video is always the setUp clip, so only the cover
        // path varies between calls.
        scene.publishHighlight(coverPath, null, new String[]{video}, text, new HighlightScene.HighlightAnchor());
        CloudPod.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void publishUploadsTheFilesAndPostsTheirKeys() throws Exception {
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));

        assertEquals(PublishResultCode.SUCCESS, publish(cover));
        JSONObject posted = new JSONObject(server.takeRequest("/open/highlight/publish", 5000).getBody().readUtf8());
        assertEquals(CloudPod.TOKEN, posted.getString("token"));
        JSONObject info = posted.getJSONObject("info");
        // Checks the posted directory path against its expected prefix. Uploaded keys must sit
        // under that path, as the picture key check below shows.
        assertTrue(info.getString("directory_path").startsWith("ad/log-1/"));
        assertEquals("Best run", info.getJSONObject("extra").getJSONObject("text_info").getString("title"));
        String pictureKey = info.getJSONArray("picture_files").getString(0);
        String videoKey = info.getJSONArray("video_files").getString(0);
        assertTrue(pictureKey.startsWith(info.getString("directory_path") + "/"));
        assertArrayEquals("png-bytes".getBytes(), server.objects.get("/b/" + pictureKey));
        assertArrayEquals("mp4-bytes".getBytes(), server.objects.get("/b/" + videoKey));
    }

    @Test
    public void switchOffMissingCoverAndNoTokenAreReported() throws Exception {
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        server.setScript(rules(false));
        // With the switch off, publishing is refused with NO_PUBLISH_TIMES. The rules are switched
        // back on before the missing-cover case so that only the path differs.
        assertEquals(PublishResultCode.NO_PUBLISH_TIMES, publish(cover));
        server.setScript(rules(true));
        assertEquals(PublishResultCode.RULES_CHECK_FAIL, publish(cover + ".missing"));

        CloudPod.writePod(CloudPod.openInfo().put("token", ""), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        // initCloud still succeeds with an empty token, and the refusal only comes at publish
        // time. No publish request may then be recorded within 200 ms.
        assertEquals(PublishResultCode.NO_AUTH, publish(cover));
        assertNull(server.takeRequest("/open/highlight/publish", 200));
    }
}
