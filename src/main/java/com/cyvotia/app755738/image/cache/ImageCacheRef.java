/*
 * Holds one cached image keyed by URL, keeping only a small thumbnail bitmap in memory while the
 * full image lives in the file from getFile. Data arrives through loadFromLocalStore, which reads
 * the thumbnail file or builds one from the image file. It can also arrive through
 * loadFromProvider, which asks the owning ImageCache's provider, writes the image and thumbnail
 * files and recycles the full bitmap. getImage decodes the full file again on each call. onRemove
 * recycles the thumbnail and, when destroying, deletes its file.
 */
package com.cyvotia.app755738.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.cache.remote.RemoteCachePersistable;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.provider.ImageProviderResult;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.ui.SafeBitmapDrawable;
import com.cyvotia.app755738.util.ImageUtils;
import com.cyvotia.app755738.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
    /**
     * Built lazily from thumbnail; onRemove clears it so it is only rebuilt after a new thumbnail
     * loads.
     */
    private SafeBitmapDrawable thumbnailDrawable;
    private Bitmap thumbnail;
    /**
     * The 100x100 defaults apply unless the factory sets values from config.
     */
    private int thumbnailWidth = 100;
    private int thumbnailHeight = 100;

    private Vector2D originalDimensions;

    private ImageCache cache;


    /**
     * Each call decodes the file anew and wraps it in a new drawable that this object does not
     * keep; it returns null when the file is missing or decoding fails.
     */
    public final SafeBitmapDrawable getImage(Context context) {
        Bitmap image = loadImage(context);
        SafeBitmapDrawable imageDrawable = null;
        if (image != null) {
            imageDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), image);
        }

        return imageDrawable;
    }


    public final SafeBitmapDrawable getThumbnail() {
        if (thumbnailDrawable == null && thumbnail != null) {
            thumbnailDrawable = new SafeBitmapDrawable(SystemManager.getInstance().getDeviceSystem().getResources(), thumbnail);
        }
        return thumbnailDrawable;
    }


    /**
     * IO errors and out-of-memory are passed to ErrorHandler and give null, so callers see failure
     * like a missing file; a successful decode also records originalDimensions.
     */
    private final Bitmap loadImage(Context context) {
        Bitmap image = null;
        File imageFile = getFile(context);
        if (imageFile.exists()) {
            try {
                LogSystem.getLogger().info("Loading image from disk");
                image = ImageUtils.load(imageFile);
                setOriginalDimensions(image);
            } catch (IOException e) {
                ErrorHandler.handleException(e);
            } catch (OutOfMemoryError e) {
                ErrorHandler.handleException(e);
            }
        }
        return image;
    }


    @Override
    public synchronized boolean save(Context context) throws Exception {
        // only the thumbnail is persisted here; the full image is written when it comes from the provider
        return saveThumbnail(context);
    }


    /**
     * The thumbnail path is the image path with _thumb appended, for example /x/abc becomes
     * /x/abc_thumb.
     */
    public File getThumbnailFile(Context context) {
        return new File(getFile(context).getAbsolutePath() + "_thumb");
    }


    /**
     * Returns false only when no thumbnail is in memory. An existing file counts as saved and is
     * not overwritten, so changing the thumbnail size does not refresh it.
     */
    private boolean saveThumbnail(Context context) throws IOException {
        if (thumbnail != null) {
            File thumbfile = getThumbnailFile(context);
            if (!thumbfile.exists()) {
                OutputStream out = null;
                try {
                    if (thumbnail != null) {
                        out = new FileOutputStream(thumbfile);
                        thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                    } else {
                        LogSystem.getLogger().error("Thumbnail is null, but CANNOT BE!");

                        return false;
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Writes PNG, where the quality argument 90 has no effect because PNG is lossless. Returns
     * true if the file already existed, and false only when it is missing and image is null.
     */
    private boolean saveImage(Context context, Bitmap image) throws IOException {
        File file = getFile(context);
        boolean saved = false;
        if (!file.exists()) {
            if (image != null) {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    image.compress(Bitmap.CompressFormat.PNG, 90, out);
                    saved = true;
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } else {
            saved = true;
        }

        return saved;
    }


    @Override
    public boolean isDataLoaded(Context context) {
        // Only a live thumbnail counts as loaded, since the full image is never held in memory
        // here.
        return thumbnail != null && !thumbnail.isRecycled();
    }


    @Override
    public synchronized boolean onRemove(Context context, boolean destroy) {
        if (thumbnail != null) {
            thumbnail.recycle();
            thumbnail = null;
        }

        thumbnailDrawable = null;

        if (destroy) {
            File thumb = getThumbnailFile(context);
            if (thumb.exists()) {
                thumb.delete();
            }
        }

        return super.onRemove(context, destroy);
    }

    /**
     * If a thumbnail file is present, it is loaded and the result is RESULT_SUCCESS_FILE. With no
     * thumbnail and no image, the result is RESULT_FAIL_NOT_FOUND. With only the image, a
     * thumbnail is built and written. The full image is decoded even when the thumbnail file
     * exists, which records originalDimensions.
     */
    @Override
    protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {
        int result = Result.RESULT_SUCCESS_FILE;
        // try to load the thumbnail, if we don't have that, make one
        File thumbFile = getThumbnailFile(context);
        try {
            Bitmap image = loadImage(context);
            try {
                if (thumbFile.exists()) {
                    thumbnail = ImageUtils.load(thumbFile);
                } else if (image == null) {
                    result = Result.RESULT_FAIL_NOT_FOUND;
                } else {
                    thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                    saveThumbnail(context);
                }
            } finally {
                if (image != null) {
                    image.recycle();
                }
            }
        } catch (IOException e) {
            result = Result.RESULT_FAIL_IO_ERROR;
            ErrorHandler.handleException(e);
        } catch (OutOfMemoryError e) {
            result = Result.RESULT_FAIL_OUT_OF_MEMORY;
            ErrorHandler.handleException(e);
        }

        return result;
    }


    /**
     * Starts from the provider's own result code and replaces it only with RESULT_FAIL_IO_ERROR
     * when writing fails. Without a provider it returns RESULT_FAIL_NO_PROVIDER and changes no
     * state.
     */
    @Override
    protected <T> int loadFromProvider(Context context, ICallback<T> callback) {
        int retVal;

        if (cache.getImageProvider() != null) {
            LogSystem.getLogger().info("Loading image from provider");
            ImageProviderResult result = cache.getImageProvider().getData(context, this, callback);

            retVal = result.getResult();

            if (result.getData() != null) {
                Bitmap image = null;
                try {
                    image = result.getData();
                    if (image != null) {
                        setOriginalDimensions(image);
                        try {
                            // The image file is written first so a later local load can find it;
                            // if this write throws, no thumbnail is built.
                            saveImage(context, image);
                            thumbnail = ImageUtils.getAsThumbnail(image, getThumbnailWidth(), getThumbnailHeight());
                            saveThumbnail(context);
                        } catch (IOException e) {
                            retVal = Result.RESULT_FAIL_IO_ERROR;
                            ErrorHandler.handleException(e);
                        }
                    }
                } finally {
                    if (image != null)
                        image.recycle();
                }
            }
        } else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }

        return retVal;
    }


    public final ImageCache getCache() {
        return cache;
    }


    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }


    public int getThumbnailWidth() {
        return thumbnailWidth;
    }


    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }


    public int getThumbnailHeight() {
        return thumbnailHeight;
    }


    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }


    /**
     * Never returns null; before any image is decoded it holds whatever a new Vector2D starts
     * with.
     */
    public final Vector2D getOriginalDimensions() {
        if (originalDimensions == null) {
            originalDimensions = new Vector2D();
        }

        return originalDimensions;
    }

    private final void setOriginalDimensions(Bitmap image) {
        if (image != null) {
            if (originalDimensions == null) {
                originalDimensions = new Vector2D();
            }

            originalDimensions.x = image.getWidth();
            originalDimensions.y = image.getHeight();
        }
    }
}
