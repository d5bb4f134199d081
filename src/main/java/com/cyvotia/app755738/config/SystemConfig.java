/*
 * Loads key/value settings from the system.properties asset into one shared Properties object and
 * offers typed getters that fall back to a default when a key is absent. init must run before any
 * read; until then every lookup gives its default.
 */
package com.cyvotia.app755738.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System level settings, read from the "system.properties" asset. A missing key gives the
 * caller's default.
 */
public final class SystemConfig {

    private static final SystemConfig instance = new SystemConfig();

    private final Properties properties = new Properties();

    private SystemConfig() {

    }

    public static SystemConfig getInstance() {
        return instance;
    }

    /**
     * A second call loads the file again into the same Properties, replacing values for the same
     * keys.
     */
    public void init(Context context) throws IOException {
        InputStream in = context.getAssets().open("system.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public String getStringProperty(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        // The value is trimmed before parsing, so " 42 " gives 42; text that is not a number
        // throws NumberFormatException instead of giving the default.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public long getLongProperty(String key, long defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Anything other than "true" in any case, such as "yes", gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }
}
