// Stand-in for the Socialize SDK's com.socialize.ui.SocializeEntityLoader (outside SDK, not served by any registry): only the members this app calls.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

	boolean canLoad(Context context, Entity entity);

	void loadEntity(Activity context, Entity entity);
}
