/*
 * Declares the ad scene contract. requestAd starts a request, either bare or with an extra map,
 * and AdListener receives outcomes through separate callbacks for requesting and for watching an
 * ad. Each callback carries a Result and an extra map.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockParameter;
import com.bytedance.cloudplay.gamesdk.mock.MockType;

import java.util.Map;

public interface AdScene extends Scene<AdScene.AdListener> {
    /**
     * The static helper supplies the value, so the constant and begin$SCENE_NAME stay identical.
     */
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "AdScene";
    }

    @Mock(type = MockType.SCENE, name = "ad")
    void requestAd();

    /**
     * Both overloads carry the same mock name "ad", so a mock keyed by that name cannot tell them
     * apart.
     */
    @Mock(type = MockType.SCENE, name = "ad")
    void requestAd(Map<String, Object> extra);

    public interface AdListener extends Scene.Listener {
        @Mock(type = MockType.CALLBACK, name = "ad.onRequestAdResult")
        void onRequestAdResult(@MockParameter(name = "result") Result result,
                               @MockParameter(name = "extra") Map<String, Object> extra);

        @Mock(type = MockType.CALLBACK, name = "ad.onWatchAdResult")
        void onWatchAdResult(@MockParameter(name = "result") Result result,
                             @MockParameter(name = "extra") Map<String, Object> extra);
    }
}
