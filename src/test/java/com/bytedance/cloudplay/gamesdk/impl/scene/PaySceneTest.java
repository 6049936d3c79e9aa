/*
 * Tests the pay scene. start() brings up the fake cloud and a ready SDK, then registers a listener
 * that logs each callback as "send code orderId" or "client code orderId". pay() sends an order,
 * answers the confirmation dialog Robolectric captured, and waits for a new line. The tests check
 * the signed order body posted to the create endpoint, and the codes for an accepted, declined or
 * empty order and for a pushed client result. They also check the dialog or toast shown for
 * refused orders, and how pushed ID cards set the shared adult flag that decides whether a payment
 * is logged as a minor's.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.bytedance.cloudplay.gamesdk.CloudPod;
import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;
import com.bytedance.cloudplay.gamesdk.api.scene.PayScene;
import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.impl.dialog.view.LinkTextView;
import com.bytedance.cloudplay.gamesdk.impl.utils.SignatureUtils;

import jaldalix.optional.cloudgame.server.OpenPlatformServer;
import jaldalix.plugin.cloudgame.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaySceneTest {
    private static final String CREATE = "/open/api/v1/pay/order/create";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the listener heard, as "send|client code orderId". */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile for the same reason. It keeps the whole Result so the message text can be checked
     * too.
     */
    private volatile Result lastResult;

    private PayScene start(String script) throws Exception {
        CloudPod.start(script);
        CloudPod.writePod(CloudPod.openInfo(), null);
        assertEquals(Result.SUCCESS, CloudPod.initCloud(activity));
        PayScene scene = ByteCloudGameSdk.inst().getScene(PayScene.class);
        scene.setSceneListener(new PayScene.SceneListener() {
            @Override
            public void onSendPayOrderResult(Result result, String orderId) {
                add("send " + result.code + " " + orderId, result);
            }

            @Override
            public void onClientPayResult(Result result, String orderId) {
                add("client " + result.code + " " + orderId, result);
            }
        });
        return scene;
    }

    private void add(String line, Result result) {
        lastResult = result;
        heard.add(line);
    }

    private String last() {
        synchronized (heard) {
            return heard.isEmpty() ? null : heard.get(heard.size() - 1);
        }
    }

    /** Sends the order and answers the pay dialog with the button; returns what the listener heard. */
    private String pay(PayScene scene, PayOrder order, int button) {
        // The size is taken before sending, so the await only passes on a line this call produced.
        int before = heard.size();
        scene.sendPayOrder(order);
        // The most recent dialog must be showing, so the test fails if sendPayOrder showed none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        CloudPod.await(() -> heard.size() > before);
        return last();
    }

    @Test
    public void payPostsTheSignedOrderAndReportsEachAnswer() throws Exception {
        PayScene scene = start("{}");
        OpenPlatformServer server = CloudPod.server;

        assertEquals("send 0 order-1", pay(scene, new PayOrder("order-1", 600, "goods-1", "Gems"), AlertDialog.BUTTON_POSITIVE));
        JSONObject body = new JSONObject(server.takeRequest(CREATE, 5000).getBody().readUtf8());
        assertEquals("order-1", body.getString("order_id"));
        assertEquals(600, body.getLong("order_amount"));
        assertEquals(CloudPod.TOKEN, body.getString("token"));
        // sign is taken out of the body before the map is rebuilt, so the signature is recomputed
        // over only the other fields.
        String sign = (String) body.remove("sign");
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON null values enter the map as Java null rather than JSONObject.NULL.
            params.put(key, body.isNull(key) ? null : body.get(key));
        }
        // The posted sign must equal the signature genParamsSignature computes over the remaining
        // fields.
        assertEquals(SignatureUtils.genParamsSignature("", params), sign);

        // Declining the dialog must report code 2 with the order id.
        assertEquals("send 2 order-2", pay(scene, new PayOrder("order-2", 1, "goods-1", "Gems"), AlertDialog.BUTTON_NEGATIVE));
        // An empty order id is refused without a dialog. last() is read without waiting, so the
        // refusal must be reported before sendPayOrder returns, with nothing after the space.
        scene.sendPayOrder(new PayOrder(""));
        assertEquals("send 11001 ", last());

        // A pushed local_pay_result must reach onClientPayResult with its code and order id.
        server.push("local_pay_result", new JSONObject().put("code", 0).put("message", "paid").put("order_id", "order-1"), null);
        CloudPod.await(() -> last().startsWith("client"));
        assertEquals("client 0 order-1", last());
    }

    @Test
    public void refusedPaymentsShowTheAddictionDialogOrAToast() throws Exception {
        // The create endpoint is scripted to fail with a message. That message must reach the
        // listener's Result and the dialog that follows, whose view is a LinkTextView holding the
        // same text.
        PayScene scene = start("{\"body\":{\"" + CREATE + "\":{\"code\":150010,\"message\":\"Too late to pay\"}}}");
        assertEquals("send 150010 order-1", pay(scene, new PayOrder("order-1", 600, "goods-1", "Gems"), AlertDialog.BUTTON_POSITIVE));
        assertEquals("Too late to pay", lastResult.message);
        AlertDialog addiction = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(addiction.isShowing());
        assertEquals("Too late to pay", ((LinkTextView) shadowOf(addiction).getView()).getText().toString());

        // A different failure code must show a custom toast instead, whose text is read from its
        // toast_msg view.
        CloudPod.server.setScript("{\"body\":{\"" + CREATE + "\":{\"code\":100032,\"message\":\"no\"}}}");
        assertEquals("send 100032 order-2", pay(scene, new PayOrder("order-2", 600, "goods-1", "Gems"), AlertDialog.BUTTON_POSITIVE));
        CloudPod.await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("暂不支持支付", toast.getText().toString());
    }

    @Test
    public void aPushedIdCardTellsAdultsFromMinorsWhosePaymentsAreRecorded() throws Exception {
        PayScene scene = start("{}");
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        DebugTool.logger.setObserver(new CloudPod.Recorder(logged));
        // adult is static state. It is set to true first so that waiting for false after the first
        // push proves the push was handled. The finally block restores both it and the logger
        // observer.
        RealNameVerifyScene.adult = true;
        try {
            // The birth date is 1 January of the year ten years ago, so the holder is ten. The
            // declined order must add one game_sdk_minor_pay log line.
            pushIdCard("110101" + (Calendar.getInstance().get(Calendar.YEAR) - 10) + "01011234", false);
            pay(scene, new PayOrder("order-1", 600, "goods-1", "Gems"), AlertDialog.BUTTON_NEGATIVE);
            assertEquals(1, minorPays(logged));

            // A holder born in 1990 counts as an adult, and their order adds no further minor
            // line.
            pushIdCard("110101199001011234", true);
            pay(scene, new PayOrder("order-2", 600, "goods-1", "Gems"), AlertDialog.BUTTON_NEGATIVE);
            assertEquals(1, minorPays(logged));

            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the + 1. Both dates fall on the first of the
            // current month, so a holder born 18 years ago has already turned 18 and is an adult,
            // while one born 17 years ago is still a minor; this checks the boundary.
            String thisMonth = String.format("%02d", now.get(Calendar.MONTH) + 1) + "011234";
            pushIdCard("110101" + (now.get(Calendar.YEAR) - 17) + thisMonth, false);
            pushIdCard("110101" + (now.get(Calendar.YEAR) - 18) + thisMonth, true);
        } finally {
            DebugTool.logger.setObserver(null);
            RealNameVerifyScene.adult = true;
        }
    }

    private static void pushIdCard(String idCard, boolean adult) throws Exception {
        // Pushes local_real_name_result and waits until the static flag holds the expected value.
        CloudPod.server.push("local_real_name_result", new JSONObject().put("id_card", idCard), null);
        CloudPod.await(() -> RealNameVerifyScene.adult == adult);
    }

    private static long minorPays(List<String> logged) {
        synchronized (logged) {
            // Counts the recorded log lines with the minor-payment prefix. It holds the list's
            // lock because lines may be added from another thread.
            return logged.stream().filter(m -> m.startsWith("game_sdk_minor_pay ")).count();
        }
    }
}
