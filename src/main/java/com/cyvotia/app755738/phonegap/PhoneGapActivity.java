/*
 * Opens a PhoneGap page bundled with the app: the "section" extra, passed through
 * HashUtils.getMd5Hash, names the folder under www whose index.html is loaded.
 */
package com.cyvotia.app755738.phonegap;

import android.os.Bundle;

import com.cyvotia.app755738.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String section = this.getIntent().getExtras().getString("section");
		section = HashUtils.getMd5Hash(section);
		
		// load the webpage
		String path = "file:///android_asset/www/" + section + "/index.html";
		super.loadUrl(path);
	}
}
