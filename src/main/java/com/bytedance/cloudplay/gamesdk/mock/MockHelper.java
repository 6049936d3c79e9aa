/*
 * Keeps a process-wide registry of callbacks by name, each stored as a target object plus a
 * reflective Method. registerCallback adds or replaces an entry, invokeCallback calls the stored
 * method reflectively with the given arguments, and getCallbackSignature reports the MockParameter
 * names declared on the matching interface method. All three share the static ConcurrentHashMap,
 * so a name must be registered before it can be invoked or described. Failures are logged through
 * DebugTool and turned into null or a shorter array rather than thrown.
 */
package com.bytedance.cloudplay.gamesdk.mock;

import com.bytedance.cloudplay.gamesdk.debug.DebugTool;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MockHelper {

    private static final String TAG = "MockHelper";
    // Robust hotfix hook: a non-null proxy result replaces the method body
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * ConcurrentHashMap rejects null keys, so a null callbackName throws NullPointerException on
     * put or get.
     */
    private static final Map<String, MockMethod> mockMethodMap = new ConcurrentHashMap<>();
    private static MockHelper sInstance;

    public static MockHelper inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "bd66f2ea98fc02485a7380e875e6fe76");
        if (result != null) {
            return (MockHelper) result.result;
        }
        if (sInstance == null) {
            synchronized (MockCaseManager.class) {
                if (sInstance == null) {
                    sInstance = new MockHelper();
                }
            }
        }
        return sInstance;
    }

    private MockHelper() {
    }

    public String[] getCallbackSignature(String callbackName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName}, this, changeQuickRedirect, false,
                "db31ae79fbdea0c01db39fd9a1f6e61a");
        if (result != null) {
            return (String[]) result.result;
        }
        // A missing or unannotated callback still yields an array, possibly empty, never null.
        List<String> signature = new ArrayList<>();
        // 获取回调对象
        MockMethod mockMethod = (MockMethod) ZeusTransformUtils.preCheckCast(mockMethodMap.get(callbackName),
                MockMethod.class, "jaldalix.plugin.cloudgame");
        if (mockMethod != null) {
            Method method = mockMethod.method;
            // 获取回调方法的父接口（回调接口）类型
            Class<?> declaringClass = method.getDeclaringClass();
            // Only interfaces implemented directly by the declaring class are searched, not those
            // of its superclasses.
            Class<?>[] interfaces = declaringClass.getInterfaces();
            for (Class<?> clazz : interfaces) {
                Method interfaceMethod = null;
                try {
                    // getMethod matches name and exact parameter types. An interface without that
                    // method throws, and the exception is swallowed so the loop moves on to the
                    // next interface.
                    interfaceMethod = clazz.getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    // ignore
                }
                if (interfaceMethod != null) {
                    // 获取回调参数签名
                    Annotation[][] annotations = interfaceMethod.getParameterAnnotations();
                    // Parameters are walked in declaration order, so names come out positionally.
                    // For (int code, String msg) with only code annotated, the result is ["code"],
                    // and the size check below logs an error.
                    for (Annotation[] paramAnnotations : annotations) {
                        for (Annotation annotation : paramAnnotations) {
                            if (ZeusTransformUtils.instanceOf(annotation, MockParameter.class)) {
                                MockParameter mockParameter = (MockParameter) ZeusTransformUtils.preCheckCast(annotation,
                                        MockParameter.class, "jaldalix.plugin.cloudgame");
                                signature.add(mockParameter.name());
                            }
                        }
                    }
                    // The list is shared across interfaces, so a second interface that declares
                    // the same method appends its names after the first one's. The partial result
                    // is still returned.
                    if (signature.size() != annotations.length) {
                        DebugTool.e(TAG, "get callback signature fail, can not find MockParameter annotation");
                    }
                }
            }
        } else {
            DebugTool.e(TAG, "get callback signature fail, can not find callback by name");
        }
        return signature.toArray(new String[0]);
    }

    public Object invokeCallback(String callbackName, Object... params) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callbackName, params}, this, changeQuickRedirect,
                false, "7c229a5d181ed01d86f28d69fa46fd80");
        if (result != null) {
            return result.result;
        }
        MockMethod mockMethod = (MockMethod) ZeusTransformUtils.preCheckCast(mockMethodMap.get(callbackName),
                MockMethod.class, "jaldalix.plugin.cloudgame");
        if (mockMethod != null) {
            try {
                Object instance = mockMethod.instance;
                Method method = mockMethod.method;

                // setAccessible lets non-public methods or classes be called. The argument count
                // and types must match the method, or invoke throws and the catch below returns
                // null.
                method.setAccessible(true);
                return method.invoke(instance, params);
            } catch (Throwable e) {
                DebugTool.e(TAG, "invoke callback fail", e);
                return null;
            }
        }
        DebugTool.e(TAG, "invoke callback fail, can not find callback by name");
        return null;
    }

    public void registerCallback(String callbackName, Object instance, Method method) {
        if (PatchProxy.proxy(new Object[]{callbackName, instance, method}, this, changeQuickRedirect, false,
                "23f486c2eb0abd43c7335b4944c71939") != null) {
            return;
        }
        DebugTool.d(TAG, "register callback " + callbackName);
        // A second registration under the same name replaces the first.
        mockMethodMap.put(callbackName, new MockMethod(instance, method));
    }

    /**
     * A plain pair holding the receiver and the method that invokeCallback combines. instance may
     * be null for a static method.
     */
    public static class MockMethod {
        public Object instance;
        public Method method;

        public MockMethod(Object instance, Method method) {
            this.instance = instance;
            this.method = method;
        }
    }
}
