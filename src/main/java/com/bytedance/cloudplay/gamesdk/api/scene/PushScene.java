package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;
import com.bytedance.cloudplay.gamesdk.api.model.DownloadRequest;

public interface PushScene extends Scene<PushScene.SceneListener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "PushScene";
    }

    /**
     * Asks the player's side to download request's url; the outcome arrives through SceneListener.
     */
    void push(DownloadRequest request);

    interface SceneListener extends Scene.Listener {
        void onSendDownloadRequestResult(Result result, DownloadRequest request);
    }
}
