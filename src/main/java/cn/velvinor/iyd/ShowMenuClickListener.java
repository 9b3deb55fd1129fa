/*
 * Click handler that always opens the activity's endorse dialog, whichever view was clicked.
 */
package cn.velvinor.iyd;

import android.view.View;

class ShowMenuClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	ShowMenuClickListener(ReaderActivity act){activity = act;}
	
	@Override
	public void onClick(View v) {
		activity.showEndorseDialog();
	}

}
