/*
 * Holds the settings for opening a channel connection: device, install and app identifiers, a
 * fixed channel id, candidate URLs and free-form extra pairs. Builder.create fixes the channel id,
 * and chained setters fill in the rest. builder() then passes everything to the constructor, which
 * wraps the two collections and stores every value in a public field. Any scalar left unset
 * reaches the object as 0 or null.
 */
package com.bytedance.cloudplay.gamesdk.api.wschannelproxy;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 连接信息
 */
public class GameSDKConnectInfo {

    public int wsChannelId;
    public String deviceId;
    public String installId;
    public int fpid;
    public int aid;
    public String appKey;
    public int appVersion;

    public List<String> wsChannelUrl;

    public Map<String, String> extra;

    /**
     * Assigns each argument to its matching field with no validation, so null strings, null
     * collections and zero ids are kept as given.
     */
    public GameSDKConnectInfo(int fpid, int aid, int appVersion, String appkey, int channelId,
                              String deviceId, String installId, List<String> urls,
                              Map<String, String> extra) {
        // Both collections go through the plugin context wrapper under the
        // "jaldalix.plugin.cloudgame" tag before they are stored.
        urls = (List<String>) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "jaldalix.plugin.cloudgame");
        extra = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "jaldalix.plugin.cloudgame");
        this.extra = new HashMap<String, String>();
        this.wsChannelId = channelId;
        this.deviceId = deviceId;
        this.installId = installId;
        this.extra = extra;
        this.fpid = fpid;
        this.aid = aid;
        this.appKey = appkey;
        this.appVersion = appVersion;
        this.wsChannelUrl = urls;
    }

    /**
     * Collects connection settings step by step: extra and urls start as empty collections and
     * grow with each call, while the other setters simply overwrite.
     */
    public static class Builder {

        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set once by create and never changed, so a different channel id needs a new builder.
         */
        private final int channelId;

        private String deviceId;
        private String installId;
        Map<String, String> extra = new HashMap<>();
        List<String> urls = new ArrayList<>();
        private int fpid;
        private int aid;
        private String appkey;
        private int appVersion;

        Builder(int channelId) {
            this.channelId = channelId;
        }

        public static Builder create(int channelId) {
            // When PatchProxy.proxy yields a non-null result, its value is returned in place of
            // running the rest of the method; the other proxied methods in this class follow the
            // same pattern.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{channelId}, null, changeQuickRedirect, true,
                    "1861e9411ba2f13deea1a65a34c2d351");
            if (proxy != null) {
                return (Builder) proxy.result;
            }

            return new Builder(channelId);
        }

        public Builder setFPID(int fpid) {
            this.fpid = fpid;
            return this;
        }

        public Builder setAid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder setAppVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppKey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            this.installId = installId;
            return this;
        }

        public Builder extra(String key, String value) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false,
                    "1b7fc8e9dd6f915893508353bf41fb0c");
            if (proxy != null) {
                return (Builder) proxy.result;
            }

            // Null or empty keys are dropped silently, while a null value is stored. A repeated
            // key overwrites, so extra("k","a") followed by extra("k","b") leaves k=b.
            if (null != key && !key.isEmpty()) {
                this.extra.put(key, value);
            }
            return this;
        }

        public Builder extras(Map<String, String> extra) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{extra}, this, changeQuickRedirect, false,
                    "75641e0b10e62e92ef23b1d289502007");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            extra = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extra, Map.class, "jaldalix.plugin.cloudgame");
            // A null map is ignored; entries are merged into what earlier extra or extras calls
            // added, with incoming keys replacing matching ones.
            if (null != extra) {
                this.extra.putAll(extra);
            }
            return this;
        }

        public Builder urls(List<String> urls) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{urls}, this, changeQuickRedirect, false,
                    "6bb201c9680cb81bb866e80240d19c08");
            if (proxy != null) {
                return (Builder) proxy.result;
            }
            urls = (List<String>) ZeusTransformUtils.wrapperContextForParams(urls, List.class, "jaldalix.plugin.cloudgame");
            // Appends rather than replaces: urls([a]) followed by urls([a, b]) yields [a, a, b],
            // keeping duplicates and order.
            if (null != urls) {
                this.urls.addAll(urls);
            }

            return this;
        }

        public GameSDKConnectInfo builder() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                    "44087ad552b2fdd05a3ccc9abd320405");
            if (proxy != null) {
                return (GameSDKConnectInfo) proxy.result;
            }
            // Passes the builder's own extra and urls collections rather than copies made here;
            // unset scalars arrive as 0 or null.
            return new GameSDKConnectInfo(fpid, aid, appVersion, appkey, channelId, deviceId, installId, urls, extra);
        }
    }

}
