package com.bytedance.cloudplay.gamesdk.api.scene;

/**
 * A feature area of the SDK, fetched with ByteCloudGameSdk.getScene and answering through its
 * listener.
 */
public interface Scene<L extends Scene.Listener> {
    String getSceneName();

    void setSceneListener(Scene.Listener listener);

    interface Listener {
    }

    interface CallBack<T> {
        void onResult(T result);
    }
}
