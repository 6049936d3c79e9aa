/*
 * AspectJ aspect that lets a mock mode replace scene calls and capture scene listeners. A single
 * instance is made in the static initializer and handed out by aspectOf. onSceneTrigger wraps
 * every void method of types in the api.scene package. When mocking is on and a SCENE @Mock is
 * found on the matching interface method, it hands the named MockScene to MockTool instead of
 * running the real method. onSetListener runs before each setSceneListener on a Scene subtype and
 * registers the listener's CALLBACK-annotated methods with MockHelper, so mock cases can later
 * invoke them by name.
 */
package com.bytedance.cloudplay.gamesdk.impl.mock;

import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.bytedance.cloudplay.gamesdk.impl.utils.HostUtils;
import com.bytedance.cloudplay.gamesdk.mock.Mock;
import com.bytedance.cloudplay.gamesdk.mock.MockCaseManager;
import com.bytedance.cloudplay.gamesdk.mock.MockHelper;
import com.bytedance.cloudplay.gamesdk.mock.MockScene;
import com.bytedance.cloudplay.gamesdk.mock.MockTool;
import com.bytedance.cloudplay.gamesdk.mock.MockType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class MockAdvice {
    private static final String TAG = "MockAdvice";
    /**
     * Holds any throwable from creating the singleton, so aspectOf can report it as the cause.
     */
    private static Throwable initFailureCause;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static MockAdvice perSingletonInstance;

    /**
     * Called once from the static block; a failure here is caught there and leaves
     * perSingletonInstance null instead of failing class initialization.
     */
    private static void postClinit() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f7ecc0cb762f07acb5bc5e0eedab334d") != null) {
            return;
        }
        perSingletonInstance = new MockAdvice();
    }

    static {
        try {
            postClinit();
        } catch (Throwable cause) {
            initFailureCause = cause;
        }
    }

    /**
     * Returns the single aspect instance. It throws NoAspectBoundException, carrying
     * initFailureCause, when the static initializer could not create that instance.
     */
    public static MockAdvice aspectOf() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "9cbc69a5ad96bced44623908894192b4");
        if (proxyResult != null) {
            return (MockAdvice) proxyResult.result;
        }
        if (perSingletonInstance == null) {
            throw new NoAspectBoundException("com.bytedance.cloudplay.gamesdk.impl.mock.MockAdvice", initFailureCause);
        }
        return perSingletonInstance;
    }

    public static String ajc$inlineAccessFieldGet$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$com_bytedance_cloudplay_gamesdk_impl_mock_MockAdvice$TAG() {
        return TAG;
    }

    public static boolean hasAspect() {
        return perSingletonInstance != null;
    }

    /**
     * Matches execution of any void method, with any parameters, in any type directly inside the
     * api.scene package.
     */
    @Pointcut("execution(void com.bytedance.cloudplay.gamesdk.api.scene.*.*(..))")
    public void onSceneTriggerPointcut() {
    }

    @Around("onSceneTriggerPointcut()")
    public void onSceneTrigger(ProceedingJoinPoint joinPoint) throws Throwable {
        if (PatchProxy.proxy(new Object[]{joinPoint}, this, changeQuickRedirect, false, "50ac2a4ad5e659328bd5d442368dba9b") != null) {
            return;
        }
        ProceedingJoinPoint wrappedJoinPoint = (ProceedingJoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, ProceedingJoinPoint.class, "jaldalix.plugin.cloudgame");
        // When mocking is off or HostUtils.isMoMoYu() is true, no lookup runs and the original
        // method proceeds normally.
        if (MockTool.inst().isMockEnable() && !HostUtils.isMoMoYu()) {
            try {
                Signature signature = wrappedJoinPoint.getSignature();
                if (ZeusTransformUtils.instanceOf(signature, MethodSignature.class)) {
                    MethodSignature methodSignature = (MethodSignature) ZeusTransformUtils.preCheckCast(signature, MethodSignature.class, "jaldalix.plugin.cloudgame");
                    Method method = methodSignature.getMethod();
                    // Only interfaces declared directly by the target's class are searched. The
                    // annotation is read from the interface method with the same name and
                    // parameter types, not from the implementation. Interfaces lacking that method
                    // throw NoSuchMethodException, which is skipped.
                    for (Class<?> iface : wrappedJoinPoint.getTarget().getClass().getInterfaces()) {
                        try {
                            Mock mock = (Mock) ZeusTransformUtils.preCheckCast(iface.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                            if (mock != null && mock.type() == MockType.SCENE && MockTool.inst().isMockEnable()) {
                                DebugTool.d(TAG, "mock " + wrappedJoinPoint.getSignature().getName());
                                String name = mock.name();
                                MockScene mockScene = MockCaseManager.inst().getMockScene(name);
                                // A SCENE @Mock whose name has no registered scene still returns
                                // without proceed, so the real method is skipped and only an error
                                // is logged.
                                if (mockScene == null) {
                                    DebugTool.e(TAG, "mock fail, mock scene cases is null");
                                    return;
                                }
                                // The scene is given to MockTool and expand is called, then the
                                // return skips wrappedJoinPoint.proceed(), so the real scene
                                // method does not run for a mocked call.
                                MockTool.inst().setMockScene(mockScene);
                                MockTool.inst().expand();
                                return;
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                }
            } catch (Throwable e) {
                // Any other failure during lookup is logged and falls through to proceed, so a
                // mocking error does not block the real call.
                DebugTool.e(TAG, "mock fail", e);
            }
        }
        wrappedJoinPoint.proceed();
    }

    /**
     * Scene+ matches Scene and all of its subtypes, so every implementation of setSceneListener is
     * covered.
     */
    @Pointcut("execution(void com.bytedance.cloudplay.gamesdk.api.scene.Scene+.setSceneListener(..))")
    public void onSetListenerPointcut() {
    }

    @Before("onSetListenerPointcut()")
    public void onSetListener(JoinPoint joinPoint) {
        if (PatchProxy.proxy(new Object[]{joinPoint}, this, changeQuickRedirect, false, "bb40a001b4fec05fe8af6924f1b7ea99") != null) {
            return;
        }
        JoinPoint wrappedJoinPoint = (JoinPoint) ZeusTransformUtils.wrapperContextForParams(joinPoint, JoinPoint.class, "jaldalix.plugin.cloudgame");
        try {
            // The first argument is taken as the listener. A null listener or a call with no
            // arguments throws, which the outer catch only logs. Because this is before advice,
            // the real setSceneListener still runs either way.
            Object listener = wrappedJoinPoint.getArgs()[0];
            for (Method method : listener.getClass().getDeclaredMethods()) {
                // The declaring class here is the listener's own class, so each declared method is
                // checked against each interface that class implements directly.
                for (Class<?> iface : method.getDeclaringClass().getInterfaces()) {
                    try {
                        Mock mock = (Mock) ZeusTransformUtils.preCheckCast(iface.getMethod(method.getName(), method.getParameterTypes()).getAnnotation(Mock.class), Mock.class, "jaldalix.plugin.cloudgame");
                        if (mock != null && mock.type() == MockType.CALLBACK) {
                            // Each CALLBACK match is registered under the annotation's name
                            // together with the listener instance and the implementing Method,
                            // which MockHelper uses to call it later.
                            MockHelper.inst().registerCallback(mock.name(), listener, method);
                        }
                    } catch (NoSuchMethodException e) {
                    }
                }
            }
        } catch (Throwable e) {
            DebugTool.e(TAG, "mock fail", e);
        }
    }
}
