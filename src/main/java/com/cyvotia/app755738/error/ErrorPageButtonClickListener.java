/*
 * Click handler for the error page button: it first asks the history system to step back, and only
 * when sneakPrevious returns false does it show a view chosen from the error view's tag, with the
 * feed view as default.
 */
package com.cyvotia.app755738.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener{
	
	private BaseActivity context;
	
	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
	        int targetView = R.id.feedview;

	        // get a reference to the errorview:
	        View errorView = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);

	        // check to see if we need to go somewhere else:
	        if (errorView != null  && errorView.getTag() != null) {
	            // When set, the tag is an Object array holding an Integer view id to show, then an
	            // optional String; a two-element tag also replaces the slider_text content before
	            // the target view is shown.
	            Object[] data = (Object[]) errorView.getTag();
	            targetView = (Integer) data[0];

	            if (data.length > 1) {
	                String text = (String) data[1];
	                TextView txt = (TextView) context.findViewById(R.id.slider_text);
	                txt.setText(text);
	            }
	        }
	        SystemManager.getInstance().getViewSystem().showView(targetView);
	    }

	}

}
