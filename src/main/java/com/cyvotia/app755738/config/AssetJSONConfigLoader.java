/*
 * Reads an asset as UTF-8 text and turns the JSON into an AppConfig; parse is also used by
 * LiveJSONConfigLoader for downloaded and saved copies. Required keys are read with org.json's get
 * methods, which throw JSONException when a key is missing, so one absent required field fails the
 * whole load. Optional values go through JSONUtils.
 */
package com.cyvotia.app755738.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app755738.util.IOUtils;
import com.cyvotia.app755738.util.JSONUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app config from a JSON file in the assets. parse is shared with the live loader.
 */
public class AssetJSONConfigLoader {

    private final String fileName;

    public AssetJSONConfigLoader(String fileName) {
        this.fileName = fileName;
    }

    public AppConfig loadConfig(Context context) throws Exception {
        // The stream is closed in the finally block whether reading or parsing succeeds or throws.
        InputStream in = context.getAssets().open(fileName);
        try {
            return parse(context, IOUtils.read(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * Colors are "#RRGGBB" strings; the home section is named by "homeSection".
     */
    static AppConfig parse(Context context, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AppConfig config = new AppConfig();
        config.appID = root.getInt("appId");
        config.appName = root.getString("appName");
        config.version = JSONUtils.getStringValue(root, "version");
        config.user = JSONUtils.getStringValue(root, "user");
        config.buildID = root.getString("buildId");
        config.cyvotiaHost = JSONUtils.getStringValue(root, "host");
        config.urbanAirshipKey = JSONUtils.getStringValue(root, "urbanAirshipKey");
        // The device ID comes from Settings.Secure, so every parse, live or asset, sets the same
        // value on the same device.
        config.deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject theme = root.getJSONObject("theme");
        // Read once and used twice: parsed to an int for the native theme color and kept as the
        // raw string for HTML.
        String titleColor = theme.getString("descriptionTitleColor");
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, which ends
        // the parse.
        config.theme.setHeaderBGColor(Color.parseColor(theme.getString("headerBGColor")));
        config.theme.setSectionHeaderBGColor(Color.parseColor(theme.getString("sectionHeaderBGColor")));
        config.theme.setHeaderTitleColor(Color.parseColor(theme.getString("headerTitleColor")));
        config.theme.setDescriptionColor(Color.parseColor(theme.getString("descriptionColor")));
        config.theme.setDescriptionTitleColor(Color.parseColor(titleColor));
        config.theme.setDescriptionTitleColorHTMLRGB(titleColor);
        config.theme.setHasHeader(JSONUtils.getBooleanValue(theme, "hasHeader"));
        config.theme.setHeaderImageUrl(JSONUtils.getStringValue(theme, "headerImageUrl"));

        JSONObject ads = root.getJSONObject("ads");
        config.adType = JSONUtils.getStringValue(ads, "type");
        config.adTag = JSONUtils.getStringValue(ads, "tag");
        config.adUponDisplayType = JSONUtils.getStringValue(ads, "adUponDisplayType");

        JSONObject socialize = root.getJSONObject("socialize");
        config.socializeEnabled = JSONUtils.getBooleanValue(socialize, "enabled");
        config.socializeConsumerKey = JSONUtils.getStringValue(socialize, "consumerKey");
        config.socializeConsumerSecret = JSONUtils.getStringValue(socialize, "consumerSecret");
        config.facebookAppId = JSONUtils.getStringValue(socialize, "facebookAppId");

        String home = root.getString("homeSection");
        JSONArray sections = root.getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject item = sections.getJSONObject(i);
            Section section = new Section(item.getString("name"), item.getString("type"),
                    item.getString("url"), item.optString("icon", null));
            // Keyed by URL, so two sections with the same URL leave the later one's Section at the
            // first one's position in the map.
            config.sections.put(section.getUrl(), section);
            // Matched by name; if several sections share the home name, the last one wins.
            if (section.getSectionName().equals(home)) {
                config.homeSection = section;
            }
        }
        return config;
    }
}
