/*
 * Declares the account scene contract. A caller asks for a token through requestAuthToken, and the
 * outcome comes back on SceneListener. The three-argument onCheckTokenResult passes extra through
 * ZeusTransformUtils and then forwards only result and token to the two-argument form, which does
 * nothing unless it is overridden.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockParameter;
import com.bytedance.cloudplay.gamesdk.mock.MockType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * The scene's type argument is the base Scene.Listener, not its own SceneListener, unlike the
 * other scenes here.
 */
public interface AccountScene extends Scene<Scene.Listener> {

    /**
     * Filled by calling the static helper, so the constant and begin$SCENE_NAME give the same
     * literal.
     */
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "AccountScene";
    }

    @Mock(type = MockType.SCENE, name = "login")
    void requestAuthToken();

    interface SceneListener extends Scene.Listener {
        @Mock(type = MockType.CALLBACK, name = "login.onCheckTokenResult")
        default void onCheckTokenResult(@MockParameter(name = "result") Result result,
                                         @MockParameter(name = "token") String token) {}

        default void onCheckTokenResult(Result result, String token, Map<String, ?> extra){
            // The wrapped value is not kept, and only result and token are passed on, so an
            // implementer that overrides just the two-argument form never sees extra.
            ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "jaldalix.plugin.cloudgame");
            this.onCheckTokenResult(result, token);
        }
    }

    interface TicketListener extends Scene.Listener {
        void onCheckTicketResult(Result result, String token);
    }
}
