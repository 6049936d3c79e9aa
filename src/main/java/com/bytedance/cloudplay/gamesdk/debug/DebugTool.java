/*
 * Provides the in-app debug overlay and logging helpers. The static v/d/i/w/e helpers write each
 * message both to Android's Log and to the shared DebugLogger. A lazily created singleton keeps
 * the application context, the floating DebugWidget, a debug flag and a listener; init must supply
 * the context before copy2clipboard or the widget logic do anything. Showing the widget needs the
 * draw-over-other-apps permission. The static checks read that permission directly, while the
 * Activity variant attaches a PermissionReceiver fragment that opens the system settings screen
 * and reports back through CheckCallback.
 */
package com.bytedance.cloudplay.gamesdk.debug;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.DebugLogger;
import jaldalix.optional.cloudgame.DebugWidget;
import jaldalix.plugin.cloudgame.R;

public class DebugTool {

    private static final String TAG = "DebugTool";

    /**
     * Only FLAG_DEBUG_DISABLE changes behaviour in this class, by stopping the widget from being
     * shown. IGNORE (the default) and ENABLE both leave the decision to the show argument.
     */
    public static final int FLAG_DEBUG_IGNORE = 0;
    public static final int FLAG_DEBUG_ENABLE = 1;
    public static final int FLAG_DEBUG_DISABLE = 2;

    /**
     * Sent with the settings request and compared in PermissionReceiver.onActivityResult, so only
     * the matching result triggers the callback.
     */
    static final int SYSTEM_WINDOW_REQUEST_CODE = 56423;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static and shared, so every log helper call, from any caller, lands in the same DebugLogger.
     */
    public final static DebugLogger logger = new DebugLogger();

    public interface CheckCallback {
        void onChecked(boolean hasPermission);
    }

    private static DebugTool sInstance;

    /**
     * init stores the application context here only while this is null; copy2clipboard and
     * showDebugWidgetInternal return early while it is null.
     */
    private Context mApp = ZeusTransformUtils.wrapperContext(null, "jaldalix.plugin.cloudgame");  // 需要Application

    private DebugWidget debugWidget = null;
    /**
     * setDebugFlag stores any int without a check; any value other than 2 acts like IGNORE.
     */
    private int debugFlag = FLAG_DEBUG_IGNORE;    // 是否启用调试，本次启动不存储
    private DebugListener debugListener;

    /**
     * Each helper passes a fixed level number to the logger: 1 for v, 2 for d, 3 for i, 4 for w
     * and 5 for e.
     */
    public static void v(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "606c3cac78f4c982aec13e7163d41855") != null) {
            return;
        }
        Log.v(tag, msg);
        logger.log(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "8b079e454c83546cfbe61163c4cadf53") != null) {
            return;
        }
        Log.i(tag, msg);
        logger.log(3, tag, msg);
    }

    public static void d(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "cf0e3350ecb5cba567651bebb5f0f87d") != null) {
            return;
        }
        Log.d(tag, msg);
        logger.log(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "f12c400f5ab6c35a1e279ca90c97a521") != null) {
            return;
        }
        Log.w(tag, msg);
        logger.log(4, tag, msg);
    }

    public static void e(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "3a8ac79ada3376c61042550ff8f47d42") != null) {
            return;
        }
        Log.e(tag, msg);
        logger.log(5, tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (PatchProxy.proxy(new Object[]{tag, msg, tr}, null, changeQuickRedirect, true, "2a25ee6efe481b1f72bea97840343ac4") != null) {
            return;
        }
        Log.e(tag, msg, tr);
        logger.log(5, tag, msg, tr);
    }

    /**
     * Creates the single instance on first use, checking again inside the class lock so two racing
     * threads do not both construct one.
     */
    public static DebugTool inst() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "89302e694baea37cfd19ee28e091d062");
        if (proxy != null) {
            return (DebugTool) proxy.result;
        }

        if (sInstance == null) {
            synchronized (DebugTool.class) {
                if (sInstance == null) {
                    sInstance = new DebugTool();
                }
            }
        }
        return sInstance;
    }

    private DebugTool() {
    }

    /**
     * Answers through the callback unless the callback is null, in which case it returns with no
     * result. Below API 23 the answer is true at once, and on newer releases a granted permission
     * also answers true at once; otherwise the answer comes later from PermissionReceiver.
     */
    public static void checkSystemWindowPermission(Activity activity, CheckCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, null, changeQuickRedirect, true, "21da486aa671a9bb3e3aa1624cb7c310") != null) {
            return;
        }
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
        callback = (CheckCallback) ZeusTransformUtils.wrapperContextForParams(callback, CheckCallback.class, "jaldalix.plugin.cloudgame");
        if (callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                callback.onChecked(true);
            } else {
                try {
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(PermissionReceiver.newInstance(SYSTEM_WINDOW_REQUEST_CODE, callback), PermissionReceiver.TAG);
                    transaction.commit();
                } catch (Exception e) {
                    // If the fragment cannot be added, the callback gets false straight away so
                    // the caller is not left waiting.
                    DebugTool.e(TAG, "Can't find ${Settings.ACTION_MANAGE_OVERLAY_PERMISSION} in settings", e);
                    callback.onChecked(false);
                }
            }
        } else {
            callback.onChecked(true);
        }
    }

    /**
     * When no listener is set, the widget is shown without any notification.
     */
    public void setDebugListener(DebugListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "de3e560390d43c62edc95a2c5fc595f4") != null) {
            return;
        }
        this.debugListener = (DebugListener) ZeusTransformUtils.wrapperContextForParams(listener, DebugListener.class, "jaldalix.plugin.cloudgame");
    }

    /**
     * Synchronous form with no UI: it reports the current overlay permission, treating releases
     * below API 23 as granted.
     */
    public static boolean checkSystemWindowPermission(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "68902dfea63dce0e1f9b2144ce84a8d0");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

    /**
     * Headless fragment that opens the overlay settings page when attached, relays the outcome to
     * its CheckCallback, then removes itself.
     */
    public static class PermissionReceiver extends Fragment {

        public static ChangeQuickRedirect changeQuickRedirect;
        static final String TAG = "PermissionReceiver";

        private int requestCode;
        private CheckCallback callback;

        public static PermissionReceiver newInstance(int requestCode, CheckCallback callback) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{requestCode, callback}, null, changeQuickRedirect, true, "16289ae1f8d9a46e5e3ddee336a84d2a");
            if (proxy != null) {
                return (PermissionReceiver) proxy.result;
            }
            callback = (CheckCallback) ZeusTransformUtils.wrapperContextForParams(callback, CheckCallback.class, "jaldalix.plugin.cloudgame");
            PermissionReceiver receiver = new PermissionReceiver();
            receiver.setRequestCode(requestCode);
            receiver.setCallback(callback);
            return receiver;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setCallback(CheckCallback callback) {
            if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "7b0b26b6092c10e06b6471db4cf6313c") != null) {
                return;
            }
            this.callback = (CheckCallback) ZeusTransformUtils.wrapperContextForParams(callback, CheckCallback.class, "jaldalix.plugin.cloudgame");
        }

        @Override
        public void onAttach(Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "589dad5507ba37cb747aa563de4ffe41") != null) {
                return;
            }
            context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
            super.onAttach(context);
            // Opens the settings screen scoped to this package through a package: URI, using the
            // stored request code so onActivityResult can match it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ZeusTransformUtils.startActivityForResult(this, intent, requestCode, "jaldalix.plugin.cloudgame");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, "6d5708f78046b3973638674ab5897db3") != null) {
                return;
            }
            Log.d(TAG, TAG + ": onActivityResult");
            // Decides from a fresh canDrawOverlays check, not from resultCode. A result with
            // another request code skips the callback but still removes the fragment below.
            if (this.requestCode == requestCode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    callback.onChecked(Settings.canDrawOverlays(ZeusTransformUtils.getActivity(this, "jaldalix.plugin.cloudgame")));
                } else {
                    callback.onChecked(true);
                }
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
            // Clearing the callback after removal means each receiver reports at most once.
            callback = null;
        }
    }

    /**
     * Sets mApp only while it is still null, so later calls leave it unchanged; a null context is
     * ignored.
     */
    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "095e106c4cd3b800ec378480a7f7d19d") != null) {
            return;
        }
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        if (context == null) {
            return;
        }
        if (this.mApp == null) {
            this.mApp = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame"), "jaldalix.plugin.cloudgame");
        }
    }

    /**
     * Puts text on the system clipboard under the label Debug Tool. It does nothing before init
     * has set mApp or when no clipboard service is returned, and the optional toast shows a
     * localized confirmation.
     */
    public void copy2clipboard(String text, boolean showToast) {
        if (PatchProxy.proxy(new Object[]{text, new Byte(showToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "e3d936bae7cf1361912d248edabfd353") != null) {
            return;
        }
        //get clipboard manager
        if (mApp == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) ZeusTransformUtils.preCheckCast(mApp.getSystemService(Context.CLIPBOARD_SERVICE), ClipboardManager.class, "jaldalix.plugin.cloudgame");
        if (clipboardManager == null) {
            return;
        }
        //create a new clip data
        ClipData clipData = ClipData.newPlainText("Debug Tool", text);
        clipboardManager.setPrimaryClip(clipData);
        if (showToast) {
            Toast.makeText(mApp, mApp.getString(ZeusTransformUtils.mapRes(R.string.debug_copy_to_clip_borad, "string", "debug_copy_to_clip_borad")), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * False while no widget has been created; otherwise it reflects the widget's own isShowing.
     */
    public boolean isShown() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "27a2984b7594b484d46f5a3391f30308");
        if (proxy != null) {
            return (Boolean) proxy.result;
        }
        return debugWidget != null && debugWidget.isShowing();
    }

    /**
     * 是否要显示调试按钮
     */
    public void showDebugWidget(final boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "3d481030811a14baa1f9564f75a122bb") != null) {
            return;
        }
        // show is the on/off switch. The public entry adds nothing beyond the internal call.
        showDebugWidgetInternal(show);
    }


    /**
     * show debug widget
     */
    void showDebugWidgetInternal(final boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f96226a2d7ec53538aa0853308d87176") != null) {
            return;
        }
        if (mApp == null) {
            return;
        }

        // Shows only when the flag is not DISABLE and show is true. Any other case hides an
        // existing widget, so flag=2 with show=true hides.
        if (debugFlag != FLAG_DEBUG_DISABLE && show) {
            // Without the overlay permission nothing is shown; PermissionCheckActivity.launch is
            // called instead and the widget stays as it was.
            if (checkSystemWindowPermission(mApp)) { // enabled
                // Created once on the first permitted show and reused after that; the listener
                // hears about shows only, never hides.
                if (debugWidget == null) {
                    debugWidget = new DebugWidget(mApp);
                }
                i(TAG, "showDebugWidget:flag=" + debugFlag + ", switch=" + true);
                //show debug widget
                debugWidget.show(mApp);
                if (debugListener != null) {
                    debugListener.onDebugToolShow();
                }

            } else {  // not authorized
                PermissionCheckActivity.launch(mApp, true);
            }
        } else {
            i(TAG, "showDebugWidget:flag=" + debugFlag + ", switch=" + show);
            if (debugWidget != null) {
                debugWidget.hide();
            }
        }

    }

    /**
     * callback of system window permission check
     */
    void onSystemWindowPermissionChecked(boolean checked, final boolean show) {
        if (PatchProxy.proxy(new Object[]{new Byte(checked ? (byte) 1 : (byte) 0), new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "6e47f20fa0b7acc5c0d9e082e12dcf06") != null) {
            return;
        }
        // A grant reruns the show logic with the caller's show value, which rechecks the flag and
        // the permission itself; a denial is only logged and leaves the widget as it was.
        if (checked) {
            showDebugWidgetInternal(show);
        } else {
            e(TAG, "onSystemWindowPermissionChecked: false");
        }
    }

    /**
     * Takes effect on the next show request only; an already visible widget stays up after
     * switching to DISABLE.
     */
    public void setDebugFlag(int debugFlag) {
        this.debugFlag = debugFlag;
    }
}
