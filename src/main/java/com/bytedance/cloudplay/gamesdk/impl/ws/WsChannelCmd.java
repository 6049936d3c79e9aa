/*
 * Models one command message sent over a websocket channel, built from an event name, an instance
 * string and a sequence number taken at construction. Callers obtain one through create, chain
 * putComm calls to fill a lazily created map of common parameters, and later read values back
 * through typed getters that fall back to a default when the map or key is missing. toJson makes
 * sure both parameter maps exist before handing the whole object to JsonHelper. genAck builds the
 * reply Ack, which carries the same event and sequence number as this command. Most methods first
 * ask the Robust patch proxy whether a hotfix replaces them.
 */
package com.bytedance.cloudplay.gamesdk.impl.ws;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import jaldalix.optional.cloudgame.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class WsChannelCmd extends Ack {

    // Robust hotfix hook: a non-null proxy result replaces the method body
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until putComm or toJson first runs. Every getter treats a null map the same as a
     * missing key.
     */
    private Map<String, Object> comm_param;

    WsChannelCmd(String event, String inst) {
        // The sequence number is fixed here and never changed by this class, so genAck can copy it
        // and a reply can be matched back to this command.
        super(event, cmdSeqGen());
        this.inst = inst;
    }

    public static WsChannelCmd create(String event, String inst) {
        // Static methods pass a null receiver and true for the static flag. With no patch
        // installed, create is just the package-private constructor made public.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event, inst}, null, changeQuickRedirect, true,
                "d17c6718daeb920e9910266e661de9f4");
        if (result != null) {
            return (WsChannelCmd) result.result;
        }
        return new WsChannelCmd(event, inst);
    }

    public WsChannelCmd setEvent(String event) {
        this.event = event;
        return this;
    }

    public String getInst() {
        return inst;
    }

    public WsChannelCmd setInst(String inst) {
        this.inst = inst;
        return this;
    }

    /**
     * Returns this so calls can chain. A repeated key overwrites the earlier value. HashMap
     * accepts a null value, but getComm then returns null exactly as it does for an absent key.
     */
    public WsChannelCmd putComm(String key, Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                "70a6cca9c434b249f3a1b991765b423b");
        if (result != null) {
            return (WsChannelCmd) result.result;
        }
        if (comm_param == null) {
            comm_param = new HashMap<>();
        }
        comm_param.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public WsChannelCmd putComm(Map<String, ?> comm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{comm}, this, changeQuickRedirect, false,
                "c67d089949dda9b20ae63e773958645f");
        if (result != null) {
            return (WsChannelCmd) result.result;
        }
        // Incoming entries overwrite existing keys of the same name. Keys already in the map that
        // are not in comm are kept.
        comm = (Map<String, ?>) ZeusTransformUtils.wrapperContextForParams(comm, Map.class, "jaldalix.plugin.cloudgame");
        if (comm_param == null) {
            comm_param = new HashMap<>();
        }
        comm_param.putAll(comm);
        return this;
    }

    public Object getComm(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "dafedc9ac5726cd880d10714f604706d");
        if (result != null) {
            return result.result;
        }
        // Returns null both when nothing was ever put and when the key is missing. The two cases
        // can't be told apart here.
        return comm_param == null ? null : comm_param.get(key);
    }

    /**
     * Hands out the live map rather than a copy, so changes made by the caller show up in later
     * getters and in toJson. It is null until the first put or toJson.
     */
    public Map<String, Object> getCommMap() {
        return comm_param;
    }

    public String getCommString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false,
                "8f0eb66a46936f81aa19a2016fe03b2f");
        if (result != null) {
            return (String) result.result;
        }
        return comm_param == null ? null
                : (String) ZeusTransformUtils.preCheckCast(comm_param.get(key), String.class, "jaldalix.plugin.cloudgame");
    }

    /**
     * Numeric parsing goes through toString, so a stored 3 or "3" yields 3. A stored 3.0 renders
     * as "3.0" and Integer.parseInt throws NumberFormatException, which is not caught here. def is
     * returned only when the map or the value is null, never on a parse error.
     */
    public int getCommInt(String key, int def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, this, changeQuickRedirect, false,
                "a2d995dd38c225e3e43037a94e7a4487");
        if (result != null) {
            return (Integer) result.result;
        }
        if (comm_param != null) {
            Object value = comm_param.get(key);
            if (value != null) {
                return Integer.parseInt(value.toString());
            }
        }
        return def;
    }

    public long getCommLong(String key, long def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, this, changeQuickRedirect, false,
                "b9ec8514107ccdeec8146d18e303bdbc");
        if (result != null) {
            return (Long) result.result;
        }
        if (comm_param != null) {
            Object value = comm_param.get(key);
            if (value != null) {
                // Same rule as getCommInt: a value that is present but not numeric throws instead
                // of returning def.
                return Long.parseLong(value.toString());
            }
        }
        return def;
    }

    public double getCommDouble(String key, double def) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, def}, this, changeQuickRedirect, false,
                "21498f63533ad653bffa385140480d3a");
        if (result != null) {
            return (Double) result.result;
        }
        if (comm_param != null) {
            Object value = comm_param.get(key);
            if (value != null) {
                // A stored Integer 5 renders as "5" and parses to 5.0.
                return Double.parseDouble(value.toString());
            }
        }
        return def;
    }

    public Ack genAck() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "651eb6fb23e5d746e479e1d9de8e842c");
        if (result != null) {
            return (Ack) result.result;
        }
        // Only the event and seq are copied. The parameter maps are not carried into the
        // acknowledgement.
        return new Ack(getEvent(), seq);
    }

    @Override
    public String toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "cb88dc50c1a38635d449258a9a197693");
        if (result != null) {
            return (String) result.result;
        }
        // Filling both maps before serializing gives JsonHelper empty maps rather than nulls. As a
        // side effect, getCommMap returns an empty map, not null, after toJson has run.
        if (comm_param == null) {
            comm_param = new HashMap<>();
        }
        if (extra == null) {
            extra = new HashMap<>();
        }
        return JsonHelper.toJson(this);
    }
}
