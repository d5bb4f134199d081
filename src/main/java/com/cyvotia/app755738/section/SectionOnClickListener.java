/*
 * Handles a tap in the section list. It closes the slider drawer if the screen has one, asks the
 * ad system to refresh the given ad view, then looks up the tapped section by position and
 * navigates to it. By default, navigation picks a view id by section type and asks the history
 * system to open the section's URL under its name; subclasses override goToSection to replace that
 * step.
 */
package com.cyvotia.app755738.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener {
	
	private List<Section> sections;
	protected Activity source;
	private View adView;
	
	public SectionOnClickListener(Activity source, View ad) {
		this.source = source;
		// Tapped positions index this copy, so it must list sections in the same order as the
		// adapter's rows.
		this.sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
		this.adView = ad;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	    SlidingDrawer sd = (SlidingDrawer) source.findViewById(R.id.slider);
	    if (sd != null) {
			sd.close();
	    }
	    
	    if (this.adView != null) {
			// refresh ad
	    	SystemManager.getInstance().getAdSystem().triggerAdUpdate(this.adView, null);
	    }	    
		
		Section section = sections.get(position);
		this.goToSection(section, position);
	}
	
	/**
	 * The cast requires the source activity to be a BaseActivity whenever this default navigation
	 * runs.
	 */
	protected void goToSection(Section section, int position) {
		// get view here
		int viewId = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		SystemManager.getInstance().getHistorySystem().go((BaseActivity) source,section.getUrl(), section.getSectionName(), viewId);
	}
}
