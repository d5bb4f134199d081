/*
 * Builds and owns the image pipeline. An HttpClientDownloader and a URLDownloader are combined in
 * a FallbackDownloader, which feeds an ImageProvider, which in turn feeds an ImageCache. Cache
 * contents are restored from a store named image.cache at creation and saved back on destroy.
 * Pause and resume are forwarded to the cache.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.cache.store.AndroidCacheStore;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.image.cache.ImageCache;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.image.cache.ImageCacheRefFactory;
import com.cyvotia.app755738.image.provider.ImageProvider;
import com.cyvotia.app755738.net.FallbackDownloader;
import com.cyvotia.app755738.net.HttpClientDownloader;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.net.URLDownloader;

public class CacheSystem extends BaseSystem {

    private IDownloader imageDownloader;
    private ImageProvider imageProvider;
    private ImageCache imageCache;

    private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        // images
        HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
        URLDownloader imageUrlDownloader = new URLDownloader(context);

        // Both downloaders share one size cap: 5L * 1024L * 1024L = 5,242,880 bytes, unless
        // image.provider.maxDataSizeBytes overrides it. The URL downloader copies the HTTP
        // downloader's value.
        imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().
                                                getLongProperty("image.provider.maxDataSizeBytes", 5L * 1024L * 1024L));
        imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());

        imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
        imageDownloader.init(context);

        this.imageProvider = new ImageProvider(imageDownloader);

        this.imageCache = new ImageCache(context);
        this.imageCache.setImageProvider(imageProvider);
        // The ref factory is handed the cache it belongs to, so the cache must already exist when
        // this line runs.
        this.imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
        this.imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        this.imageCache.init(context);

        this.imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");

        // Runs last, after the cache is fully initialized, so restored entries go into a ready
        // cache.
        restore(context);
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // Destroy persists the cache but doesn't call destroy(context); that cleanup lives in a
        // separate public method.
        save(context);
    }

    @Override
    public void onPause(Context context) throws Exception {
        // The null guard makes a pause before creation a no-op.
        if(imageCache != null) {
            imageCache.pause();
        }
        super.onPause(context);
    }

    @Override
    public void onResume(Context context) throws Exception {
        if(imageCache != null) {
            imageCache.resume();
        }
        super.onResume(context);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Requires creation first, since imageStore is null until doOnCreate runs.
     */
    public void save(Context context) throws Exception {
        this.imageStore.save(context, this.imageCache);
    }

    public void restore(Context context) throws Exception {
        this.imageStore.restore(context, this.imageCache);
    }

    public void destroy(Context context) throws Exception {
        if(this.imageCache != null) {
            this.imageCache.destroy(context);
        }

        if(this.imageProvider != null) {
            this.imageProvider.destroy(context);
        }
    }

}
