/*
 * Dispatches Handler messages to a Callback held only through a weak reference, so queued messages
 * do not keep the callback alive; once the callback has been collected, incoming messages are
 * dropped.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;
    private WeakReference<Callback> mCallback;

    /**
     * Uses the calling thread's looper, and falls back to the main looper when that thread has
     * none.
     */
    public WeakHandler(Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "jaldalix.plugin.cloudgame"));
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        Callback cloudAdapterCallback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "jaldalix.plugin.cloudgame");
        this.mCallback = new WeakReference<>(cloudAdapterCallback);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "360155c1f9249b3982438185119419e8") == null) {
            // With no reference or no live callback, the message is ignored without any error.
            if (this.mCallback != null && this.mCallback.get() != null) {
                ((Callback) ZeusTransformUtils.preCheckCast(this.mCallback.get(), Callback.class, "jaldalix.plugin.cloudgame")).handleMessage(msg);
            }

        }
    }

    /**
     * Implemented by the receiver of messages; it must be strongly referenced elsewhere, or it may
     * be collected and stop receiving them.
     */
    public interface Callback {
        void handleMessage(Message message);
    }
}
