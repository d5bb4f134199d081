package com.cyvotia.app755738.config;

/**
 * One entry of the app's sections: a name, a type ("rss", "album", "html" or "message"), the URL
 * it shows and the icon file under tabbar_images.
 */
public class Section {

    private final String sectionName;
    private final String sectionType;
    private final String url;
    private final String iconPath;

    /**
     * Package-private: only the config loaders create sections.
     */
    Section(String sectionName, String sectionType, String url, String iconPath) {
        this.sectionName = sectionName;
        this.sectionType = sectionType;
        this.url = url;
        this.iconPath = iconPath;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSectionType() {
        return sectionType;
    }

    /**
     * The key of the section in AppConfig's map.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Null when the config gives no icon.
     */
    public String getIconPath() {
        return iconPath;
    }
}
