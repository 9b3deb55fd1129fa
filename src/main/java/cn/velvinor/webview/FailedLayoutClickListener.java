package cn.velvinor.webview;

import android.view.View;

/** Tapping the failure panel of a BaseClientToWeb screen loads the page again. */
class FailedLayoutClickListener implements View.OnClickListener {
	final BaseClientToWeb activity;

	FailedLayoutClickListener(BaseClientToWeb activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.failedLayout.setVisibility(View.GONE);
		activity.connect();
	}
}
