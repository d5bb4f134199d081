/*
 * Handles the image-loaded message for one album view. It looks up its URL in the image cache,
 * then either shows the drawable and caption and flips to the image page, or logs and flips to the
 * error page. dispose recycles the bitmap this handler last obtained.
 */
package com.cyvotia.app755738.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.message.IMessageHandler;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {
    /**
     * Child indices in the ViewFlipper, which must have children at both positions for
     * setDisplayedChild to work.
     */
    private static final int VIEW_IMAGE = 1;
    private static final int VIEW_ERROR = 2;

    private ViewFlipper flipper;
    private ImageView imageView;
    private TextView captionView;
    private String url;
    private String caption;

    /**
     * This handler's own image, so disposing it leaves the images of other handlers alone.
     */
    private SafeBitmapDrawable image;

    public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {     
        this.flipper = flipper;
        this.imageView = imageView;
        this.captionView = captionView;
        this.url = url;
        this.caption = caption;
    }

    public void handleMessage(BaseActivity activity, Message msg) {
        // Defaults to the image page and is switched to the error page only when no usable
        // drawable is found.
        int destination = VIEW_IMAGE;

        LogSystem.getLogger().info("Image [" + url + "] loaded");

        ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        if (imageCacheRef != null) {
            // On a cache miss no image is set, and the error view shows.
            image = imageCacheRef.getImage(activity);
        }

        // A drawable whose bitmap was already recycled is treated like a missing one and sends the
        // flipper to the error page.
        if (image != null && !image.isRecycled()) {
            imageView.setImageDrawable(image);

            // The caption view is optional; with null only the image is shown.
            if (captionView != null) {
                captionView.setText(caption);
            }
        } else {
            LogSystem.getLogger().error("No valid reference for image [" + url + "]");           
            destination = VIEW_ERROR;
        }

        flipper.setDisplayedChild(destination);
    }
    
    /**
     * Leaves the image field pointing at the drawable after recycling it, so a later message
     * checks isRecycled on it.
     */
    public void dispose() {
    	// Recycles the image this handler loaded; no other view or cache holds it.
    	if (image != null) {
    		image.getBitmap().recycle();
    		// Only requests a collection; the VM may ignore it.
    		System.gc();
    	}
    }
}
