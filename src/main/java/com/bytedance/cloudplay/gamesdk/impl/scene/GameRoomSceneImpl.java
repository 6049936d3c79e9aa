package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.scene.GameRoomScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;

/**
 * Offers no calls yet: only its name and the game's listener.
 */
public class GameRoomSceneImpl implements GameRoomScene {

    private Scene.Listener mListener;

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        mListener = listener;
    }
}
