/*
 * Declares the payment scene contract. sendPayOrder submits a PayOrder, and SceneListener reports
 * back through two callbacks, one for sending the order and one for the client-side payment. Each
 * callback carries a Result and the order id.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.PayOrder;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockParameter;
import com.bytedance.cloudplay.gamesdk.mock.MockType;

public interface PayScene extends Scene<PayScene.SceneListener> {
    /**
     * The static helper supplies the value, so the constant and begin$SCENE_NAME always match.
     */
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "PayScene";
    }

    interface SceneListener extends Scene.Listener {
        /**
         * Both callbacks take the order id as a plain String, which is how a reply is matched to
         * the order that caused it.
         */
        @Mock(type = MockType.CALLBACK, name = "pay.onSendPayOrderResult")
        void onSendPayOrderResult(@MockParameter(name = "result") Result result,
                                  @MockParameter(name = "orderId") String orderId);

        @Mock(type = MockType.CALLBACK, name = "pay.onClientPayResult")
        void onClientPayResult(@MockParameter(name = "result") Result result,
                               @MockParameter(name = "orderId") String orderId);
    }

    @Mock(type = MockType.SCENE, name = "pay")
    void sendPayOrder(PayOrder payOrder);
}
