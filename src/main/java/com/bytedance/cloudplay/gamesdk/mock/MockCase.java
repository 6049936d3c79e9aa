package com.bytedance.cloudplay.gamesdk.mock;

import java.util.Map;

/**
 * One canned outcome of a mock scene: the callback "sceneName.callbackName" is called with params,
 * matched to its parameters by their MockParameter names.
 */
public class MockCase {
    private String sceneName;
    private String callbackName;
    private Map<String, Object> params;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
