// Stand-in for the socket-channel client library: one message on a channel.
package jaldalix.optional.cloudgame;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

public class abrl {
    private final int channelId;
    private final long logId;
    private final int service;
    private final int method;
    private final byte[] payload;
    private final String payloadType;
    private final String payloadEncoding;
    private final long seqId;
    private final ComponentName replyTo;
    private final List<ac> headers;

    private abrl(ab b) {
        channelId = b.channelId;
        logId = b.logId;
        service = b.service;
        method = b.method;
        payload = b.payload;
        payloadType = b.payloadType;
        payloadEncoding = b.payloadEncoding;
        seqId = b.seqId;
        replyTo = b.replyTo;
        headers = b.headers;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getLogId() {
        return logId;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public long getSeqId() {
        return seqId;
    }

    public ComponentName getReplayToComponentName() {
        return replyTo;
    }

    public List<ac> iT() {
        return headers;
    }

    public byte[] iU() {
        return payload;
    }

    public static class ac {
        private final String key;
        private final String value;

        ac(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class ab {
        private final int channelId;
        private long logId;
        private int service;
        private int method;
        private byte[] payload;
        private String payloadType;
        private String payloadEncoding;
        private long seqId;
        private ComponentName replyTo;
        private final List<ac> headers = new ArrayList<>();

        private ab(int channelId) {
            this.channelId = channelId;
        }

        public static ab ao(int channelId) {
            return new ab(channelId);
        }

        public ab L(long logId) {
            this.logId = logId;
            return this;
        }

        public ab ap(int service) {
            this.service = service;
            return this;
        }

        public ab aq(int method) {
            this.method = method;
            return this;
        }

        public ab j(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public ab cs(String payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public ab ct(String payloadEncoding) {
            this.payloadEncoding = payloadEncoding;
            return this;
        }

        public ab M(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public ab e(ComponentName replyTo) {
            this.replyTo = replyTo;
            return this;
        }

        public ab O(String key, String value) {
            headers.add(new ac(key, value));
            return this;
        }

        public abrl iV() {
            return new abrl(this);
        }
    }
}
