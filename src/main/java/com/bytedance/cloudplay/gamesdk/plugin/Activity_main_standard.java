/*
 * Declares a GenerateProxyActivity subclass that only reports the plugin package name and carries
 * the hot-patch redirect field.
 */
package com.bytedance.cloudplay.gamesdk.plugin;

import com.meituan.robust.ChangeQuickRedirect;
import com.volcengine.zeus.activity.GenerateProxyActivity;

public class Activity_main_standard extends GenerateProxyActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginPkgName() {
        return "com.bytedance.cloudplay.gamesdk.plugin";
    }
}
