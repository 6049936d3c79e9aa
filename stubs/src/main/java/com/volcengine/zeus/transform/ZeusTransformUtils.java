// Stand-in for the plugin framework's bytecode helpers, for a process that runs the plugin's
// classes itself: each helper does the plain Android call, and wrappers hand back what they get.
package com.volcengine.zeus.transform;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ZeusTransformUtils {

    public static Object wrapperContextForParams(Object param, Class<?> type, String pluginPkg) {
        return param;
    }

    public static Context wrapperContext(Context context, String pluginPkg) {
        return context;
    }

    public static Object preCheckCast(Object object, Class<?> type, String pluginPkg) {
        return object;
    }

    public static boolean instanceOf(Object object, Class<?> type) {
        return type.isInstance(object);
    }

    /**
     * The id comes back as given; type and name are ignored.
     */
    public static int mapRes(int id, String type, String name) {
        return id;
    }

    public static Resources getResources(Context context, String pluginPkg) {
        return context.getResources();
    }

    public static int getIdentifier(Resources resources, String name, String type, String pkg, String pluginPkg) {
        return resources.getIdentifier(name, type, pkg);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup root, boolean attach, String pluginPkg) {
        return inflater.inflate(layout, root, attach);
    }

    public static View inflate(LayoutInflater inflater, int layout, ViewGroup root, String pluginPkg) {
        return inflater.inflate(layout, root);
    }

    /**
     * pluginPkg is ignored, so the name resolves through the loader of this class itself.
     */
    public static Class<?> forName(String name, String pluginPkg) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static void startActivity(Context context, Intent intent, String pluginPkg) {
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, String pluginPkg) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, String pluginPkg) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Activity getActivity(Fragment fragment, String pluginPkg) {
        return fragment.getActivity();
    }
}
