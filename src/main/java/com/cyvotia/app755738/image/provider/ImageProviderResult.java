package com.cyvotia.app755738.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app755738.provider.ProviderResult;

/**
 * The image provider result. If the data is not <code>null</code> it contains
 * the loaded image.
 * 
 */
public final class ImageProviderResult extends ProviderResult<Bitmap> {

    /**
     * Stays null until setData is called, so getData returns null after a failed load.
     */
    private Bitmap image;

    @Override
    public Bitmap getData() {
        return image;
    }

    public void setData(Bitmap image) {
        this.image = image;
    }

}
