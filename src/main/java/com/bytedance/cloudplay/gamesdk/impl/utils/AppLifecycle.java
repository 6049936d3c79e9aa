/*
 * Keeps a weak reference to the most recently resumed activity so other code can find the
 * foreground activity without holding it in memory. register attaches a lifecycle callback to the
 * Application, and when given an Activity it first passes that activity to onActivityResumed.
 * getTopActivity reads the reference written by GameActivityLifecycleCallbacks.onActivityResumed
 * and, when that yields nothing, falls back to getCurrentActivity, which inspects ActivityThread
 * by reflection. Every incoming value is first passed through the ZeusTransformUtils helpers,
 * tagged with the plugin package name.
 */
package com.bytedance.cloudplay.gamesdk.impl.utils;

import static com.volcengine.zeus.transform.ZeusTransformUtils.forName;
import static com.volcengine.zeus.transform.ZeusTransformUtils.instanceOf;
import static com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContext;
import static com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

public class AppLifecycle {
    public static final String TAG = "AppLifecycle";

    /**
     * Written only by GameActivityLifecycleCallbacks.onActivityResumed and null until its first
     * call. Its referent can be collected at any time, so readers must null-check get().
     */
    private static WeakReference<Activity> sTopActivity;

    /**
     * Registers a new GameActivityLifecycleCallbacks on each call. Calling it twice registers two
     * instances; both write the same static field, so the recorded activity is the same, but every
     * event is logged twice.
     */
    public static void register(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        final GameActivityLifecycleCallbacks callback = new GameActivityLifecycleCallbacks();
        if (instanceOf(context, Activity.class)) {
            final Activity activity = (Activity) preCheckCast(context, Activity.class, "jaldalix.plugin.cloudgame");
            // The passed activity may already be resumed, in which case no resume event would
            // arrive until it resumes again. Calling the callback here records it right away.
            callback.onActivityResumed(activity);
            ((Application) preCheckCast(wrapperContext(activity.getApplication(), "jaldalix.plugin.cloudgame"), Application.class, "jaldalix.plugin.cloudgame"))
                    .registerActivityLifecycleCallbacks(callback);
        } else if (instanceOf(context, Application.class)) {
            ((Application) preCheckCast(context, Application.class, "jaldalix.plugin.cloudgame"))
                    .registerActivityLifecycleCallbacks(callback);
        } else {
            // Reached for service or wrapper contexts. Nothing is registered and sTopActivity
            // stays unset.
            LogUtils.d(TAG, "call register:" + context.getClass().getName());
        }
    }

    /**
     * Uses the same dispatch as register(Context) but with a caller-supplied callback.
     * onActivityResumed is invoked on that callback, so sTopActivity is set here only if the
     * callback is a GameActivityLifecycleCallbacks.
     */
    public static void register(Context context, Application.ActivityLifecycleCallbacks callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "jaldalix.plugin.cloudgame");
        callback = (Application.ActivityLifecycleCallbacks) ZeusTransformUtils.wrapperContextForParams(callback, Application.ActivityLifecycleCallbacks.class, "jaldalix.plugin.cloudgame");
        if (instanceOf(context, Activity.class)) {
            final Activity activity = (Activity) preCheckCast(context, Activity.class, "jaldalix.plugin.cloudgame");
            callback.onActivityResumed(activity);
            ((Application) preCheckCast(wrapperContext(activity.getApplication(), "jaldalix.plugin.cloudgame"), Application.class, "jaldalix.plugin.cloudgame"))
                    .registerActivityLifecycleCallbacks(callback);
        } else if (instanceOf(context, Application.class)) {
            ((Application) preCheckCast(context, Application.class, "jaldalix.plugin.cloudgame"))
                    .registerActivityLifecycleCallbacks(callback);
        } else {
            // As in register(Context), no callback is attached for other context types, so the
            // caller's callback never fires.
            LogUtils.d(TAG, "call register:" + context.getClass().getName());
        }
    }

    /**
     * Prefers the activity recorded by the lifecycle callbacks. The reflective lookup runs only
     * when nothing was recorded or the recorded activity has been collected. Returns null if both
     * sources fail.
     */
    public static Activity getTopActivity() {
        // sTopActivity is not cleared on pause or destroy, so this can return an activity that is
        // no longer in front but not yet collected.
        Activity activity = (sTopActivity != null) ? (Activity) preCheckCast(sTopActivity.get(), Activity.class, "jaldalix.plugin.cloudgame") : null;
        if (activity == null) {
            activity = (Activity) preCheckCast(wrapperContext(getCurrentActivity(), "jaldalix.plugin.cloudgame"), Activity.class, "jaldalix.plugin.cloudgame");
        }
        return activity;
    }

    public static Activity getCurrentActivity() {
        // Reads ActivityThread.mActivities by reflection and returns the first record that is not paused
        try {
            Class<?> activityThreadClass = forName("android.app.ActivityThread", "jaldalix.plugin.cloudgame");
            // currentActivityThread is a static method, hence the null receiver.
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            // The map holds one record per activity the thread knows about. When several records
            // are unpaused, the one returned is simply the first in the map's iteration order, not
            // necessarily the most recent.
            Map activities = (Map) preCheckCast(activitiesField.get(activityThread), Map.class, "jaldalix.plugin.cloudgame");
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                // The field is looked up on the record's own class. If it is absent,
                // getDeclaredField throws NoSuchFieldException, which is caught below, and the
                // method returns null.
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) preCheckCast(activityField.get(activityRecord), Activity.class, "jaldalix.plugin.cloudgame");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when the map is empty or every record is paused.
        return null;
    }


    /**
     * Logs each lifecycle event; only onActivityResumed changes shared state.
     */
    public static class GameActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * Package-private, so only code in this package can create an instance, as
         * register(Context) does.
         */
        GameActivityLifecycleCallbacks() {}

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivityCreated" + activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivityStarted" + activity.getClass().getName());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            // A new WeakReference is made on every resume and the previous one is dropped, so the
            // last resumed activity wins even if an earlier one is still visible.
            sTopActivity = new WeakReference<>(activity);
            LogUtils.d(TAG, "onActivityResumed" + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivityPaused" + activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivityStopped" + activity.getClass().getName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivitySaveInstanceState" + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activity = (Activity) wrapperContextForParams(activity, Activity.class, "jaldalix.plugin.cloudgame");
            LogUtils.d(TAG, "onActivityDestroyed" + activity.getClass().getName());
        }

    }

}
