/*
 * Holds the app's configuration in package-private fields that the two JSON loaders fill directly,
 * exposed through read-only getters. The theme and the sections map are created with the object
 * and filled in place.
 */
package com.cyvotia.app755738.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's configuration as loaded from config.json. The loaders in this package fill the fields.
 */
public class AppConfig {

    /**
     * Final and created here; loaders set its values through setters rather than replacing it.
     */
    final Theme theme = new Theme();
    String appName;
    int appID;
    String buildID;
    String user;
    String version;
    /**
     * Taken from the device's ANDROID_ID setting by the loader, not from the JSON.
     */
    String deviceID;
    String cyvotiaHost;
    /**
     * Stays null when no section's name equals the configured home section name.
     */
    Section homeSection;
    /**
     * Keyed by section URL, in config order.
     */
    final Map<String, Section> sections = new LinkedHashMap<String, Section>();
    String adType;
    String adTag;
    String adUponDisplayType;
    boolean socializeEnabled;
    String socializeConsumerKey;
    String socializeConsumerSecret;
    String facebookAppId;
    String urbanAirshipKey;

    public Theme getTheme() {
        return theme;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppID() {
        return appID;
    }

    public String getBuildID() {
        return buildID;
    }

    public String getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getCyvotiaHost() {
        return cyvotiaHost;
    }

    public Section getHomeSection() {
        return homeSection;
    }

    public Map<String, Section> getSections() {
        // Returns the live map, so a caller that changes it changes this configuration.
        return sections;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    public boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    public String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }
}
