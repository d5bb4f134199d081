/*
 * Gets the app config by first trying a saved copy young enough to use, then a download whose text
 * is parsed and saved, then any saved copy, and last the asset of the same file name. A download
 * is stored only after it parses, so a bad response never replaces a good copy. init must run
 * before loadConfig, and a downloader must be set whenever a download can happen.
 */
package com.cyvotia.app755738.config;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the app config from the host at <host>/<buildID>/<fileName>, keeping a copy in internal
 * storage under the file name. The copy is used while younger than the max life (<= 0: no age
 * limit); a failed download falls back to the copy, then to the asset.
 */
public class LiveJSONConfigLoader {

    private final String fileName;
    private final String host;
    private final String buildID;
    private IDownloader downloader;
    /**
     * The default of -1 means a saved copy never ages out.
     */
    private long maxLifeMinutes = -1L;
    private File savedFile;

    public LiveJSONConfigLoader(String fileName, String host, String buildID) {
        this.fileName = fileName;
        this.host = host;
        this.buildID = buildID;
    }

    public void init(Context context) {
        // Until this runs savedFile is null, so loadConfig needs init first.
        savedFile = context.getFileStreamPath(fileName);
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    public void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }

    public AppConfig loadConfig(Context context) throws Exception {
        // With maxLifeMinutes 60 the limit is 3,600,000 ms; a copy written 30 minutes ago counts
        // as fresh and no download is made.
        boolean fresh = savedFile.exists() && (maxLifeMinutes <= 0
                || System.currentTimeMillis() - savedFile.lastModified() < maxLifeMinutes * 60000L);
        if (!fresh) {
            String url = host + "/" + buildID + "/" + fileName;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // The body is gathered in memory so it can be parsed before anything is written to
            // storage.
            int result = downloader.get(url, data, null);
            // Only the masked outcome is compared, so extra bits in the result do not affect
            // success.
            if ((result & Result.MASK) == Result.SUCCESS) {
                try {
                    AppConfig config = AssetJSONConfigLoader.parse(context, data.toString("UTF-8"));
                    OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                    try {
                        data.writeTo(out);
                    } finally {
                        out.close();
                    }
                    LogSystem.getLogger().info("Live config loaded from [" + url + "]");
                    return config;
                } catch (Exception e) {
                    ErrorHandler.handleSimpleWarning("Live config from [" + url + "] not used", e);
                }
            } else {
                LogSystem.getLogger().warn("Live config download from [" + url + "] failed: " + Result.decode(result));
            }
        }
        // Reached after a failed download or when the copy was fresh; a copy that does not parse
        // falls through to the asset.
        if (savedFile.exists()) {
            try {
                InputStream in = context.openFileInput(fileName);
                try {
                    return AssetJSONConfigLoader.parse(context, IOUtils.read(in, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                ErrorHandler.handleSimpleWarning("Saved live config not used", e);
            }
        }
        // Exceptions from the asset load are not caught and reach the caller.
        return new AssetJSONConfigLoader(fileName).loadConfig(context);
    }
}
