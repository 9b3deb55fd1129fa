/*
 * Use-local button: finishes the conflict dialog, then calls the dialog listener's onUseLocal, in
 * that order.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictUseLocalListener implements android.view.View.OnClickListener {
	final CloudConflictDialog dialog;

	ConflictUseLocalListener(CloudConflictDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.finish();
		dialog.conflictListener.onUseLocal();
	}
}
