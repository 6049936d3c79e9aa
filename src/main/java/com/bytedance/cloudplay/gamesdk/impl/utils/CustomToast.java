/*
 * Builds toasts from a custom layout that shows a message with an optional icon drawn above it,
 * centred vertically and stretched across the width. A CustomToast is a mutable builder. The
 * constructor captures a context, resources and an inflater, the setters store the icon, message
 * and duration, and each create call inflates a fresh view and wraps it in a ProtectedToast. The
 * static makeText overloads all converge on two that construct and configure an instance, after
 * which callers use show or show(offset).
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.getIdentifier;
import static com.volcengine.zeus.transform.ZeusTransformUtils.getResources;
import static com.volcengine.zeus.transform.ZeusTransformUtils.inflate;
import static com.volcengine.zeus.transform.ZeusTransformUtils.mapRes;
import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jaldalix.plugin.cloudgame.R;

/**
 * 自定义toast
 */
public class CustomToast {
    public static final String TAG = "CustomToast";

    public static final int ICON_NONE = -1;
    public static final int ICON_DEFAULT = 0;
    public static final int ICON_ERROR = 1;
    public static final int ICON_SUCCESS = 2;

    /**
     * The application context, used only to construct the Toast, so the toast holds that context
     * rather than the caller's one.
     */
    private Context mContext;
    private Resources mResources;
    private LayoutInflater mInflater;
    private Drawable icon;
    private CharSequence message;
    /**
     * Defaults to Toast.LENGTH_SHORT and is passed unchanged to Toast.setDuration.
     */
    private int mDuration;

    public CustomToast(Context context) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        icon = null;
        message = null;
        mDuration = Toast.LENGTH_SHORT;
        mContext = (Context) wrapperContext((Context) preCheckCast(wrapperContext(context.getApplicationContext(), "jaldalix.plugin.cloudgame"), Context.class, "jaldalix.plugin.cloudgame"), "jaldalix.plugin.cloudgame");
        // Resources and the inflater come from the caller's context, not the application one, so
        // resource lookups and inflation use that context.
        mResources = getResources(context, "jaldalix.plugin.cloudgame");
        mInflater = LayoutInflater.from(context);
    }

    public static int getIconRes(int iconResId) {
        return 0;
    }

    public void setToastIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Resolves the drawable immediately; an ID that mResources cannot find makes getDrawable throw
     * Resources.NotFoundException.
     */
    public void setToastIcon(int iconResId) {
        setToastIcon(mResources.getDrawable(iconResId));
    }

    public void setToastMsg(CharSequence msg) {
        msg = (CharSequence) wrapperContextForParams(msg, CharSequence.class, "jaldalix.plugin.cloudgame");
        this.message = msg;
    }

    /**
     * Resolves the string immediately; an unknown ID makes getString throw
     * Resources.NotFoundException.
     */
    public void setToastMsg(int msgResId) {
        setToastMsg(mResources.getString(msgResId));
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Can be called repeatedly; each call inflates a new view and uses the fields as they are at
     * that moment. A null message leaves the TextView's text as inflated, and a null icon sets no
     * top drawable.
     */
    public Toast create(int offset) {
        Toast toast = new ProtectedToast(mContext);
        View toastView = inflate(mInflater, mapRes(R.layout.toast_common_custom_foursquare,
                "layout", "toast_common_custom_foursquare"), null, "jaldalix.plugin.cloudgame");
        TextView msgView = (TextView) preCheckCast(toastView.findViewById(mapRes(R.id.toast_msg,
                "id", "toast_msg")), TextView.class, "jaldalix.plugin.cloudgame");
        if (message != null) {
            msgView.setText(message);
        }
        if (icon != null) {
            // Places the icon above the text at its intrinsic size.
            msgView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        // offset is the vertical shift in pixels from the centred position; FILL_HORIZONTAL
        // stretches the toast to the window width.
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, offset);
        toast.setView(toastView);
        toast.setDuration(mDuration);
        return toast;
    }

    /**
     * Reads the platform status_bar_height dimension. If the lookup throws, it falls back to 25dp
     * converted to pixels with rounding: density 2.0 gives (int)(50 + 0.5) = 50, and density 1.5
     * gives (int)(37.5 + 0.5) = 38.
     */
    public int getStatusBarHeight() {
        int statusBarHeight;
        try {
            statusBarHeight = Resources.getSystem().getDimensionPixelSize(getIdentifier(Resources.getSystem(), "status_bar_height", "dimen", "android", "jaldalix.plugin.cloudgame"));
        } catch (Exception e) {
            statusBarHeight = (int) (25 * mResources.getDisplayMetrics().density + 0.5);
        }
        return statusBarHeight;
    }

    /**
     * Same as show(0), with no vertical shift from the centre.
     */
    public Toast show() {
        Toast toast = create(0);
        toast.show();
        return toast;
    }

    public Toast show(int offset) {
        Toast toast = create(offset);
        toast.show();
        return toast;
    }

    /**
     * iconResId is an icon code, not a drawable ID. ICON_DEFAULT skips the icon, and any other
     * value goes through getIconRes before it is resolved as a drawable.
     */
    public static CustomToast makeText(Context context, int iconResId, CharSequence msg, int duration) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        msg = (CharSequence) wrapperContextForParams(msg, CharSequence.class, "jaldalix.plugin.cloudgame");
        CustomToast toast = new CustomToast(context);
        if (iconResId != ICON_DEFAULT) {
            toast.setToastIcon(getIconRes(iconResId));
        }
        toast.setToastMsg(msg);
        toast.setDuration(duration);
        return toast;
    }

    public static CustomToast makeText(Context context, int iconResId, int msgResId, int duration) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        CustomToast toast = new CustomToast(context);
        if (iconResId != ICON_DEFAULT) {
            toast.setToastIcon(getIconRes(iconResId));
        }
        toast.setToastMsg(msgResId);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Delegates with ICON_DEFAULT, so no icon is set.
     */
    public static CustomToast makeText(Context context, CharSequence msg, int duration) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        msg = (CharSequence) wrapperContextForParams(msg, CharSequence.class, "jaldalix.plugin.cloudgame");
        return CustomToast.makeText(context, ICON_DEFAULT, msg, duration);
    }

    public static CustomToast makeText(Context context, int msgResId, int duration) {
        context = (Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        return CustomToast.makeText(context, ICON_DEFAULT, msgResId, duration);
    }

    /**
     * A Toast whose show catches every Throwable and logs it, so a failure while showing the toast
     * does not reach the caller.
     */
    public static class ProtectedToast extends Toast {
        public ProtectedToast(Context context) {
            super((Context) wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame"));
        }

        @Override
        public void show() {
            try {
                super.show();
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        }
    }
}
