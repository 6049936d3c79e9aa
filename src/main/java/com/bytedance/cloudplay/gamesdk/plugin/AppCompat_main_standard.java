/*
 * Declares a GenerateProxyAppCompatActivity subclass that only reports the plugin package name and
 * carries the hot-patch redirect field.
 */
package com.bytedance.cloudplay.gamesdk.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.volcengine.zeus.activity.GenerateProxyAppCompatActivity;

public class AppCompat_main_standard extends GenerateProxyAppCompatActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginPkgName() {
        return "com.bytedance.cloudplay.gamesdk.plugin";
    }
}
