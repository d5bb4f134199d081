/*
 * Configures a TTL cache of image references from SystemConfig and ties each stored reference back
 * to this cache. The constructor sets entry capacities. init then sets the default TTL, a byte
 * ceiling chosen by whether external storage is available, and the reap cycle. Both put overloads
 * call setCache first, so a reference can later reach this cache's image provider.
 */
package com.cyvotia.app755738.image.cache;

import android.content.Context;

import com.cyvotia.app755738.cache.async.AsyncTTLCache;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.image.provider.ImageProvider;
import com.cyvotia.app755738.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {


    private ImageProvider imageProvider;


    public ImageCache(Context context) {
        super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }


    @Override
    public final void init(Context context) {
        super.init(context);

        // The default 600000 ms gives entries ten minutes to live.
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000L));

        // Both branches default to 5 * 1024 * 1024 = 5242880 bytes; only the property key read
        // differs.
        if (StorageUtils.isExternalStorageAvailable()) {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
        } else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
        }

        // The default 60000 ms means one minute between reaps.
        setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000L));
    }


    public final ImageProvider getImageProvider() {
        return imageProvider;
    }


    public final void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }


    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);
        return super.put(strKey, object, ttl);
    }
}
