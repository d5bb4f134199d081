package com.cyvotia.app755738.io;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementations receive every direct read or write, even single bytes. totalAmount is a long so
 * running totals past Integer.MAX_VALUE bytes still fit.
 */
public interface IIOCallback {

    /**
     * Is called for every amount of read bytes that was satisfied by a direct
     * read on the specified input stream. The amount of bytes could also very
     * well be a single byte.
     * 
     * @param inputStream The input stream of the bytes read.
     * @param amount The amount of bytes read.
     * @param totalAmount The total amount of bytes that were read.
     */
    public void onBytesRead(InputStream inputStream, int amount,
        long totalAmount);

    /**
     * Is called for every amount of written bytes that was satisfied by a direct
     * write on the specified output stream. The amount of bytes could also very
     * well be a single byte.
     * 
     * @param outputStream The output stream of the bytes written.
     * @param amount The amount of bytes written.
     * @param totalAmount The total amount of bytes that were written.
     */
    public void onBytesWritten(OutputStream outputStream, int amount,
        long totalAmount);

}
