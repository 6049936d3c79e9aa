/*
 * Links pay orders to their outcomes. sendPayOrder passes the order to the extension function or
 * to the mock. callOnSendPayOrderResult and handlerPayAddiction are public entry points for order
 * results, the second also showing a dialog first. A pushed local_pay_result becomes
 * onClientPayResult with the order id it carries. Construction registers the instance with the
 * channel manager; it accepts only that one instruction and ignores acks. All results go to the
 * single listener field and are only logged while it is null.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;
import com.bytedance.cloudplay.gamesdk.api.scene.PayScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.dialog.view.LinkTextView;
import com.bytedance.cloudplay.gamesdk.impl.utils.AppLifecycle;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil;
import com.bytedance.cloudplay.gamesdk.impl.ws.Ack;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelCmd;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelListener;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelManager;
import com.bytedance.cloudplay.gamesdk.impl.ws.WsChannelRouter;
import com.bytedance.common.wschannel.event.ConnectionState;

import java.util.Collections;
import java.util.List;

/**
 * Sends pay orders through the pay dialog (CloudExtension) and reports each order's outcome, and
 * the player's own payment result pushed from the client, to the scene listener.
 */
public class PaySceneImpl implements PayScene, WsChannelListener {
    public final String TAG = "PayScene";
    private static final String INST_LOCAL_PAY_RESULT = "local_pay_result";

    private PayScene.SceneListener mListener;

    public PaySceneImpl() {
        WsChannelManager.inst().registerWsChannelListener(this);
    }

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        // The cast throws ClassCastException for a listener that is not a PayScene.SceneListener,
        // after SceneAdvice has already received it.
        mListener = (PayScene.SceneListener) listener;
    }

    /**
     * With mocking on, the mock widget opens on the pay cases instead of the pay dialog.
     */
    @Override
    public void sendPayOrder(PayOrder payOrder) {
        // The fully qualified PayOrder type name and the order describe this call to SceneAdvice;
        // the lambda captures the order for the real call.
        SceneAdvice.onSceneTrigger(this, "sendPayOrder", "com.bytedance.cloudplay.gamesdk.api.model.PayOrder", payOrder,
                () -> ReflectUtil.Companion.callExtensionFunctionInEnv(this, "sendPayOrder", payOrder));
    }

    public void callOnSendPayOrderResult(Result result, PayOrder order) {
        LogUtils.i(TAG, "onSendPayOrderResult:" + result);
        if (mListener != null) {
            // The listener gets only the order id, or null when no order was given.
            mListener.onSendPayOrderResult(result, order != null ? order.getOrderId() : null);
        } else {
            LogUtils.w(TAG, "onSendPayOrderResult: Scene Listener is null");
        }
    }

    /**
     * The server refused the payment for play-time limits (150010): its message, which may hold
     * links, is shown on the current activity and the refusal is reported as it came.
     */
    public void handlerPayAddiction(int code, String message, PayOrder order) {
        // This builds views and shows a dialog, so it has to run on the main thread. Without a top
        // activity the dialog is skipped, but the result below is still reported.
        final Activity activity = AppLifecycle.getTopActivity();
        if (activity != null) {
            LinkTextView textView = new LinkTextView(activity);
            // A null message shows empty text. Each link click opens its url with ACTION_VIEW from
            // the same activity.
            textView.setLinkText(message == null ? "" : message, new LinkTextView.LinkClickListener() {
                @Override
                public void onLinkClick(View view, String url) {
                    try {
                        // Any failure, such as no app handling the url, is caught and logged, so a
                        // link click never crashes the game.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        LogUtils.e(TAG, "open link fail: " + url, e);
                    }
                }
            });
            // The OK button has no click listener, so it only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setView(textView)
                    .setPositiveButton("OK", null)
                    .show();
        } else {
            LogUtils.w(TAG, "handlerPayAddiction: no activity to show the dialog");
        }
        // The refusal is reported as soon as the dialog is shown, without waiting for the player
        // to close it; the code and message pass through unchanged.
        callOnSendPayOrderResult(Result.create(code, message), order);
    }

    @Override
    public List<String> listenEvents() {
        return Collections.singletonList(WsChannelRouter.Open.name);
    }

    /**
     * The client's own payment result, pushed with the order id it belongs to.
     */
    @Override
    public void onMessageReceiveCmd(WsChannelCmd cmd) {
        if (!INST_LOCAL_PAY_RESULT.equals(cmd.getInst())) {
            return;
        }
        // A missing code becomes -1, the message is passed as received, and a missing order_id
        // reaches the listener as null.
        Result result = Result.create((int) cmd.getExtraDouble("code", -1), cmd.getExtraString("message"));
        String orderId = cmd.getExtraString("order_id");
        LogUtils.i(TAG, "onClientPayResult:" + result + ", " + orderId);
        if (mListener != null) {
            mListener.onClientPayResult(result, orderId);
        } else {
            LogUtils.w(TAG, "onClientPayResult: Scene Listener is null");
        }
    }

    @Override
    public void onMessageReceiveAck(Ack ack) {
    }

    @Override
    public boolean replyAckBySelf(WsChannelCmd requestCmd) {
        return false;
    }

    @Override
    public void onWsChannelStateChange(ConnectionState previous, int errorCode, ConnectionState newState) {
        LogUtils.d(TAG, "call onWsChannelStateChange:" + previous + ", " + newState);
    }

    @Override
    public boolean wantReceiveInst(String inst) {
        return INST_LOCAL_PAY_RESULT.equals(inst);
    }
}
