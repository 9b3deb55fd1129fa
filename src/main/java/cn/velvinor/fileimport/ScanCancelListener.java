/*
 * Cancel button handler: asks the import source to refresh when one is attached, then closes the
 * scanning page.
 */
package cn.velvinor.fileimport;

import android.view.View;

class ScanCancelListener implements View.OnClickListener{
	
	final ScanningDialog owner;

	ScanCancelListener(ScanningDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.mainTab != null)
			owner.mainTab.refresh();
		owner.dismiss();
	}
}
