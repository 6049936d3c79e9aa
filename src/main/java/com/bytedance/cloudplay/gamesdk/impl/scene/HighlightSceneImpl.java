/*
 * Supports publishing a highlight. publishHighlight goes to the extension function, and the public
 * checks judge the app version and the candidate files before upload. callPublishHighlightResult
 * either reports a failure code directly or posts the uploaded HighlightInfo with the config token
 * to /open/highlight/publish, then reports SUCCESS or PUBLISH_REQUEST_FAIL from the response. The
 * file checks share two meetsRule overloads: the array form enforces the count limit and hands
 * each path to the file form, which checks readability, size and extension. This scene does not
 * register with the channel manager.
 */
package com.bytedance.cloudplay.gamesdk.impl.scene;

import android.text.TextUtils;

import com.bytedance.cloudplay.gamesdk.api.ByteCloudGameSdk;
import com.bytedance.cloudplay.gamesdk.api.model.SdkConfig;
import com.bytedance.cloudplay.gamesdk.api.scene.HighlightScene;
import com.bytedance.cloudplay.gamesdk.api.scene.Scene;
import com.bytedance.cloudplay.gamesdk.impl.base.Api;
import com.bytedance.cloudplay.gamesdk.impl.config.ConfigHelper;
import com.bytedance.cloudplay.gamesdk.impl.config.HighlightRulesData;
import com.bytedance.cloudplay.gamesdk.impl.config.RuleData;
import com.bytedance.cloudplay.gamesdk.impl.utils.LogUtils;
import com.bytedance.cloudplay.gamesdk.impl.utils.NetworkClient;
import com.bytedance.cloudplay.gamesdk.impl.utils.ReflectUtil;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import jaldalix.optional.cloudgame.JsonHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishes a highlight: CloudExtension checks and uploads the files, and this scene holds the
 * checks it uses and posts the uploaded highlight to the open platform.
 */
public class HighlightSceneImpl implements HighlightScene {
    public final String TAG = "HighlightScene";

    private HighlightScene.SceneListener mListener;

    @Override
    public String getSceneName() {
        return SCENE_NAME;
    }

    @Override
    public void setSceneListener(Scene.Listener listener) {
        SceneAdvice.onSetListener(this, listener);
        mListener = (HighlightScene.SceneListener) listener;
    }

    /**
     * The file is the cover, tags the further pictures and topic the videos.
     */
    @Override
    public void publishHighlight(String filePath, String[] tags, String[] topic, HighlightTextInfo textInfo,
                                 HighlightAnchor anchor) {
        ReflectUtil.Companion.callExtensionFunctionInEnv(this, "publishHighlight", filePath, tags, topic, textInfo,
                anchor);
    }

    /**
     * Publishing needs the client's app version to be known.
     */
    public boolean checkAppVersion() {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // This is false when the config is null (instanceof rejects null), is another SdkConfig
        // type, or has a null or empty client app version.
        return config instanceof SdkConfigImpl && !TextUtils.isEmpty(((SdkConfigImpl) config).getClientAppVersion());
    }

    /**
     * A readable file that meets the picture rule loaded by ConfigHelper; any readable file while
     * no rules are loaded.
     */
    public boolean checkPictureRule(File file) {
        HighlightRulesData rules = ConfigHelper.getHighlightRules();
        return meetsRule(file, rules != null ? rules.getPictureRules() : null);
    }

    public boolean checkHighlightContentMetadata(String[] pictures, String[] videos, HighlightRulesData rules) {
        // Unlike checkPictureRule, this needs rules to be non-null, or it throws
        // NullPointerException. Null picture or video arrays pass.
        return meetsRule(pictures, rules.getPictureRules()) && meetsRule(videos, rules.getVideoRules());
    }

    /**
     * A count of 0 in the rule, like a size of 0, sets no limit; a missing rule allows anything
     * readable.
     */
    private boolean meetsRule(String[] paths, RuleData rule) {
        // An empty array passes as well, since the count check and the loop find nothing to
        // reject.
        if (paths == null) {
            return true;
        }
        // For example, a max count of 9 with 10 paths fails, while a max count of 0 with 10 paths
        // passes this step.
        if (rule != null && rule.getMaxCount() > 0 && paths.length > rule.getMaxCount()) {
            LogUtils.w(TAG, "too many files: " + paths.length);
            return false;
        }
        for (String path : paths) {
            // A single null or failing entry rejects the whole array, and the loop stops at the
            // first failure.
            if (path == null || !meetsRule(new File(path), rule)) {
                return false;
            }
        }
        return true;
    }

    private boolean meetsRule(File file, RuleData rule) {
        // Directories, missing files and unreadable files fail before any rule is read, so even a
        // null rule rejects them.
        if (file == null || !file.isFile() || !file.canRead()) {
            LogUtils.w(TAG, "not a readable file: " + file);
            return false;
        }
        if (rule == null) {
            return true;
        }
        // For example, a max size of 1048576 with a file of 2000000 bytes fails, while a max size
        // of 0 skips this step.
        if (rule.getMaxSize() > 0 && file.length() > rule.getMaxSize()) {
            LogUtils.w(TAG, "file too large: " + file);
            return false;
        }
        List<String> formats = rule.getFormats();
        if (formats == null || formats.isEmpty()) {
            return true;
        }
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the extension becomes the whole name: "shot.PNG"
        // gives "PNG", and "shot" gives "shot".
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (String format : formats) {
            // The comparison ignores case and a leading dot, so both ".png" and "png" accept
            // "shot.PNG". Null entries in the list are skipped.
            if (format != null && extension.equalsIgnoreCase(format.startsWith(".") ? format.substring(1) : format)) {
                return true;
            }
        }
        LogUtils.w(TAG, "format not allowed: " + file);
        return false;
    }

    /**
     * An uploaded highlight is posted to the open platform, and its answer decides between SUCCESS
     * and PUBLISH_REQUEST_FAIL; any other code is reported as it is.
     */
    public void callPublishHighlightResult(final PublishResultCode code, HighlightInfo info) {
        SdkConfig config = ByteCloudGameSdk.inst().getSdkConfig();
        // Non-success codes are reported without any network call. A SUCCESS code with null info
        // is also reported as SUCCESS without posting.
        if (code != PublishResultCode.SUCCESS || info == null) {
            reportResult(code);
            return;
        }
        if (config == null) {
            // Without a config there is no token to send, so the publish counts as failed.
            reportResult(PublishResultCode.PUBLISH_REQUEST_FAIL);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", config.getToken());
        try {
            // info is serialized by JsonHelper and reparsed, so it sits in the params as a JSON
            // object rather than a string. Unparsable output ends in PUBLISH_REQUEST_FAIL.
            params.put("info", new JSONObject(JsonHelper.toJson(info)));
        } catch (JSONException e) {
            LogUtils.e(TAG, "publish highlight: bad info", e);
            reportResult(PublishResultCode.PUBLISH_REQUEST_FAIL);
            return;
        }
        // The post is asynchronous, so the listener hears the result later, on whichever thread
        // NetworkClient calls back on.
        NetworkClient.inst().postJsonAsync(Api.getFullUrl("/open/highlight/publish"), params,
                new NetworkClient.CallBack<JsonObject>() {
                    @Override
                    public Type getType() {
                        // The anonymous TypeToken subclass keeps the generic Body<JsonObject> type
                        // available at runtime for parsing the response.
                        return new TypeToken<NetworkClient.Body<JsonObject>>() {
                        }.getType();
                    }

                    @Override
                    public void onResult(NetworkClient.HttpResponse<JsonObject> response) {
                        LogUtils.d(TAG, "publish highlight response: " + response.getCode());
                        // The publish counts as done only when the HTTP call succeeded, a body
                        // came back and the body's own code is 0. Any other combination is
                        // reported as PUBLISH_REQUEST_FAIL.
                        boolean published = response.isSuccess() && response.getBody() != null
                                && response.getBody().getCode() == 0;
                        reportResult(published ? PublishResultCode.SUCCESS : PublishResultCode.PUBLISH_REQUEST_FAIL);
                    }
                });
    }

    private void reportResult(PublishResultCode code) {
        LogUtils.i(TAG, "onSendHighlightOrderResult:" + code);
        if (mListener != null) {
            mListener.onSendHighlightOrderResult(code);
        } else {
            LogUtils.w(TAG, "onSendHighlightOrderResult: Scene Listener is null");
        }
    }

    /**
     * An uploaded highlight: its storage directory, the object keys of its files and what the game
     * said about it.
     */
    public static class HighlightInfo {
        @SerializedName("directory_path")
        public String directoryPath;
        @SerializedName("picture_files")
        public String[] pictureFiles;
        @SerializedName("video_files")
        public String[] videoFiles;
        @SerializedName("extra")
        public Extra extra;

        /**
         * Extra is a non-static inner class, so creating one in code needs an enclosing
         * HighlightInfo instance.
         */
        public class Extra {
            @SerializedName("anchor")
            public HighlightAnchor anchor;
            @SerializedName("text_info")
            public HighlightTextInfo textInfo;
        }
    }
}
