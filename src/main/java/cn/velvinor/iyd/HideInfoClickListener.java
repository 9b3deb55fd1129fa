/*
 * Click handler that hides the activity's epubHelpLayout by setting it GONE, which also removes
 * its layout space.
 */
package cn.velvinor.iyd;

import android.view.View;

class HideInfoClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	HideInfoClickListener(ReaderActivity act){activity = act;}


	@Override
	public void onClick(View v) {
		activity.epubHelpLayout.setVisibility(View.GONE);
	}

}
