/*
 * Stores the reading mode whenever the toggle changes. Checked saves mode 1 and unchecked saves
 * mode 0 through FontSizeStore.setReadMode.
 */
package cn.velvinor.iyd;

import android.widget.CompoundButton;

class NightModeCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final ReaderActivity activity;
	
	NightModeCheckedListener(ReaderActivity act){activity = act;}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			FontSizeStore.setReadMode(activity, 1);
		} else {
			FontSizeStore.setReadMode(activity, 0);
		}
	}

}
