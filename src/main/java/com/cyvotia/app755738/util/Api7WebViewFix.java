/*
 * Fix variant that leaves the WebView unchanged; chosen before Honeycomb.
 */
package com.cyvotia.app755738.util;

import android.webkit.WebView;

public class Api7WebViewFix implements IWebViewFix {

    @Override
    public void fix(WebView webView) {
        // no logic
    }

}
