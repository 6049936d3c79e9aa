/*
 * Tests the account scene's auth token flow against CloudPod. Inside a pod, a pushed auth result
 * is checked with check_token, stored and reported to the game's listener. Outside a pod, the mock
 * tool opens its widget with login cases instead of sending a request. listen registers a listener
 * that records each callback as "code message token", and the tests assert on that list.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.AccountScene;
import com.bytedance.cloudplay.gamesdk.impl.utils.SPUtils;
import com.bytedance.cloudplay.gamesdk.mock.MockStatic;
import com.bytedance.cloudplay.gamesdk.mock.MockTool;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSceneTest {
    /**
     * The first %s is the token pushed back as local_auth_result after cloud_auth; the second %s
     * appends further commands to the ws script, such as a failing check_token ack.
     */
    private static final String AUTH = "{\"ws\":{\"cloud_auth\":{\"push\":[{\"inst\":\"local_auth_result\","
            + "\"extra\":{\"code\":0,\"token\":\"%s\"}}]}%s}}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /** A game's listener, as a game writes it: it overrides the two-argument callback. */
    private AccountScene listen() {
        // Each call registers a new listener on the scene, and all of them append to the same
        // calls list.
        AccountScene scene = ByteCloudGameSdk.inst().getScene(AccountScene.class);
        scene.setSceneListener(new AccountScene.SceneListener() {
            @Override
            public void onCheckTokenResult(Result result, String token) {
                calls.add(result.code + " " + result.message + " " + token);
            }
        });
        return scene;
    }

    @Test
    public void pushedAuthResultIsCheckedStoredAndReported() throws Exception {
        OpenPlatformServer server = CloudPod.start(String.format(AUTH, "tok-2", ""));
        CloudPod.writePod(CloudPod.openInfo(), null);
        CloudPod.initCloud(activity);
        AccountScene scene = listen();
        scene.requestAuthToken();

        CloudPod.await(() -> calls.size() == 1);
        assertEquals("0 Success tok-2", calls.get(0));
        // A zero wait suffices because check_token was already received by the time the callback
        // fired.
        assertEquals("tok-2", server.takeCmd("check_token", 0).getJSONObject("comm_param").getString("token"));
        assertEquals("tok-2", ByteCloudGameSdk.inst().getSdkConfig().getToken());
        // The accepted token is also persisted in preferences.
        assertEquals("tok-2", SPUtils.getString("token", null));

        server.setScript(String.format(AUTH, "tok-3",
                ",\"check_token\":{\"ack\":{\"code\":4011,\"message\":\"token invalid\"}}"));
        scene.requestAuthToken();
        CloudPod.await(() -> calls.size() == 2);
        assertEquals("4011 token invalid tok-3", calls.get(1));
        // A failed check reports the new token with the error code, but the config keeps the last
        // accepted one.
        assertEquals("tok-2", ByteCloudGameSdk.inst().getSdkConfig().getToken());
    }

    @Test
    public void mockingOnOpensTheLoginCasesAndOffSendsTheRealRequest() throws Exception {
        OpenPlatformServer server = CloudPod.start("{}");
        // A missing pod file puts the SDK outside a pod, where the login request goes to the mock
        // tool.
        System.setProperty("cloudgame.pod", CloudPod.podFile.getPath() + ".missing");
        CloudPod.freshChannel();
        // The mock tool keeps its first context and widget for the class loader: start anew, as a process would.
        Field instance = MockTool.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Clearing the singleton makes the mock tool bind this test's context and build a new
        // widget.
        instance.set(null, null);
        ByteCloudGameSdk.inst().initEnv(activity, "k", null);
        listen().requestAuthToken();

        // The widget and its root are private, so they are reached by reflection to find the case
        // buttons.
        Field widget = MockTool.class.getDeclaredField("mockWidget");
        widget.setAccessible(true);
        Object mockWidget = widget.get(MockTool.inst());
        Field rootField = mockWidget.getClass().getDeclaredField("root");
        rootField.setAccessible(true);
        View root = (View) rootField.get(mockWidget);
        assertNotNull(find(root, "登录失败"));
        find(root, "登录成功").performClick();
        // Choosing the success case answers synchronously with the mock token and code 0.
        assertEquals("0 Success " + MockStatic.MOCK_TOKEN, calls.get(0));

        // Restarting resets the script and received commands and points the pod property back at
        // the pod file, so the next request goes to the server as cloud_auth.
        CloudPod.start("{}");
        CloudPod.writePod(CloudPod.openInfo(), null);
        CloudPod.initCloud(activity);
        listen().requestAuthToken();
        assertNotNull(server.takeCmd("cloud_auth", 5000));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; null when none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
