// Stand-in for the Socialize SDK's com.socialize.ActionBarUtils (outside SDK, not served by any registry): only the members this app calls.
package com.socialize;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {

	/**
	 * Inflates the layout and returns it inside a vertical LinearLayout (in a ScrollView when the
	 * options ask for one), the place where the social bar would sit; the bar itself is not drawn.
	 */
	public static View showActionBar(Activity parent, int resId, Entity entity, ActionBarOptions options, Object listener) {
		View content = parent.getLayoutInflater().inflate(resId, null);
		if (options != null && options.isAddScrollView()) {
			ScrollView scroll = new ScrollView(parent);
			scroll.addView(content);
			content = scroll;
		}
		LinearLayout bar = new LinearLayout(parent);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return bar;
	}
}
