package com.cyvotia.app755738.util;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogUtils {

	/**
	 * Shows the message in an alert with an OK button that dismisses it.
	 */
	public static void errorDialog(Context context, String message) {
		// The title is fixed English text, not a string resource, so it is not translated.
		new AlertDialog.Builder(context)
				.setTitle("Error")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
