// Stand-in for the Socialize SDK's com.socialize.ui.actionbar.ActionBarOptions (outside SDK, not served by any registry): only the members this app calls.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView = true;

	public boolean isAddScrollView() {
		return addScrollView;
	}

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
