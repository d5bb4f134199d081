/*
 * Hosts PhoneGapActivity inside this activity group. It copies its own intent extras to the child
 * so the "section" value reaches it, starts the child through the local activity manager, and
 * shows the child window's decor view as its own content.
 */
package com.cyvotia.app755738.phonegap;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(this, PhoneGapActivity.class);
		intent.putExtras(getIntent().getExtras());
		
		LocalActivityManager manager = getLocalActivityManager();
		View view = manager.startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		
		setContentView(view);
	}
}
