/*
 * Runs the overlay-permission round trip for MockTool. launch() starts it with an extra that says
 * whether the widget should be shown afterwards. On Android M and later, each create or new intent
 * opens the system overlay-permission settings screen for this package, and the result is handled
 * in onActivityResult. On older versions it reports the permission as granted at once and
 * finishes. Either way, the outcome goes to MockTool.inst().onSystemWindowPermissionChecked and
 * the activity then closes itself.
 */
package com.bytedance.cloudplay.gamesdk.mock;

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
    /**
     * Intent extra key for launch()'s showMockWidget flag. It is read back in
     * checkSystemWindowPermissionIfNeed and onActivityResult, and is false when absent.
     */
    private static final String KEY_SHOW_MOCK_WIDGET = "show_debug_widget";

    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "3ce14601eab0a17c10770d51685a3cf9") != null) {
            return;
        }
        // super.onCreate runs before the check, so the activity is set up before it starts the
        // settings screen.
        super.onCreate(savedInstanceState);
        checkSystemWindowPermissionIfNeed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState, persistentState}, this, changeQuickRedirect, false,
                "a11e857a85b03e85bc3469f5725e6fbe") != null) {
            return;
        }
        super.onCreate(savedInstanceState, persistentState);
        // The persistable-state creation path starts the same check, so either onCreate variant
        // begins the round trip.
        checkSystemWindowPermissionIfNeed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false,
                "d80d308f45777874f85015c851147422") != null) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent() calls read the show flag from
        // this launch rather than an earlier one.
        setIntent(intent);
        checkSystemWindowPermissionIfNeed();
    }

    private void checkSystemWindowPermissionIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "bf45af19578581d11e853b53f369a592") != null) {
            return;
        }
        // On M and later the outcome is known only when the settings screen returns, so reporting
        // is left to onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The package: URI points the settings screen at this app's own entry.
            intent.setData(Uri.parse("package:" + getPackageName()));
            // onActivityResult matches this request code to recognise the settings round trip.
            ZeusTransformUtils.startActivityForResult(this, intent, 56422, "jaldalix.plugin.cloudgame");
        } else {
            // Below M there is nothing to grant, so success is reported at once and the activity
            // closes.
            boolean showMockWidget = getIntent().getBooleanExtra(KEY_SHOW_MOCK_WIDGET, false);
            MockTool.inst().onSystemWindowPermissionChecked(true, showMockWidget);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this,
                changeQuickRedirect, false, "eb8eb9956b7d02c557d75541e200e12b") != null) {
            return;
        }
        // Only the overlay settings request is reported to MockTool. Any other request code goes
        // straight to finishing.
        if (requestCode == 56422) {
            boolean showMockWidget = getIntent().getBooleanExtra(KEY_SHOW_MOCK_WIDGET, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Permission is read again from Settings rather than taken from resultCode.
                // Example: the user enables the overlay, canDrawOverlays returns true, and
                // MockTool shows the widget if the flag was true.
                MockTool.inst().onSystemWindowPermissionChecked(Settings.canDrawOverlays(this), showMockWidget);
            } else {
                MockTool.inst().onSystemWindowPermissionChecked(true, showMockWidget);
            }
        }
        final PermissionCheckActivity activity = (PermissionCheckActivity) ZeusTransformUtils.wrapperContextForParams(this, PermissionCheckActivity.class, "jaldalix.plugin.cloudgame");
        // finish is posted to the decor view's message queue, so it runs after this callback
        // returns rather than inside it.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                        "193579f02c607c78fb6a3c3b45d49d7f") != null) {
                    return;
                }
                activity.finish();
            }
        });
    }


    public static void launch(Context context, boolean showMockWidget) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(showMockWidget ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, "559352697cac914aea3097922e91c90a") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        Intent intent = new Intent(wrappedContext, PermissionCheckActivity.class);
        intent.putExtra(KEY_SHOW_MOCK_WIDGET, showMockWidget);
        // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is added. From
        // an Activity context the new screen joins the caller's task.
        if (ZeusTransformUtils.instanceOf(wrappedContext, Application.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ZeusTransformUtils.startActivity(wrappedContext, intent, "jaldalix.plugin.cloudgame");
    }

    /**
     * Returns the same plugin package name that is given to the ZeusTransformUtils calls in this
     * file.
     */
    public String getPluginPkgName() {
        return "jaldalix.plugin.cloudgame";
    }
}
