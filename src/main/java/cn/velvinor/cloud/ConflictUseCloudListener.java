/*
 * Use-cloud button: finishes the conflict dialog, then calls the dialog listener's onUseCloud, in
 * that order.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictUseCloudListener implements android.view.View.OnClickListener {
	final CloudConflictDialog dialog;

	ConflictUseCloudListener(CloudConflictDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.finish();
		dialog.conflictListener.onUseCloud();
	}
}
