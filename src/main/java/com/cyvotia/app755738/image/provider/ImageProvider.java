/*
 * Turns cached or downloaded image streams into Bitmaps for the UrlDataProvider base class, which
 * is handed the downloader. createResult supplies the result object that loadFromStream fills with
 * a bitmap and a Result code. Downloads are written to the cache reference's own file, which is
 * kept afterwards because isRemoveTempFileAfterDownload returns false.
 */
package com.cyvotia.app755738.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.io.PatchInputStream;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

/**
 * A provider class which is able to load pictures from cache or to download
 * them.
 * 
 */
public class ImageProvider extends
    UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

    public ImageProvider(IDownloader downloader) {
        super(downloader);
    }

    @Override
    public ImageProviderResult createResult() {
        return new ImageProviderResult();
    }

    @Override
    public void loadFromStream(Context context,
        ImageProviderResult result, ImageCacheRef cacheRef, InputStream in)
        throws Exception {
        // Lower-casing makes the extension test case-insensitive, so "photo.JPG" takes the jpg
        // branch while "photo.jpeg" does not.
        String lowerCaseUrl = cacheRef.getUrl().toLowerCase();

        try {
            Bitmap image;
            if (lowerCaseUrl.endsWith("jpg")) {
                image = BitmapFactory.decodeStream(new PatchInputStream(in));
            } else {
                image = BitmapFactory.decodeStream(in);
            }
            if (image != null) {
                result.setData(image);
                result.setResult(Result.RESULT_SUCCESS);
            } else {
                // BitmapFactory returns null when the bytes cannot be decoded, and that case is
                // reported as not found.
                result.setResult(Result.RESULT_FAIL_NOT_FOUND);
            }
        }
        catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here, so an image too large to decode yields a
            // failure result; any exception goes on to the caller.
            ErrorHandler.handleException(e);
            result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
        }
    }

    @Override
    public File getLocalTempFileForDownload(Context context,
        ImageCacheRef input) {
        return input.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        return false;
    }

}
