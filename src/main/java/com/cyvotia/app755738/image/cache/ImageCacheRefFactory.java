/*
 * Builds ImageCacheRef instances for one ImageCache. Each new reference gets the key as its URL,
 * thumbnail bounds from config defaulting to 100 by 100, and the cache link, so provider loads
 * work even before any put.
 */
package com.cyvotia.app755738.image.cache;

import com.cyvotia.app755738.cache.ICacheableFactory;
import com.cyvotia.app755738.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {

    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String key) {
        ImageCacheRef ref = new ImageCacheRef();
        ref.setUrl(key);
        ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));

        ref.setCache(imageCache);
        
        return ref;
    }
}
