package com.bytedance.cloudplay.gamesdk.debug;

/**
 * Told by DebugTool each time it shows the debug widget.
 */
public interface DebugListener {
    void onDebugToolShow();
}
