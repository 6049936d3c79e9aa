/*
 * Asks the user for the "draw over other apps" permission, reports the outcome to DebugTool, then
 * closes itself. launch builds the intent that carries the show-debug-widget flag. Both onCreate
 * variants and onNewIntent run the check. On API 23 and up, the check opens the overlay settings
 * screen for this package, and onActivityResult then reads Settings.canDrawOverlays. Below 23 it
 * reports granted at once and finishes. The flag is always read back from getIntent, so it follows
 * whichever intent is current.
 */
package com.bytedance.cloudplay.gamesdk.debug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.activity.GeneratePluginActivity;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class PermissionCheckActivity extends GeneratePluginActivity {

    private static final String KEY_PERMISSION = "permissons";
    private static final String KEY_SHOW_DEBUG_WIDGET = "show_debug_widget";
    public static ChangeQuickRedirect changeQuickRedirect;

    public String getPluginPkgName() {
        return "jaldalix.plugin.cloudgame";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each public method starts with this PatchProxy check; a non-null result means the call
        // was handled elsewhere and the body is skipped.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "87920fe2b3267af3cfd1c32f9219192d") != null) {
            return;
        }
        super.onCreate(savedInstanceState);
        checkSystemWindowPermissionIfNeed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState, persistentState}, this, changeQuickRedirect, false,
                "3db2184dcd9070c49f7a115c3fc7dbfa") != null) {
            return;
        }
        super.onCreate(savedInstanceState, persistentState);
        checkSystemWindowPermissionIfNeed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                "748de53772a8c22ddc6234927ff6b17e") != null) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent must come before the check, because the check and onActivityResult read the
        // show-widget flag from getIntent(); without it they would see the flag from the first
        // launch.
        setIntent(intent);
        checkSystemWindowPermissionIfNeed();
    }

    private void checkSystemWindowPermissionIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "898979a049bd4049741c41c402a21dd7") != null) {
            return;
        }
        // Overlay access became a user-granted setting only from API 23 (M), so the else branch
        // reports it as granted without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI opens the settings page for this app instead of the list of all
            // apps.
            intent.setData(Uri.parse("package:" + getPackageName()));
            // The request code must match the one checked in onActivityResult, or the outcome is
            // never reported.
            ZeusTransformUtils.startActivityForResult(this, intent, DebugTool.SYSTEM_WINDOW_REQUEST_CODE, "jaldalix.plugin.cloudgame");
        } else {
            // The flag defaults to false when the activity was started without the extra.
            boolean showWidget = getIntent().getBooleanExtra(KEY_SHOW_DEBUG_WIDGET, false);
            DebugTool.inst().onSystemWindowPermissionChecked(true, showWidget);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
                changeQuickRedirect, false, "c59cc16d42582f4079dab59ce0f0d291") != null) {
            return;
        }
        // resultCode is ignored because the grant is read from canDrawOverlays. A result with any
        // other request code skips the report but still reaches the finish posted below.
        if (requestCode == DebugTool.SYSTEM_WINDOW_REQUEST_CODE) {
            boolean showWidget = getIntent().getBooleanExtra(KEY_SHOW_DEBUG_WIDGET, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DebugTool.inst().onSystemWindowPermissionChecked(Settings.canDrawOverlays(this), showWidget);
            } else {
                // Reports true, matching the pre-M path in checkSystemWindowPermissionIfNeed.
                DebugTool.inst().onSystemWindowPermissionChecked(true, showWidget);
            }
        }
        // 投递到界面线程，稍后再关闭页面
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void launch(Context context, boolean showDebugWidget) {
        // A static method, so the target is null and the static flag is true; the boolean is
        // passed as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{context, new Byte(showDebugWidget ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, "355589ad36718eca67c9e23b180393a0") != null) {
            return;
        }
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        intent.putExtra(KEY_SHOW_DEBUG_WIDGET, showDebugWidget);
        // An Application context has no task of its own to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there; an Activity context keeps its current task.
        if (ZeusTransformUtils.instanceOf(context, Application.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ZeusTransformUtils.startActivity(context, intent, "jaldalix.plugin.cloudgame");
    }
}
