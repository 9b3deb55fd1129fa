/*
 * Click handler that asks the book view to show its panel, passing true; ignored while bookView is
 * null.
 */
package cn.velvinor.iyd;

import android.view.View;

class PanelShowClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	PanelShowClickListener(ReaderActivity act){activity=act;}
	
	@Override
	public void onClick(View v) {
		if(activity.bookView != null)
			activity.bookView.showPanel(true);
	}

}
