/*
 * Loads the system config, then the app config from the bundled config.json asset. When
 * config.live.enabled is true or unset, it replaces that app config with one fetched live, using
 * the host and build id from the asset copy. Other systems read both configs through the getters,
 * which return null before creation and after destroy.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.config.AssetJSONConfigLoader;
import com.cyvotia.app755738.config.LiveJSONConfigLoader;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.net.FallbackDownloader;
import com.cyvotia.app755738.net.HttpClientDownloader;
import com.cyvotia.app755738.net.URLDownloader;

public class ConfigSystem extends BaseSystem {
    private FallbackDownloader downloader;
    private SystemConfig sysConfig;
    private AppConfig appConfig;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {

        // Reloads only when a config is missing, which is true on first creation and after
        // doOnDestroy has cleared both.
        if(appConfig == null || sysConfig == null) {
            sysConfig = SystemConfig.getInstance();
            sysConfig.init(context);

            AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
            appConfig = localLoader.loadConfig(context);

            if(sysConfig.getBooleanProperty("config.live.enabled", true)) {

                String host = appConfig.getCyvotiaHost();
                String buildID = appConfig.getBuildID();

                LiveJSONConfigLoader loader = new LiveJSONConfigLoader(
                                    "config.json", host, buildID);
                loader.init(context);

                downloader = new FallbackDownloader(
                                    new HttpClientDownloader(context), new URLDownloader(context));
                downloader.init(context);
                loader.setDownloader(downloader);

                loader.setMaxLifeMinutes(sysConfig.getLongProperty("config.max.life", -1L));

                // The live result replaces the asset config, so the asset copy only supplies the
                // host and build id for the fetch.
                appConfig = loader.loadConfig(context);
            }
        }

        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // Clearing both lets a later onCreate reload them through the null check in doOnCreate.
        sysConfig = null;
        appConfig = null;
        if(downloader != null) {
            downloader.destroy(context);
        }
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final SystemConfig getSysConfig() {
        return sysConfig;
    }
}
