/*
 * Builds a view intent for a URL and launches it only when some installed activity can handle it.
 * Both launch methods rely on getIntentForLink and return false, starting nothing, when it finds
 * no handler.
 */
package com.cyvotia.app755738.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

    public boolean goToLink(Context originActivityContext, String url) {
        Intent goToUrlIntent = getIntentForLink(originActivityContext, url);
        if (goToUrlIntent != null) {
            originActivityContext.startActivity(goToUrlIntent);
            return true;
        } else {
            return false;
        }
    }

    public boolean goToLinkForResult(Activity originActivity, String url, int requestCode) {
        Intent goToUrlIntent = getIntentForLink(originActivity, url);
        if (goToUrlIntent != null) {
            // The requestCode is passed back to this activity's onActivityResult when the launched
            // activity finishes.
            originActivity.startActivityForResult(goToUrlIntent, requestCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when no activity resolves the intent, for example a URL whose scheme nothing on
     * the device handles.
     */
    public Intent getIntentForLink(Context originActivity, String url) {
        Uri link = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(link);
        if (intent.resolveActivity(originActivity.getPackageManager()) != null) {
            return intent;
        } else {
            return null;
        }
    }

}
