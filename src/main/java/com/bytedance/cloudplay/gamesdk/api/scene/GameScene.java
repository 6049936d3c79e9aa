/*
 * Scene named "GameScene"; its exitCloud is where ByteCloudGameSdkImpl.exitCloud forwards the call
 * and its callback.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.bytedance.cloudplay.gamesdk.api.base.Result;

public interface GameScene extends Scene<Scene.Listener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "GameScene";
    }

    void exitCloud(Scene.CallBack<Result> callBack);
}
