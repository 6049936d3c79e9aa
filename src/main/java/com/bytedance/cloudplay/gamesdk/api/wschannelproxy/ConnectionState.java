/*
 * Lists the states a channel connection can be in; each constant carries its own single-bit int
 * code, 1 through 16, which getTypeValue hands back unchanged.
 */
package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

import com.meituan.robust.ChangeQuickRedirect;

public enum ConnectionState {
    /**
     * 未知状态
     */
    CONNECTION_UNKNOWN(0x1),

    /**
     * 连接中
     */
    CONNECTING(0x2),

    /**
     * 连接失败
     */
    CONNECT_FAILED(0x4),

    /**
     * 连接关闭
     */
    CONNECT_CLOSED(0x8),

    /**
     * 连接成功
     */
    CONNECTED(0x10);

    public static ChangeQuickRedirect changeQuickRedirect;

    final int mTypeValue;


    ConnectionState(int value) {
        this.mTypeValue = value;
    }

    public int getTypeValue() {
        return mTypeValue;
    }
}
