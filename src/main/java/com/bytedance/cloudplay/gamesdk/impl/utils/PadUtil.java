/*
 * Decides whether the device counts as a tablet, using either the configured screen size class or
 * the physical screen diagonal.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.getResources;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PadUtil {

    public static boolean isPad(Context context) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        //屏幕是否大于7英寸，默认是屏幕尺寸判断
        boolean isInchPad = false;
        // Size classes are ordered constants, so both LARGE and XLARGE pass this comparison.
        boolean isSizePad = (getResources(context, "jaldalix.plugin.cloudgame").getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Pixels divided by dots per inch give inches per side. For example, 1200 by 1920 pixels
        // at 240 dpi gives 5 and 8 inches, a diagonal of about 9.43, which counts as a pad.
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if(screenInches >= 7.0d){
            isInchPad = true;
        }
        // Passing either test alone is enough.
        return isInchPad || isSizePad;
    }
}
