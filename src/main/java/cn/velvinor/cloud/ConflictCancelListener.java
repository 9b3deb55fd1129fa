/*
 * Cancel button: finishes the conflict dialog, then calls the dialog listener's onCancel, in that
 * order.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictCancelListener implements android.view.View.OnClickListener {
	final CloudConflictDialog dialog;

	ConflictCancelListener(CloudConflictDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.finish();
		dialog.conflictListener.onCancel();
	}
}
