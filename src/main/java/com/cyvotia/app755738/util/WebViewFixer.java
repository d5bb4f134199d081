/*
 * Picks a WebView fix once, when the class loads, by platform version, and applies it to any
 * WebView passed in.
 */
package com.cyvotia.app755738.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer {

    static IWebViewFix fixer;

    static {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fixer = new Api11WebViewFix();
        }
        else {
            fixer = new Api7WebViewFix();
        }
    }

    public static void fix(WebView webView) {
        fixer.fix(webView);
    }
}
