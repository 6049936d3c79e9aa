/*
 * Shows what the SDK answers in a cloud pod. onCreate makes a TextView inside a ScrollView the
 * whole screen and starts SDK init, and play runs only once init succeeds. play sets a listener on
 * each of the account, ad, pay and push scenes before firing that scene's one request. Every
 * listener turns its Result into a line through describe and passes it to show, which logs the
 * line, adds it to results and appends it on the UI thread. Only the push answer triggers
 * exitCloud, so the exit line always comes after the push line.
 */
package com.bytedance.cloudplay.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.DownloadRequest;
import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;
import com.bytedance.cloudplay.gamesdk.api.scene.AccountScene;
import com.bytedance.cloudplay.gamesdk.api.scene.AdScene;
import com.bytedance.cloudplay.gamesdk.api.scene.PayScene;
import com.bytedance.cloudplay.gamesdk.api.scene.PushScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A game that uses the SDK in a cloud pod: it initialises the SDK, then logs in, shows an ad, pays
 * for an order, pushes a download and, once that is done, leaves the cloud, writing each result it
 * gets to the screen and the log.
 */
public class GameActivity extends Activity {
    private static final String TAG = "ExampleGame";

    /**
     * Public and synchronized so a test thread can read it while SDK callbacks add to it;
     * iterating it still needs a lock on the list itself.
     */
    public final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private TextView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(screen);
        setContentView(scroll);

        // If init fails, play never runs and the init line is the only one shown.
        ByteCloudGameSdk.inst().init(this, "room-1", "example-sdk-key", result -> {
            show("init: " + describe(result));
            if (result.isSuccess()) {
                play();
            }
        });
    }

    private void play() {
        ByteCloudGameSdk sdk = ByteCloudGameSdk.inst();

        AccountScene account = sdk.getScene(AccountScene.class);
        // The listener is set before the request so the scene has somewhere to answer.
        account.setSceneListener(new AccountScene.SceneListener() {
            @Override
            public void onCheckTokenResult(Result result, String token) {
                show("login: " + describe(result) + " token=" + token);
            }
        });
        account.requestAuthToken();

        AdScene ad = sdk.getScene(AdScene.class);
        ad.setSceneListener(new AdScene.AdListener() {
            @Override
            public void onRequestAdResult(Result result, Map<String, Object> extra) {
                show("ad request: " + describe(result) + " extra=" + extra);
            }

            @Override
            public void onWatchAdResult(Result result, Map<String, Object> extra) {
                show("ad watched: " + describe(result));
            }
        });
        ad.requestAd(Collections.<String, Object>singletonMap("reward", "100 coins"));

        PayScene pay = sdk.getScene(PayScene.class);
        pay.setSceneListener(new PayScene.SceneListener() {
            @Override
            public void onSendPayOrderResult(Result result, String orderId) {
                show("pay: " + describe(result) + " order=" + orderId);
            }

            @Override
            public void onClientPayResult(Result result, String orderId) {
                show("client pay: " + describe(result) + " order=" + orderId);
            }
        });
        pay.sendPayOrder(new PayOrder("order-1", 600, "goods-1", "100 coins"));

        PushScene push = sdk.getScene(PushScene.class);
        push.setSceneListener(new PushScene.SceneListener() {
            @Override
            public void onSendDownloadRequestResult(Result result, DownloadRequest request) {
                // The null check keeps a missing request from throwing here; null is printed
                // instead.
                show("push: " + describe(result) + " url=" + (request == null ? null : request.getUrl()));
                // Leaving the cloud waits on the push answer only, not on the other scenes.
                ByteCloudGameSdk.inst().exitCloud(exit -> show("exit: " + describe(exit)));
            }
        });
        DownloadRequest request = new DownloadRequest();
        request.setUrl("https://example.invalid/game.apk");
        push.push(request);
    }

    private static String describe(Result result) {
        // For example, code 0 with message ok gives "0 ok".
        return result.code + " " + result.message;
    }

    private void show(final String line) {
        Log.i(TAG, line);
        results.add(line);
        // A TextView may only be touched on the main thread, and SDK callbacks need not run there.
        runOnUiThread(() -> screen.append(line + "\n"));
    }
}
