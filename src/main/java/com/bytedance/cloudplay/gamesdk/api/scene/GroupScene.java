/*
 * Scene type whose SCENE_NAME, "GroupScene", is built by a static method.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

public interface GroupScene extends Scene<Scene.Listener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "GroupScene";
    }
}
