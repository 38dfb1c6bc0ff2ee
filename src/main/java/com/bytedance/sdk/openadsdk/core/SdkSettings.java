/*
 * One eagerly made instance holds a config string and the stats address, both volatile so a write
 * on one thread shows on others.
 */
package com.bytedance.sdk.openadsdk.core;

public class SdkSettings {
    private static final SdkSettings instance = new SdkSettings();
    private volatile String configString;
    private volatile String statsUrl;

    public static SdkSettings getInstance() {
        return instance;
    }

    public String getConfigString() {
        return configString;
    }

    public void setConfigString(String configString) {
        this.configString = configString;
    }

    /**
     * The stats server's address; while it is unset no log is uploaded.
     */
    public String getStatsUrl() {
        return statsUrl;
    }

    /**
     * LogUploader.flush reads this at each call, so a change applies from the next flush on.
     */
    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }
}
