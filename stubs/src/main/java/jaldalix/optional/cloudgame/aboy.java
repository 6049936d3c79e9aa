// Stand-in for the socket-channel client library: what a channel connects with.
package jaldalix.optional.cloudgame;

import java.util.List;
import java.util.Map;

public class aboy {
    final int channelId;
    final int fpid;
    final int aid;
    final String appKey;
    final int appVersion;
    final String deviceId;
    final String installId;
    final List<String> urls;
    final Map<String, String> extra;

    aboy(ab b) {
        channelId = b.channelId;
        fpid = b.fpid;
        aid = b.aid;
        appKey = b.appKey;
        appVersion = b.appVersion;
        deviceId = b.deviceId;
        installId = b.installId;
        // The urls list and extra map are kept as given, not copied.
        urls = b.urls;
        extra = b.extra;
    }

    public static class ab {
        private final int channelId;
        private int fpid;
        private int aid;
        private String appKey;
        private int appVersion;
        private String deviceId;
        private String installId;
        private List<String> urls;
        private Map<String, String> extra;

        private ab(int channelId) {
            this.channelId = channelId;
        }

        /**
         * Only the channel id is set here; fields left unset stay 0 or null.
         */
        public static ab K(int channelId) {
            return new ab(channelId);
        }

        public ab L(int fpid) {
            this.fpid = fpid;
            return this;
        }

        public ab M(int aid) {
            this.aid = aid;
            return this;
        }

        public ab bU(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ab N(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public ab bV(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public ab bW(String installId) {
            this.installId = installId;
            return this;
        }

        public ab h(List<String> urls) {
            this.urls = urls;
            return this;
        }

        public ab p(Map<String, String> extra) {
            this.extra = extra;
            return this;
        }

        public aboy gI() {
            return new aboy(this);
        }
    }
}
