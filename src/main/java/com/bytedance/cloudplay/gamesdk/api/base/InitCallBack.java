/*
 * Receives the Result of an init step, such as initEnv or init.
 */
package com.bytedance.cloudplay.gamesdk.api.base;

public interface InitCallBack {
    void onResult(Result result);
}
