/*
 * Loads the settings asset into a map on first use and then returns that same map on every later
 * call. The map is mutable, so a value put into it later, such as a server address, is what later
 * readers see.
 */
package com.pelmetia.sdk.core;

import com.pelmetia.sdk.open.SYSDK;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's shipped settings (assets/sy_config.properties): channel_param, the Pelmetia server
 * address and the app key. Read once, after SYSDK.init has given a context.
 */
public class ConfigInfo {

    private static ConfigInfo instance;
    private Map<String, String> configInfo;

    public static synchronized ConfigInfo getInstance() {
        if (instance == null) {
            instance = new ConfigInfo();
        }
        return instance;
    }

    /**
     * Synchronized, so two threads cannot both load the file. A missing or unreadable asset
     * becomes an IllegalStateException.
     */
    public synchronized Map<String, String> getConfigInfo() {
        if (configInfo == null) {
            configInfo = new HashMap<>();
            Properties properties = new Properties();
            // Reads the context set by SYSDK.init, so init must have run before the first call.
            try (InputStream in = SYSDK.getInstance().context.getAssets().open("sy_config.properties")) {
                properties.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("assets/sy_config.properties unreadable", e);
            }
            for (String name : properties.stringPropertyNames()) {
                configInfo.put(name, properties.getProperty(name));
            }
        }
        return configInfo;
    }
}
