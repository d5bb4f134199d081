package com.cyvotia.app755738.history;

import java.util.Stack;

/**
 * Keeps the current location apart from a stack of earlier ones, so size() counts both and the cap
 * of maxHistory covers the current entry too.
 */
public class History{

	private int maxHistory = 10;
	private final HistoryLocation holder = new HistoryLocation();
	private HistoryLocation lastLocation;
    private Stack<HistoryLocation> history = new Stack<HistoryLocation>();

	public HistoryLocation add(String url, String section, int view){
        // first pop the oldest guys to make room
        while(size() >= maxHistory && !history.isEmpty()) {
            // Drops from the bottom of the stack, the oldest entry; this runs before the push, so
            // with maxHistory 10 and size 10 one entry goes, leaving room for the new one. The
            // current entry itself is never dropped here.
            history.remove(history.firstElement());
        }
        // now stick in the new guy
        HistoryLocation loc = new HistoryLocation();

        loc.url = url;
        loc.view = view;
        loc.section = section;
        // The old current location is pushed only now, so the new entry never appears on the stack
        // until another add or previous moves it.
        if (lastLocation != null) {
            history.add(lastLocation);
        }

        // set current location
        lastLocation = loc;

        return loc;
    }


    public HistoryLocation previous() {
        if (history.size() == 0) {
            return null;
        }

        // remove and return data
        lastLocation = history.pop();
        return lastLocation;
    }


    public HistoryLocation peekPrevious() {
        if (history.size() == 0) {
            return null;
        }
        return history.peek();
    }


    public final int size() {
	    return history.size() + (lastLocation == null ? 0 : 1);
    }

    /**
     * Reuses one shared holder object; synchronized so two callers don't overwrite its url
     * mid-check.
     */
    public final synchronized boolean contains(String url) {
        holder.url = url;
        return contains(holder);
    }

    public final boolean contains(HistoryLocation location) {
        // Stack entries are matched by HistoryLocation equality, while the current location is
        // matched by url string alone.
        return (history.contains(location) ) ? true : (lastLocation == null ? false : lastLocation.url.equals(location.url));    	
    }
    
    public final int getMaxHistory() {
        return maxHistory;
    }

    public final void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }
}
