/*
 * Is handed each MockCase to act on through onMock.
 */
package com.bytedance.cloudplay.gamesdk.mock;

public interface MockListener {
    void onMock(MockCase mockCase);
}
