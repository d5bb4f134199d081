/*
 * Strategy applying a per-platform adjustment to a WebView.
 */
package com.cyvotia.app755738.util;

import android.webkit.WebView;

public interface IWebViewFix {
    public void fix(WebView v);
}
