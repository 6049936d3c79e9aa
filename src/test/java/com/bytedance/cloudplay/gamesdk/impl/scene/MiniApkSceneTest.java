/*
 * Tests the mini APK scene's RSA-protected data. saveData encrypts the bytes with the public key
 * written into the pod config and posts them, Base64-encoded, to /open/local_game/config/edit
 * together with the configured device id and package name. getData fetches
 * /open/local_game/config/get and decrypts login_info with the device key pair created through
 * SecUtil. It hands null to the callback when the server answers with an error or with no login
 * info. The rsa helper performs the other side of each exchange so the test can check both
 * directions.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.scene.MiniApkScene;
import com.bytedance.cloudplay.gamesdk.impl.utils.SecUtil;

import jaldalix.optional.cloudgame.server.DeviceKeyStore;
import jaldalix.optional.cloudgame.server.OpenPlatformServer;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiniApkSceneTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Uses RSA with PKCS#1 v1.5 padding, and mode picks encryption or decryption, so the SDK's
     * ciphertext and key must be compatible with this transformation.
     */
    private static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    @Test
    public void saveDataPostsItEncryptedForTheConfiguredKey() throws Exception {
        OpenPlatformServer server = CloudPod.start("{}");
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The second writePod argument supplies the Base64 public key and the device id and
        // package name that saveData is expected to send.
        CloudPod.writePod(CloudPod.openInfo(), new JSONObject()
                .put("public_key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                .put("mini_apk_did", "did-1").put("mini_apk_package_name", "com.game.mini"));
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));

        ByteCloudGameSdk.inst().getScene(MiniApkScene.class).saveData("login-state".getBytes());
        JSONObject posted = new JSONObject(server.takeRequest("/open/local_game/config/edit", 5000).getBody().readUtf8());
        assertEquals("did-1", posted.getString("device_id"));
        assertEquals("com.game.mini", posted.getString("package_name"));
        byte[] extra = Base64.decode(posted.getString("extra"), Base64.DEFAULT);
        // Decrypting with the private half shows the payload was encrypted for the configured
        // public key.
        assertArrayEquals("login-state".getBytes(), rsa(Cipher.DECRYPT_MODE, pair.getPrivate(), extra));
    }

    @Test
    public void getDataDecryptsTheLoginInfoWithTheDeviceKeyAndAnErrorOrNoInfoGivesNull() throws Exception {
        OpenPlatformServer server = CloudPod.start("{}");
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        // The device key store is installed before genKeyPair runs. The key pair that genKeyPair
        // creates supplies the public key that encrypts the scripted login info below.
        DeviceKeyStore.install();
        SecUtil.genKeyPair(activity);
        String loginInfo = Base64.encodeToString(rsa(Cipher.ENCRYPT_MODE, SecUtil.getPublicKey(), "saved".getBytes()),
                Base64.NO_WRAP);
        server.setScript(new JSONObject().put("http", new JSONObject()
                .put("/open/local_game/config/get", new JSONObject().put("login_info", loginInfo))).toString());
        MiniApkScene scene = ByteCloudGameSdk.inst().getScene(MiniApkScene.class);
        AtomicReference<byte[][]> data = new AtomicReference<>();
        // Wraps the result in a one-element array so that a null payload can be told apart from a
        // callback that has not run yet.
        scene.getData(bytes -> data.set(new byte[][]{bytes}));
        CloudPod.await(() -> data.get() != null);
        assertArrayEquals("saved".getBytes(), data.get()[0]);

        // A response carrying a non-zero code and a message must give null rather than any data.
        server.setScript("{\"body\":{\"/open/local_game/config/get\":{\"code\":150001,\"message\":\"no data\"}}}");
        data.set(null);
        scene.getData(bytes -> data.set(new byte[][]{bytes}));
        CloudPod.await(() -> data.get() != null);
        assertNull(data.get()[0]);

        // An empty script leaves login_info absent, which must also give null.
        server.setScript("{}");
        data.set(null);
        scene.getData(bytes -> data.set(new byte[][]{bytes}));
        CloudPod.await(() -> data.get() != null);
        assertNull(data.get()[0]);
    }
}
