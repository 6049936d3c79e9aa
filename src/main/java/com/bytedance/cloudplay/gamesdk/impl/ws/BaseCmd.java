/*
 * Base for websocket commands, holding the inst, seq and event strings that subclasses set.
 * cmdSeqGen builds a new sequence id, and toJson gives a minimal JSON of inst and seq that
 * subclasses such as Ack override.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCmd {
    /*seq前缀*/
    private static final String SEQ_PREFIX = "4_";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns SEQ_PREFIX plus a random UUID, for example "4_" followed by the 36-character UUID
     * text, 38 characters in all; ids are random, not ordered.
     */
    public static String cmdSeqGen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "4c06bc90f45ef58803b6e2d0a8275fc2");
        if (result != null) {
            return (String) result.result;
        }
        /*
        * 生成序列号,
        * uuid生成唯一序列号,
        *
        * */
        return SEQ_PREFIX + UUID.randomUUID().toString();
    }
    /*语义关键词*/
    protected String inst;

    /*命令序列号*/
    protected String seq;

    /*事件名*/
    protected String event;

    public String getSeq() {
        return seq;
    }

    public String getEvent() {
        return event;
    }


    public String toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "8b0c894acb4f48a55c8acef8ef6e23e5");
        if (result != null) {
            return (String) result.result;
        }
        // Only inst and seq are written; event is left out. With org.json a null value removes the
        // key, so a null seq produces no seq field, and a JSONException is printed while the
        // partial object is still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("inst", inst);
            object.put("seq", seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

}
