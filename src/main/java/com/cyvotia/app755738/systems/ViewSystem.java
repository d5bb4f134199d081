/*
 * Switches the activity's main content between child views of a ViewFlipper. Creation succeeds
 * only when given an Activity whose layout holds the flipper, and it sets fade animations on it.
 * showView finds a view by id, optionally stores data as its tag, and displays it. getViewForType
 * maps section type names to view ids.
 */
package com.cyvotia.app755738.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app755738.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {
	
	/**
	 * Being negative, these ids cannot equal any generated R.id value below.
	 */
	public static final int MESSAGE_POSTAGE = -101;
	public static final int PHONEGAP = -100;
	public static final int LOADING = R.id.loaderview;
	public static final int FEED = R.id.feedview;
	public static final int ALBUM = R.id.albumview;
	public static final int FEED_ERROR = R.id.errorview;
	
	/**
	 * Keys match exactly and case-sensitively.
	 */
	private static final Map<String, Integer> sectionMap = new TreeMap<String, Integer>();
	static {
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}
	
	private Activity context;
	private ViewFlipper flipper;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result = false;
		if (context instanceof Activity) {
			this.context = (Activity) context;
			flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
				flipper.setOutAnimation(context, android.R.anim.fade_out);
			}
			result = (flipper != null);
		}
		
		return result;
	}
	
	public final View showView(int resource) {
		// The cast passes a null array rather than an array holding null, so showView keeps the
		// view's current tag.
		return showView(resource, (Object[])null);
	}
	
	/**
	 * data arrives as an Object array and is stored whole as the tag. indexOfChild finds only
	 * direct children of the flipper, so the id should name one.
	 */
	public final View showView(int resource, Object ... data) {
		assertFlipper();
		View view = getView(resource);
		if (data != null) {
			view.setTag(data);
		}
		int index = flipper.indexOfChild(view);
		LogSystem.getLogger().info("Showing view " + resource + " at index " + index);
		flipper.setDisplayedChild(index);
		return view;
	}
	
	public final View getView(int resource) {
		assertFlipper();
		return flipper.findViewById(resource);
	}
	
	/**
	 * Examples: "album" gives ALBUM, "html" gives PHONEGAP, and null or an unknown name such as
	 * "video" gives FEED.
	 */
	public final int getViewForType(String type) {
		int result = FEED;
		if (type != null && sectionMap.containsKey(type)) {
			result = sectionMap.get(type);
		}
		return result;
	}
	
	/**
	 * Retries the lookup for a flipper that was not in the layout at creation. If it is still
	 * absent, flipper stays null for the caller.
	 */
	private final void assertFlipper() {
		if (flipper == null && context != null) {
			flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
		}
	}

	public final ViewFlipper getFlipper() {
		return flipper;
	}
}
