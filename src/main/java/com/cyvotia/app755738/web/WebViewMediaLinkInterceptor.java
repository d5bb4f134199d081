/*
 * Sends each URL a WebView tries to load to one of four handlers picked by scheme prefix. It then
 * stops the WebView's own load, so navigation is left to the handlers.
 */
package com.cyvotia.app755738.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewMediaLinkInterceptor extends WebViewClient {

    private MediaLinkInterceptorHandler audioHandler;
    private MediaLinkInterceptorHandler videoHandler;
    private MediaLinkInterceptorHandler mapHandler;
    private MediaLinkInterceptorHandler linkHandler;

    public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
        this.audioHandler = audioHandler;
        this.videoHandler = videoHandler;
        this.mapHandler = mapHandler;
        this.linkHandler = linkHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String testUrl = url.toLowerCase().trim();
        if (testUrl.startsWith("playaudio://")) {
            audioHandler.handleUrl(url);
        } else if (testUrl.startsWith("playvideo://")) {
            videoHandler.handleUrl(url);
        } else if (testUrl.startsWith("showmap://")) {
            mapHandler.handleUrl(url);
        } else {
            // Every other URL, including ordinary http and https pages, falls through to the link
            // handler.
            linkHandler.handleUrl(url);
        }

        // Returning true for every URL means the WebView itself never navigates.
        return true;
    }

    public interface MediaLinkInterceptorHandler {
        void handleUrl(String url);
    }
}
