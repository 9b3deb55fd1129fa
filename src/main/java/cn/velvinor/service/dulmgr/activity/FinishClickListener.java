/*
 * Click handler that closes the given DulMgrActivity whenever its view is clicked.
 */
package cn.velvinor.service.dulmgr.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	final DulMgrActivity activity;

	FinishClickListener(DulMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
