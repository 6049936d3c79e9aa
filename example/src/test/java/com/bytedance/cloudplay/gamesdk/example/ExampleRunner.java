package com.bytedance.cloudplay.gamesdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import jaldalix.optional.cloudgame.server.DeviceKeyStore;
import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the host and the device for the example game: a cloud pod made from stubs/example/pod.json,
 * the open-platform stand-in answering stubs/example/script.json, and the device key store. It taps
 * "Pay" when the pay dialog shows, and prints each result the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void runTheGame() throws Exception {
        OpenPlatformServer server = new OpenPlatformServer(
                new String(Files.readAllBytes(Paths.get("stubs/example/script.json")), StandardCharsets.UTF_8));
        server.start();
        File pod = File.createTempFile("example-pod", ".json");
        Files.copy(Paths.get("stubs/example/pod.json"), pod.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("cloudgame.pod", pod.getPath());
        System.setProperty("gamesdk.api.host", server.host());
        System.setProperty("gamesdk.ws.url", server.wsUrl());
        DeviceKeyStore.install();

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        boolean paid = false;
        long end = System.currentTimeMillis() + 20000;
        while (!hasResult(game, "exit:") || game.results.size() < 7) {
            assertTrue("the game did not finish: " + game.results, System.currentTimeMillis() < end);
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
        server.shutdown();
    }

    private static boolean hasResult(GameActivity game, String prefix) {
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
