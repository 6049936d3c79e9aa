package com.bytedance.cloudplay.gamesdk.impl.scene;

import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Hands MockAdvice the join points that woven scene code would: a new listener passes through
 * onSetListener, and a scene call through onSceneTrigger, which runs it unless a mock case
 * replaces it.
 */
final class SceneAdvice {

    private SceneAdvice() {
    }

    /**
     * MockAdvice registers the listener's mock callbacks; the scene keeps the listener itself.
     */
    static void onSetListener(Scene<?> scene, Scene.Listener listener) {
        JoinPoint.StaticPart part = staticPart(scene, "setSceneListener",
                "com.bytedance.cloudplay.gamesdk.api.scene.Scene$Listener");
        MockAdvice.aspectOf().onSetListener(Factory.makeJP(part, scene, scene, listener));
    }

    /**
     * Runs realCall, the scene's method named method, unless mocking replaces it. paramType names
     * the method's one parameter, whose value is arg, or is "" when it has none.
     */
    static void onSceneTrigger(Scene<?> scene, String method, String paramType, Object arg, final Runnable realCall) {
        JoinPoint.StaticPart part = staticPart(scene, method, paramType);
        ProceedingJoinPoint joinPoint = (ProceedingJoinPoint) (paramType.isEmpty()
                ? Factory.makeJP(part, scene, scene) : Factory.makeJP(part, scene, scene, arg));
        joinPoint.set$AroundClosure(new AroundClosure() {
            @Override
            public Object run(Object[] args) {
                realCall.run();
                return null;
            }
        });
        try {
            MockAdvice.aspectOf().onSceneTrigger(joinPoint);
        } catch (Throwable e) {
            LogUtils.e(scene.getSceneName(), method + " fail", e);
        }
    }

    private static JoinPoint.StaticPart staticPart(Scene<?> scene, String method, String paramType) {
        Class<?> type = scene.getClass();
        Factory factory = new Factory(type.getSimpleName() + ".java", type);
        return factory.makeSJP("method-execution", factory.makeMethodSig("1", method, type.getName(), paramType,
                paramType.isEmpty() ? "" : "arg", "", "void"), 0);
    }
}
