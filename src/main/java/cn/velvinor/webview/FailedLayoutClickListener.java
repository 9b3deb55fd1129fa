package cn.velvinor.webview;

import android.view.View;

/** Tapping the failure panel of a ClientToWeb1 screen loads the page again. */
class FailedLayoutClickListener implements View.OnClickListener {
	final ClientToWeb1 activity;

	FailedLayoutClickListener(ClientToWeb1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failedLayout.setVisibility(View.GONE);
		activity.connect();
	}
}
