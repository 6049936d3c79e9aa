package com.bytedance.cloudplay.gamesdk.api.scene;

public interface RecordingScene extends Scene<Scene.Listener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "RecordingScene";
    }

    /**
     * A new recording session, not started yet.
     */
    Record createRecord();
}
