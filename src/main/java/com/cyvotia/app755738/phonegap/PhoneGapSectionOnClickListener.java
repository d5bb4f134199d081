package com.cyvotia.app755738.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app755738.config.Section;
import com.cyvotia.app755738.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}

	@Override
	protected void goToSection(Section section, int position) {
		// Reports the tapped position to the starting activity as its result code, counted from
		// RESULT_FIRST_USER so that position 0 differs from a cancel, then closes this screen
		// instead of navigating from here.
		this.source.setResult(Activity.RESULT_FIRST_USER + position);
		this.source.finish();
		
		// remove animation
		this.source.overridePendingTransition(0, 0);
	}
}
