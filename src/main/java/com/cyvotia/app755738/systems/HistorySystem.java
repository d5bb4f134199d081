/*
 * Records navigation locations in a History and replays them. go saves the location, except for
 * message-postage and PhoneGap screens. It then dispatches on the view id to the feed or album
 * loader, a PhoneGap or message-postage activity, or the view system. The back methods take an
 * entry from History and navigate with saving off, so going back doesn't add a new entry. last
 * holds the location most recently saved or popped.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.feed.FeedManager;
import com.cyvotia.app755738.history.History;
import com.cyvotia.app755738.history.HistoryLocation;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.messagepostage.MessagePostageActivity;
import com.cyvotia.app755738.phonegap.PhoneGapTabActivity;

public class HistorySystem extends BaseSystem {
    
    /**
     * Null until doOnCreate. A go with saving on requires creation first, while the back methods
     * return false before it.
     */
    private History history;
    private HistoryLocation last;
    
    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        history = new History();
        return true;
    }
    
    public boolean goToPrevious(BaseActivity source) {
        boolean found = false;
        if(history != null) {
            HistoryLocation location = history.previous();
            if(location != null) {
                last = location;
                // Passing false keeps the revisited location from being added to history again.
                go(source, location.url, location.section, location.view, false);
                found = true;
            }
        }
        return found;
    }

    /**
     * DO NOT USE THIS UNLESS YOU ABSOLUTELY MUST
     * There be dragons here and thar be dragon smoke
     */
    public boolean popPrevious()
    {
        if(history != null)
        {
            HistoryLocation location = history.previous();
            if (location!=null)
            {
                // Only last changes here; no view is shown.
                last = location;
                return true;
            }
        }
        return false;
    }

    /**
     * DO NOT USE THIS UNLESS YOU ABSOLUTELY MUST
     * There be dragons here and thar be dragon smoke
     */
    public boolean popPrevious(String url)
    {
        if (history!=null)
        {
            HistoryLocation location = history.peekPrevious();
            // Pops only when the previous entry's url equals url; otherwise history is left as it
            // is.
            if(location != null && location.url.equals(url))
            {
                return popPrevious();
            }
        }
        return false;
    }

    public boolean sneakPrevious(BaseActivity source) {
        boolean found = false;
        if(history != null) {
            // Same as goToPrevious, but reads the entry with peekPrevious instead of previous.
            HistoryLocation location = history.peekPrevious();
            if(location != null) {
                last = location;
                go(source, location.url, location.section, location.view, false);
                found = true;
            }
        }
        return found;
    }
    
    public final void go(BaseActivity source, HistoryLocation location) {
        go(source, location.url, location.section, location.view);
    }

    /**
     * Shows the location again without recording it.
     */
    public final void reload(BaseActivity source, String url, String section, int viewId) {
        go(source, url, section, viewId, false);
    }
    
    public final void go(BaseActivity source, String url, String section, int viewId) {
        go(source, url, section, viewId, true);
    }
    
    private final void go(BaseActivity source, String url, String section, int viewId, boolean saveHistory) {
        // Message postage and PhoneGap are not recorded in history
        if(saveHistory && viewId != ViewSystem.MESSAGE_POSTAGE && viewId != ViewSystem.PHONEGAP) {
            // Within go, last changes only when a location is saved, so PhoneGap, message-postage
            // or unsaved loads keep its earlier value.
            last = history.add(url, section, viewId);
        }
        switch(viewId) {
        case R.id.feedview:
            // saveHistory is also forwarded to the feed and album loaders.
            FeedManager.getInstance().loadFeed(source, url, section, saveHistory);
            break;
        case R.id.albumview:
            FeedManager.getInstance().loadAlbum(source, url, section, saveHistory);
            break;
        case ViewSystem.PHONEGAP:
            Intent intent = new Intent(source, PhoneGapTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Bundle data = new Bundle();
            data.putString("section", section);
            intent.putExtras(data);
            // Started for a result under Messages.REQUEST_PHONEGAP, so the outcome returns to the
            // source activity. Only the section is passed, not the url.
            source.startActivityForResult(intent, Messages.REQUEST_PHONEGAP);
            break;
        case ViewSystem.MESSAGE_POSTAGE:
        
        	Intent intentToPass = new Intent(source, MessagePostageActivity.class);
        	intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        	// Only the url is passed, as this string extra.
        	intentToPass.putExtra("com.cyvotia.app755738.UiExtra.URL", url);
        	source.startActivity(intentToPass);
        	break;
        	
        default:
            // Any other id is treated as a plain view and shown by the view system.
            SystemManager.getInstance().getViewSystem().showView(viewId);
            break;
        }
    }
    
    /**
     * Null until a location is saved or popped.
     */
    public final HistoryLocation getLast() {
        return last;
    }
}
