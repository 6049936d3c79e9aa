/*
 * Tests the push scene. push sends a cloud_download_app command carrying the request's download id
 * and params. The listener fires with SUCCESS once the client pushes local_received_download_app
 * carrying those params back. When the server's ack for the command carries a failing code
 * instead, the listener gets that code and message together with the request that failed.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.DownloadRequest;
import com.bytedance.cloudplay.gamesdk.api.scene.PushScene;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushSceneTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aPushIsReportedWhenTheClientReceivesItOrWithTheFailingAcksCode() throws Exception {
        OpenPlatformServer server = CloudPod.start("{}");
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        AtomicReference<Result> result = new AtomicReference<>();
        AtomicReference<DownloadRequest> reported = new AtomicReference<>();
        PushScene scene = ByteCloudGameSdk.inst().getScene(PushScene.class);
        // Keeps both the result and the reported request, so the test can check that the listener
        // names the right download.
        scene.setSceneListener((PushScene.SceneListener) (r, request) -> {
            reported.set(request);
            result.set(r);
        });

        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://apps.test/game.apk");
        scene.push(request);
        JSONObject sent = server.takeCmd("cloud_download_app", 5000).getJSONObject("extra");
        assertEquals(request.getDownloadId(), sent.getString("download_id"));
        // The receipt carries the params string exactly as it was sent. The listener must then
        // report the original request's id and URL.
        server.push("local_received_download_app", new JSONObject().put("params", sent.getString("params")), null);
        CloudPod.await(() -> result.get() != null);
        assertEquals(Result.SUCCESS, result.get());
        assertEquals(request.getDownloadId(), reported.get().getDownloadId());
        assertEquals(request.getUrl(), reported.get().getUrl());

        // From here on, every cloud_download_app is acked with a failing code and message.
        server.setScript("{\"ws\":{\"cloud_download_app\":{\"ack\":{\"code\":140010,\"message\":\"push fail\"}}}}");
        result.set(null);
        // This request has no URL set, and only its download id is compared.
        DownloadRequest failing = new DownloadRequest();
        scene.push(failing);
        CloudPod.await(() -> result.get() != null);
        assertEquals(140010, result.get().code);
        assertEquals("push fail", result.get().message);
        assertEquals(failing.getDownloadId(), reported.get().getDownloadId());
    }
}
