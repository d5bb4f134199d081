/*
 * Switches the WebView to a software rendering layer; chosen on Honeycomb and later.
 */
package com.cyvotia.app755738.util;

import android.view.View;
import android.webkit.WebView;

public class Api11WebViewFix implements IWebViewFix {

    @Override
    public void fix(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
