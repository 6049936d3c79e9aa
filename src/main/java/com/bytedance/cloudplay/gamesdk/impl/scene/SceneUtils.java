/*
 * Keeps a process-wide registry of scene objects keyed by class simple name, builds scene
 * implementations lazily the first time one is asked for, and offers static setters that push
 * values into an SdkConfigImpl. injectScenes has to run before getScene, because getScene returns
 * null while the registry is still null. On a lookup miss, getScene locks on the requested class
 * and calls newScene. newScene picks an implementation by comparing the simple name with each
 * scene interface's SCENE_NAME and stores the result under that name. Each method first calls
 * PatchProxy.proxy, and in the methods that return a value, a non-null result from it is returned
 * in place of the method body.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.AccountScene;
import com.bytedance.cloudplay.gamesdk.api.scene.AdScene;
import com.bytedance.cloudplay.gamesdk.api.scene.ArchiveScene;
import com.bytedance.cloudplay.gamesdk.api.scene.FollowScene;
import com.bytedance.cloudplay.gamesdk.api.scene.GameRoomScene;
import com.bytedance.cloudplay.gamesdk.api.scene.GameScene;
import com.bytedance.cloudplay.gamesdk.api.scene.GroupScene;
import com.bytedance.cloudplay.gamesdk.api.scene.HighlightScene;
import com.bytedance.cloudplay.gamesdk.api.scene.MessageScene;
import com.bytedance.cloudplay.gamesdk.api.scene.MiniApkScene;
import com.bytedance.cloudplay.gamesdk.api.scene.PayScene;
import com.bytedance.cloudplay.gamesdk.api.scene.PushScene;
import com.bytedance.cloudplay.gamesdk.api.scene.RecordingScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.api.scene.ShareScene;
import com.bytedance.cloudplay.gamesdk.impl.model.OpenCloudGameInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

public final class SceneUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class; whether the real body runs depends on
     * what that call returns.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Registry shared by injectScenes, getScene and newScene, keyed by Class.getSimpleName(); it
     * stays null until injectScenes runs.
     */
    private static Map<String, Scene<?>> sSceneMap;
    /**
     * Created when the class loads and bound to the main looper, so anything posted to it runs on
     * the main thread.
     */
    public static Handler sMainHandler = new Handler(Looper.getMainLooper());

    private SceneUtils() {
    }

    /**
     * Stores the map returned by ZeusTransformUtils.wrapperContextForParams as the registry and
     * then registers SceneCommon, so that scene is present before any lookup. Calling this again
     * replaces the registry, and scenes created earlier are no longer reachable through getScene.
     */
    public static void injectScenes(Map<String, Scene<?>> map) {
        if (PatchProxy.proxy(new Object[]{map}, null, changeQuickRedirect, true, "3d480432ab58f5e06cebad4c14797471") != null) {
            return;
        }
        sSceneMap = (Map<String, Scene<?>>) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.cloudgame");
        sSceneMap.put(SceneCommon.SCENE_NAME, new SceneCommon());
    }

    /**
     * Creates the scene implementation whose interface SCENE_NAME equals the simple name of clazz,
     * stores it in the map under that name and returns it. The branches test disjoint names, so at
     * most one matches. If none matches, null is stored and returned, and getScene then returns
     * null for that class.
     */
    public static <S extends Scene<?>> Scene<?> newScene(Map<String, Scene<?>> map, Class<? extends S> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{map, clazz}, null, changeQuickRedirect, true, "f80deb2f1091c5138118c477cccedb30");
        if (result != null) {
            return (Scene<?>) result.result;
        }
        // The map is wrapped the same way injectScenes wraps it, so the scene is written under the
        // same plugin tag string.
        Map<String, Scene<?>> wrappedMap =
                (Map<String, Scene<?>>) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "jaldalix.plugin.cloudgame");
        String simpleName = clazz.getSimpleName();
        Scene<?> scene = null;

        if (AccountScene.SCENE_NAME.equals(simpleName)) {

            scene = new AccountSceneImpl();

        } else if (PayScene.SCENE_NAME.equals(simpleName)) {

            scene = new PaySceneImpl();

        } else if (PushScene.SCENE_NAME.equals(simpleName)) {

            scene = new PushSceneImpl();

        } else if (RecordingScene.SCENE_NAME.equals(simpleName)) {

            scene = new RecordingSceneImpl();

        } else if (AdScene.SCENE_NAME.equals(simpleName)) {

            scene = new AdSceneImpl();

        } else if (MessageScene.SCENE_NAME.equals(simpleName)) {
            scene = new MessageSceneImpl();

        } else if (ShareScene.SCENE_NAME.equals(simpleName)) {
            scene = new ShareSceneImpl();

        } else if (GroupScene.SCENE_NAME.equals(simpleName)) {
            scene = new GroupSceneImpl();

        } else if (GameRoomScene.SCENE_NAME.equals(simpleName)) {
            scene = new GameRoomSceneImpl();

        } else if (GameScene.SCENE_NAME.equals(simpleName)) {
            scene = new GameSceneImpl();

        } else if (RealNameVerifyScene.SCENE_NAME.equals(simpleName)) {
            // RealNameVerifyScene is created directly from its own class in this package, not
            // through a separate Impl class.
            scene = new RealNameVerifyScene();
        } else if (FollowScene.SCENE_NAME.equals(simpleName)) {
            scene = new FollowSceneImpl();
        } else if (ArchiveScene.SCENE_NAME.equals(simpleName)) {
            scene = new ArchiveSceneImpl();
        } else if (MiniApkScene.SCENE_NAME.equals(simpleName)) {
            scene = new MiniApkSceneImpl();
        } else if (HighlightScene.SCENE_NAME.equals(simpleName)) {
            scene = new HighlightSceneImpl();
        }

        // Uses the same key that getScene reads, so the next lookup for this class finds the
        // stored instance and skips creation.
        wrappedMap.put(simpleName, scene);
        return scene;
    }

    /**
     * SdkConfigImpl has a package-private constructor, so code outside this package gets a config
     * object from here. The setters below act only on objects of that class.
     */
    public static SdkConfig newSdkConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "00cea9f7fb8db62d93450bb9c3e0f06e");
        if (result != null) {
            return (SdkConfig) result.result;
        }
        return new SdkConfigImpl();
    }

    /**
     * Like every setter below, this passes the config through the Zeus wrapper, and if the result
     * is not an SdkConfigImpl, the call does nothing and no error is raised.
     */
    public static void setOpenInfo(SdkConfig sdkConfig, OpenCloudGameInfo openInfo) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, openInfo}, null, changeQuickRedirect, true, "0e883466c226eac295d79cee47eee276") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        // The instanceOf check guards the cast: a different SdkConfig implementation is left
        // untouched instead of raising ClassCastException.
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setOpenInfo(openInfo);
        }
    }

    public static void setExtra(SdkConfig sdkConfig, JSONObject extra) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, extra}, null, changeQuickRedirect, true, "d00409586c08ecd13d9f286fb284efcd") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setExtra(extra);
        }
    }

    public static void setAppId(SdkConfig sdkConfig, String appId) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, appId}, null, changeQuickRedirect, true, "de6212a842d2adb7f6ea8b0145fa59e5") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setAppId(appId);
        }
    }

    /**
     * The value is stored as given; SdkConfigImpl.getCommonParams later sends it under the "type"
     * key.
     */
    public static void setType(SdkConfig sdkConfig, int type) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, Integer.valueOf(type)}, null, changeQuickRedirect, true, "311c44755cf52c6c7080ba0a03faa2ca") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setType(type);
        }
    }

    /**
     * Returns null when the config is not an SdkConfigImpl; otherwise it returns a new map built
     * by SdkConfigImpl.getCommonParams.
     */
    public static Map<String, ?> getCommonParams(SdkConfig sdkConfig) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sdkConfig}, null, changeQuickRedirect, true, "66279373baa5b605f3c6bbbd46ac3b7b");
        if (result != null) {
            return (Map<String, ?>) result.result;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            return ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).getCommonParams();
        }
        return null;
    }

    /**
     * SdkConfigImpl.setToken also writes the token to local storage, so this call has a persistent
     * side effect.
     */
    public static void setToken(SdkConfig sdkConfig, String token) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, token}, null, changeQuickRedirect, true, "3fb6404eeb437fcf00dfc127085b3a9a") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setToken(token);
        }
    }

    /**
     * SdkConfigImpl.setOpenId writes the open id to local storage as well as to the field.
     */
    public static void setOpenId(SdkConfig sdkConfig, String openId) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, openId}, null, changeQuickRedirect, true, "05479dc15bb155d491507e7c33707f73") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setOpenId(openId);
        }
    }

    /**
     * Returns null when cls is null or when injectScenes has not run yet. Otherwise it returns the
     * one registered instance for the class's simple name, creating it on first use.
     */
    public static <S extends Scene<?>> S getScene(Class<? extends S> cls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, "78aef86633cfe90381326e3e8c4474b8");
        if (result != null) {
            return (S) result.result;
        }
        if (cls != null && sSceneMap != null) {
            // This first read takes no lock, so the common case of an already registered scene
            // does not wait on the monitor.
            Scene scene = (Scene<?>) ZeusTransformUtils.preCheckCast(sSceneMap.get(cls.getSimpleName()), Scene.class, "jaldalix.plugin.cloudgame");

            if (scene == null) {
                // Double-checked creation, locked on the requested scene class
                synchronized (cls) {
                    // The map is read again under the lock: a thread that waited while another
                    // thread created the scene sees that instance and does not build a second one.
                    Scene lockedScene = (Scene) ZeusTransformUtils.preCheckCast(sSceneMap.get(cls.getSimpleName()), Scene.class, "jaldalix.plugin.cloudgame");
                    if (lockedScene == null) {
                        lockedScene = newScene(sSceneMap, cls);
                    }
                    scene = lockedScene;
                }
            }
            // cls.cast throws ClassCastException if the object stored under this simple name does
            // not implement cls, and it passes null through unchanged.
            return (S) ZeusTransformUtils.preCheckCast(cls.cast(scene), Scene.class, "jaldalix.plugin.cloudgame");
        }
        return null;
    }

    /**
     * SdkConfigImpl.isLandscape treats an orientation of 0 as landscape, so 0 selects landscape
     * and any other value does not.
     */
    public static void setOrientation(SdkConfig sdkConfig, int orientation) {
        if (PatchProxy.proxy(new Object[]{sdkConfig, Integer.valueOf(orientation)}, null, changeQuickRedirect, true, "c52de10afc2e38ba66a18f202f0f0a17") != null) {
            return;
        }
        SdkConfig wrappedConfig = (SdkConfig) ZeusTransformUtils.wrapperContextForParams(sdkConfig, SdkConfig.class, "jaldalix.plugin.cloudgame");
        if (ZeusTransformUtils.instanceOf(wrappedConfig, SdkConfigImpl.class)) {
            ((SdkConfigImpl) ZeusTransformUtils.preCheckCast(wrappedConfig, SdkConfigImpl.class, "jaldalix.plugin.cloudgame")).setOrientation(orientation);
        }
    }
}
