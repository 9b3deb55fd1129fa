/*
 * Passes every tap to the activity's shareNote; the clicked view is not used.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

/** Note toolbar: share the selected note. */
class ShareClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	ShareClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareNote();
	}
}
