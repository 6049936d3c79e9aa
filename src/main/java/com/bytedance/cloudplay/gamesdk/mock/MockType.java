/*
 * The kinds a Mock annotation marks: a replaceable scene method, or a callback.
 */
package com.bytedance.cloudplay.gamesdk.mock;

public enum MockType {
    SCENE,
    CALLBACK
}
