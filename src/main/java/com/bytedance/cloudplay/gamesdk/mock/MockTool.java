/*
 * Keeps one process-wide instance that owns a MockWidget and decides when it is visible. Callers
 * get the instance from inst(), call init once with a Context, and may then set a listener or
 * scene on the widget. The setMockEnable flag and the show argument of showMockWidget together
 * control whether the widget is shown. When overlay permission is missing, showMockWidget starts
 * PermissionCheckActivity, which later calls onSystemWindowPermissionChecked on this same instance
 * to try the show again.
 */
package com.bytedance.cloudplay.gamesdk.mock;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.MockWidget;

public class MockTool {

    /**
     * Created lazily, and only once, inside the double-checked block in inst().
     */
    private static MockTool sInstance;
    /**
     * Built in init from the application context and null until then, so setMockListener and
     * setMockScene need init to have run first.
     */
    private MockWidget mockWidget;
    /**
     * Set by init. A non-null value marks init as done, so later init calls return without
     * replacing it or the widget.
     */
    private Context mApp;
    /**
     * Changed only through setMockEnable and false by default. showMockWidget shows the widget
     * only while this is true.
     */
    private boolean mockEnable;

    private MockTool() {
    }

    /**
     * Hot-patch redirect checked by PatchProxy.proxy at the top of most methods here. When proxy
     * returns non-null, the method returns early and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The outer null test avoids taking the lock once the instance exists. The inner test stops
     * two threads that both passed the outer test from each creating an instance.
     */
    public static MockTool inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "88f726077ffe6c846a4d39ac05e5b40a");
        if (result != null) {
            return (MockTool) result.result;
        }
        if (sInstance == null) {
            synchronized (MockTool.class) {
                if (sInstance == null) {
                    sInstance = new MockTool();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "d7197ac0632fdbb151d37cdf74a92b3d") != null) {
            return;
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        // Returns on a null wrapped context or when mApp is already set, so only the first
        // successful call's context and widget are kept.
        if (wrappedContext == null || mApp != null) {
            return;
        }
        // Stores the application context from getApplicationContext() rather than the context
        // passed in.
        Context appContext = (Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(wrappedContext.getApplicationContext(), "jaldalix.plugin.cloudgame"),
                Context.class, "jaldalix.plugin.cloudgame");
        mApp = ZeusTransformUtils.wrapperContext(appContext, "jaldalix.plugin.cloudgame");
        // mockWidget is created right after mApp is assigned, so the two become non-null together.
        mockWidget = new MockWidget(mApp);
    }

    public void setMockListener(MockListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false,
                "3ec815545a7a49fd34cf16017de8915d") != null) {
            return;
        }
        listener = (MockListener) ZeusTransformUtils.wrapperContextForParams(listener, MockListener.class, "jaldalix.plugin.cloudgame");
        mockWidget.setMockListener(listener);
    }

    public void setMockScene(MockScene scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false,
                "bcb1d95f290dc479dc495b322264b04a") != null) {
            return;
        }
        mockWidget.setMockScene(scene);
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void expand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "213962c7ca5df5253f3381dc63e482b2") != null) {
            return;
        }
        // The null check lets expand be called before init with no effect.
        if (mockWidget != null) {
            mockWidget.expand();
        }
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    /**
     * Overlay permission is granted at runtime only from Android M (API 23), where
     * Settings.canDrawOverlays decides. Below M the method reports true.
     */
    public static boolean checkSystemWindowPermission(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "aa499fe7c4b91c4320bd4b7485c20e3d");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        }
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(wrappedContext);
        } else {
            return true;
        }
    }

    /**
     * The widget shows only when both mockEnable and show are true, asking for overlay
     * permission first if it is missing. Any other combination hides it. Does nothing before init.
     */
    public void showMockWidget(boolean show) {
        // PatchProxy takes its arguments as objects, so the boolean is boxed as a Byte holding 1
        // or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                "61540388192236abb48efe0a8daaed1d") != null) {
            return;
        }
        // Returning before init means a null mockWidget is never reached below, because mApp and
        // mockWidget are set together.
        if (mApp == null) {
            return;
        }
        if (mockEnable && show) {
            if (checkSystemWindowPermission(mApp)) {
                mockWidget.show(mApp);
            } else {
                // Example: with mockEnable true, show true and no permission, nothing is shown
                // yet. After the user grants permission, the activity calls
                // onSystemWindowPermissionChecked(true, true), which calls this method again and
                // now reaches mockWidget.show.
                PermissionCheckActivity.launch(mApp, true);
            }
        } else {
            if (mockWidget != null) {
                mockWidget.hide();
            }
        }
    }

    /**
     * Called by PermissionCheckActivity. A denial leaves the widget as it is. A grant calls
     * showMockWidget again with the requested flag, which checks mockEnable again at that point.
     */
    void onSystemWindowPermissionChecked(boolean hasPermission, boolean showWidget) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasPermission ? (byte) 1 : (byte) 0),
                new Byte(showWidget ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                "e783505c0fae3ef864a714516cbb1645") != null) {
            return;
        }
        if (hasPermission) {
            showMockWidget(showWidget);
        }
    }
}
