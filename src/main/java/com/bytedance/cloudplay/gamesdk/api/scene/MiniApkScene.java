package com.bytedance.cloudplay.gamesdk.api.scene;

public interface MiniApkScene extends Scene<Scene.Listener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "MiniApkScene";
    }

    /**
     * Delivers the data saved for this device, or nothing when there is none.
     */
    void getData(Scene.CallBack<byte[]> callBack);

    void saveData(byte[] data);
}
