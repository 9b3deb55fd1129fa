/*
 * Empty handler; it makes the scan panel clickable, so taps on the panel stop there.
 */
package cn.velvinor.fileimport;

import android.view.View;

class ScanClickListener implements View.OnClickListener{
	
	final ScanningDialog owner;

	ScanClickListener(ScanningDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
