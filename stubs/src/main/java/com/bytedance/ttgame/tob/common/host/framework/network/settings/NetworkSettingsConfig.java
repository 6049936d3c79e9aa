// Stand-in for the OSDK host framework's network settings: the cloud domain comes from the system
// property osdk.cloud.domain.
package com.bytedance.ttgame.tob.common.host.framework.network.settings;

public class NetworkSettingsConfig {
    private static final NetworkSettingsConfig INSTANCE = new NetworkSettingsConfig();

    public static NetworkSettingsConfig getInstance() {
        return INSTANCE;
    }

    public String getCloudDomain() {
        return System.getProperty("osdk.cloud.domain", "https://YOUR_CLOUD_DOMAIN/");
    }
}
