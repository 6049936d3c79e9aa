/*
 * Reports whether a package is installed by asking the package manager for that app's icon.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PackageUtil {

    /**
     * An unknown package makes getApplicationIcon throw; the exception is caught, printed and
     * reported as false.
     */
    public static boolean isExist(Context context, String pkg) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(pkg);
            if (icon != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
