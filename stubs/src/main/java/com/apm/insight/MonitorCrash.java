// Stand-in for the crash-report service. It reports nothing; initSDK only keeps the config.
package com.apm.insight;

import android.content.Context;

import java.util.Map;

public class MonitorCrash {
    private static Config sConfig;

    public static void initSDK(Context context, Config config) {
        // The config, customData included, is only stored and never read here, so no provider is
        // ever asked for data.
        sConfig = config;
    }

    public interface CustomDataProvider {
        Map<? extends String, ? extends String> getUserData(CrashType type);
    }

    public static class Config {
        public String aid;
        public String token;
        public boolean debugMode;
        public long versionCode;
        public String versionName;
        public CustomDataProvider customData;

        public static Config sdk(String aid) {
            Config config = new Config();
            config.aid = aid;
            return config;
        }

        public Config token(String token) {
            this.token = token;
            return this;
        }

        public Config debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Config versionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Config versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Config customData(CustomDataProvider provider) {
            this.customData = provider;
            return this;
        }

        public Config build() {
            return this;
        }
    }
}
