/*
 * Click handler that asks the book view to hide its panel, passing true; ignored while bookView is
 * null.
 */
package cn.velvinor.iyd;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener{

	final ReaderActivity activity;
	
	PanelHideClickListener(ReaderActivity act){
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.bookView != null)
			activity.bookView.hidePanel(true);
	}

}
