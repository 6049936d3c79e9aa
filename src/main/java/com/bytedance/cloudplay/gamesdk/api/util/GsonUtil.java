/*
 * Holds one shared Gson, built in a static block, and exposes toJson plus three fromJson forms
 * over it. The build path depends on a probe for GsonBuilder.setObjectToNumberStrategy. If the
 * method exists, it is invoked reflectively with ToNumberPolicy.LONG_OR_DOUBLE. If it does not, a
 * default Gson's factory list is patched to swap ObjectTypeAdapter.FACTORY for abmf.FACTORY. Each
 * public method consults PatchProxy first, and the fromJson forms print parse failures and return
 * null instead of throwing.
 */
package com.bytedance.cloudplay.gamesdk.api.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.stream.JsonReader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.abmf;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class GsonUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only the static block writes this field. On the factory-swap path it is assigned before any
     * reflection, so a later failure still leaves a default Gson. On the strategy path, a failure
     * before create() leaves it null.
     */
    private static Gson gson;

    static {
        try {
            Method objectToNumberStrategyMethod = getObjectToNumberStrategyMethod();
            Field field ;
            // A null method means the setter was not found or its lookup failed, and either case
            // selects the factory-swap path.
            if (objectToNumberStrategyMethod == null) {
                // 通过反射替换Gson内置的ObjectTypeAdapter工厂
                gson = new GsonBuilder().create();
                field = Gson.class.getDeclaredField("factories");
                field.setAccessible(true);
                Object factories = field.get(gson);

                // The factories value is expected to be an unmodifiable list view. Reading that
                // wrapper class's private list field reaches the backing list, so set() on it
                // changes the factories this gson instance uses.
                for (Class innerClazz : Collections.class.getDeclaredClasses()) {
                    if ("java.util.Collections$UnmodifiableList".equals(innerClazz.getName())) {
                        field = innerClazz.getDeclaredField("list");
                        field.setAccessible(true);
                        List list = (List) ZeusTransformUtils.preCheckCast(field.get(factories), List.class,
                                "jaldalix.plugin.cloudgame");
                        // If ObjectTypeAdapter.FACTORY is absent, indexOf returns -1 and set
                        // throws; the outer catch then prints the exception and gson keeps its
                        // default factories. Only the first occurrence is replaced.
                        list.set(list.indexOf(ObjectTypeAdapter.FACTORY), abmf.FACTORY);
                        // Stops after the first matching nested class, since only one class has
                        // that name.
                        break;
                    }
                }

            } else {
                //初始化处理LazilyParsedNumber
                GsonBuilder gsonBuilder = new GsonBuilder();
                // ToNumberPolicy is loaded by name rather than referenced, so this line needs the
                // class only at run time.
                Class toNumberPolicyClass = ZeusTransformUtils.forName("com.google.gson.ToNumberPolicy",
                        "jaldalix.plugin.cloudgame");
                field = toNumberPolicyClass.getField("LONG_OR_DOUBLE");//整数解析为Long，其余解析为Double
                objectToNumberStrategyMethod.setAccessible(true);
                // The policy constant is a static enum field, hence get(null). It is passed as the
                // single argument of the setter found by the probe.
                objectToNumberStrategyMethod.invoke(gsonBuilder, field.get(null));
                gson =  gsonBuilder.create();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up setObjectToNumberStrategy(ToNumberStrategy) with getDeclaredMethod. Any failure,
     * including a missing ToNumberStrategy class, is printed and gives null, which the static
     * block reads as the signal to use the factory swap.
     */
    private static Method getObjectToNumberStrategyMethod() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "b601069cdc0d5a1e4d2622e64ef540ab");
        if (result != null) {
            return (Method) result.result;
        }
        Method method = null;
        try {
            method = GsonBuilder.class.getDeclaredMethod("setObjectToNumberStrategy",
                    ZeusTransformUtils.forName("com.google.gson.ToNumberStrategy", "jaldalix.plugin.cloudgame"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Nothing is caught here, so a serialisation exception reaches the caller; gson itself must be
     * non-null.
     */
    public static String toJson(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, null, changeQuickRedirect, true,
                "fd48a496e989f35b333faf376a9bf631");
        if (result != null) {
            return (String) result.result;
        } else {
            return gson.toJson(object);
        }
    }

    /**
     * Only JsonSyntaxException becomes null here. Other runtime exceptions from gson propagate,
     * unlike in the stream and Type forms, which catch every Exception.
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonStr, clazz}, null, changeQuickRedirect, true,
                "6086691badef0e606012481664e8e989");
        if (result != null) {
            return (T) result.result;
        } else {
            try {
                return gson.fromJson(jsonStr, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static <T> T fromJson(InputStream inputStream, Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream, clazz}, null, changeQuickRedirect, true,
                "ac82eceb4ece299d33dcf11f3f7a618c");
        if (result != null) {
            return (T) result.result;
        } else {
            try {
                // The reader decodes with the platform default charset and is never closed here,
                // so closing the stream is left to the caller.
                JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
                // Class.cast rejects every value for a primitive class. For clazz int.class, wrap
                // gives Integer.class, so the boxed result casts without error.
                return Primitives.wrap(clazz).cast(gson.fromJson(jsonReader, (Type) clazz));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json, type}, null, changeQuickRedirect, true,
                "6628e60c5d076a1865e0ae89ce7b96e7");
        if (result != null) {
            return (T) result.result;
        } else {
            // The wrapped value, not the raw type argument, is what gson parses against.
            Type realType = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class,
                    "jaldalix.plugin.cloudgame");
            try {
                return gson.fromJson(json, realType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
