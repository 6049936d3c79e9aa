package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.scene.GroupScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Offers no calls yet: only its name and the game's listener.
 */
public class GroupSceneImpl implements GroupScene {
    private static JoinPoint.StaticPart setSceneListenerJoinPoint;

    private Scene.Listener mListener;

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        MockAdvice.aspectOf().onSetListener(Factory.makeJP(setSceneListenerJoinPoint, this, this, listener));
        mListener = listener;
    }

    static {
        Factory factory = new Factory("GroupSceneImpl.java", GroupSceneImpl.class);
        setSceneListenerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSceneListener",
                "com.bytedance.cloudplay.gamesdk.impl.scene.GroupSceneImpl",
                "com.bytedance.cloudplay.gamesdk.api.scene.Scene$Listener", "listener", "", "void"), 24);
    }
}
