/*
 * The kinds of session; UrlSessionTransport chooses its endpoint URL by this value.
 */
package com.cyvotia.app755738.session;

public enum SessionType {
    DOWNLOAD,
    OPEN
}
