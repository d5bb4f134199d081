/*
 * Shows a fixed layout and adds nothing to BaseActivity's lifecycle and message handling.
 */
package com.cyvotia.app755738.activity;

import android.os.Bundle;

import com.cyvotia.app755738.R;

public class EmptyActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}
}
