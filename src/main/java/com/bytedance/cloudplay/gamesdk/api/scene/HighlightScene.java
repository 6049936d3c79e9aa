/*
 * Declares the highlight publishing contract. publishHighlight takes a file path, tags, topics, a
 * text block and an anchor, and the outcome returns on SceneListener as a single
 * PublishResultCode. Unlike the other scenes shown, none of its members carry mock annotations.
 */
package com.bytedance.cloudplay.gamesdk.api.scene;

import com.meituan.robust.ChangeQuickRedirect;

public interface HighlightScene extends Scene<HighlightScene.SceneListener> {
    String SCENE_NAME = begin$SCENE_NAME();

    static String begin$SCENE_NAME() {
        return "HighlightScene";
    }

    enum PublishResultCode {
        SUCCESS,
        GET_RULES_FAIL,
        FREQUENT,
        RULES_CHECK_FAIL,
        PUBLISH_REQUEST_FAIL,
        UPLOAD_FAIL,
        NO_AUTH,
        VERSION_NOT_SUPPORTED,
        NO_PUBLISH_TIMES;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    class HighlightTextInfo {
        public String title;
        public String body;
        public String[] topics;
    }

    class HighlightAnchor {
        /**
         * An anchor that the caller does not fill in keeps type 2 and source 0, and its string
         * fields stay null.
         */
        public int type = 2;
        public int source = 0;
        public String id;
        public String icon;
        public String title;
        public String tag;
        public String content;
    }

    /**
     * Both textInfo and anchor are plain mutable holders, so their fields are read as they stand
     * when publishHighlight runs.
     */
    void publishHighlight(String filePath, String[] tags, String[] topic, HighlightTextInfo textInfo, HighlightAnchor anchor);

    interface SceneListener extends Scene.Listener {
        void onSendHighlightOrderResult(PublishResultCode resultCode);
    }
}
