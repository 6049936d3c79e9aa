/*
 * An enum naming two websocket channel routes, open and health, each with a ring of eight service
 * ids and a method id. getServiceId and setServiceId reduce the index modulo the ring length.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;

public enum WsChannelRouter{

    Open("open", new int[]{20105, 20075, 20163, 20125, 20325, 16777538, 20326, 16777538}, 1),
    Health("health", new int[]{20105, 20075, 20163, 20125, 20325, 16777538, 20326, 16777538}, 1);

    // Robust hotfix hook: a non-null proxy result replaces the method body
    public static ChangeQuickRedirect changeQuickRedirect;

    public final String name;
    /**
     * Each constant gets its own array literal, so changing an id on Open leaves Health untouched.
     * The array is still shared by every user of that one constant.
     */
    private int[] serviceId;
    private int methodId;


    public static int ENV_NORMAL = 0;
    public static int ENV_BOE = 1;
    public static int ENV_SANDBOX = 2;
    public static int ENV_BOE_SANDBOX = 3;

    public static int ENV_LOCAL_NORMAL = 4;
    public static int ENV_LOCAL_BOE = 5;
    public static int ENV_LOCAL_SANDBOX = 6;
    public static int ENV_LOCAL_BOE_SANDBOX = 7;


    WsChannelRouter(String name, int[] serviceId, int methodId) {
        this.name = name;
        this.serviceId = serviceId;
        this.methodId = methodId;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "d022aa649a1c4321def3ee5ecfbfc8c2");
        if (result != null) {
            return (String) result.result;
        }
        return "WsChannelRouter{" +
                "name='" + name + '\'' +
                ", serviceId=" + Arrays.toString(serviceId) +
                ", methodId=" + methodId +
                '}';
    }

    // The index wraps around the configured service ids
    public int getServiceId(int idx) {
        // With eight ids, idx 9 gives 9 % 8 = 1, which is the second entry, 20075. A negative idx
        // leaves a negative remainder, and the array access throws.
        return this.serviceId[idx % serviceId.length];
    }

    public void setServiceId(int idx, int service_id) {
         // Writes into the constant's array, so the new id is seen by every later getServiceId
         // call anywhere in the process.
         this.serviceId[idx % serviceId.length] = service_id;
    }

    public int getMethodId() {
        return this.methodId;
    }

    public void setMethodId(int methodId) {
        this.methodId = methodId;
    }
}
