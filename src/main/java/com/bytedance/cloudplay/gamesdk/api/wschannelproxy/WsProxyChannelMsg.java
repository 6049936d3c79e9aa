/*
 * Describes one message carried over a channel: routing numbers (channel, service, method), log
 * and sequence ids, header pairs, a byte payload with its type and encoding labels, and the
 * component a reply should go to. Builder.create starts from a channel id, and setters fill the
 * rest in any order. build() checks the required numbers and the payload before calling the
 * constructor, which wraps the headers and stores every argument in a public field.
 */
package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

import android.content.ComponentName;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息传输类
 */
public class WsProxyChannelMsg {
    public int service;
    public int method;

    public long logId;

    public long seqId;

    public Map<String, String> msgHeaders;

    public String payloadEncoding;
    public String payloadType;

    public byte[] payload;
    public int channelId;

    /**
     * Target for a reply; it is null when setReplyComponentName was never called, and the
     * constructor does not check it.
     */
    public ComponentName replayToComponentName;

    /**
     * Does no validation of its own; only Builder.build checks ranges, so calling this constructor
     * directly can produce a message with channel 0 or a null payload.
     */
    public WsProxyChannelMsg(int channelId, long seqId, long logId, int service, int method, Map<String, String> headers,
                             String payloadEncoding, String payloadType, byte[] payload, ComponentName replyComponentName) {
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "jaldalix.plugin.cloudgame");
        this.seqId = seqId;
        this.logId = logId;
        this.service = service;
        this.method = method;
        this.msgHeaders = headers;
        this.payloadEncoding = payloadEncoding;
        this.payloadType = payloadType;
        this.payload = payload;
        this.replayToComponentName = replyComponentName;
        this.channelId = channelId;
    }

    public static final class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Fixed at construction; its validity is checked only in build(), not here.
         */
        private final int mChannelId;
        private Map<String, String> headers = new HashMap<>();
        private int service;
        private int method;
        private long logId;

        private byte[] payload;
        /**
         * Both labels default to empty strings, so an unset type or encoding reaches the message
         * as empty rather than null.
         */
        private String payloadType = "";
        private String payloadEncoding = "";

        private long seqId;

        private ComponentName replyComponentName;


        public Builder(int channelId) {
            this.mChannelId = channelId;
        }

        public static Builder create(int channelId) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{channelId}, null, changeQuickRedirect, true,
                    "e4d41732b37eaf42a9e62d29a46b5606");
            if (proxy != null) {
                return (Builder) proxy.result;
            }

            return new Builder(channelId);
        }

        public Builder addMsgHeader(String key, String value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                    "0fb92b7dd5e96103b3f512cbf5fec5f9");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            // No null or duplicate check is made, so a repeated key replaces the earlier value.
            // Headers added before a later setMsgHeaders call are lost, because that call swaps in
            // a different map.
            headers.put(key, value);
            return this;
        }

        public Builder setLogId(long val) {
            this.logId = val;
            return this;
        }

        public Builder setService(int val) {
            this.service = val;
            return this;
        }

        public Builder setSeqId(long val) {
            this.seqId = val;
            return this;
        }

        public Builder setMethod(int val) {
            this.method = val;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Builder setPayloadType(String val) {
            this.payloadType = val;
            return this;
        }

        public Builder setPayloadEncoding(String val) {
            this.payloadEncoding = val;
            return this;
        }

        public Builder setReplyComponentName(ComponentName componentName) {
            this.replyComponentName = componentName;
            return this;
        }

        /**
         * Replaces the builder's header map after wrapping it, so addMsgHeader adds to the given
         * map from here on. Null is allowed and is passed to the message as is.
         */
        public Builder setMsgHeaders(Map<String, String> val) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{val}, this, changeQuickRedirect, false,
                    "e3f872e2f86c39453724da572c61f359");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            this.headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(val, Map.class, "jaldalix.plugin.cloudgame");
            return this;
        }

        public WsProxyChannelMsg build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "00c6a2156308abc99ac3c713e27b03c9");
            if (proxy != null) {
                return (WsProxyChannelMsg) proxy.result;
            }
            // Ranges enforced before construction: channelId and method must be at least 1,
            // service may be 0, and payload may be empty but not null. For example, channel 3,
            // service 0, method 1 with new byte[0] passes, while method 0 throws.
            if (this.mChannelId <= 0) {
                throw new IllegalArgumentException("illegal channelId");
            }

            if (this.service < 0) {
                throw new IllegalArgumentException("illegal service");
            }

            if (this.method <= 0) {
                throw new IllegalArgumentException("illegal method");
            }

            if (this.payload == null) {

                throw new IllegalArgumentException("illegal payload");
            }

            // seqId and logId are passed through unchecked and stay 0 if never set.
            return new WsProxyChannelMsg(mChannelId, seqId, logId, service, method, headers,
                    payloadEncoding, payloadType, payload, replyComponentName);
        }


    }
}
