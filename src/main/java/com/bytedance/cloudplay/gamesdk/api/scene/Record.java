package com.bytedance.cloudplay.gamesdk.api.scene;

/**
 * One recording session. Each request is true when it was sent.
 */
public interface Record {
    boolean requestStart(String gameEvent);

    boolean requestPause(String gameEvent);

    boolean requestStop(String gameEvent);

    boolean requestPublish(boolean showTip);

    boolean cancelRecordPublish();

    int getRecordState();

    String getSessionId();
}
