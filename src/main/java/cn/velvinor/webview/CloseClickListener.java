package cn.velvinor.webview;

import android.view.View;

/** The close button of a ClientToWeb1 screen. */
class CloseClickListener implements View.OnClickListener {
	final ClientToWeb1 activity;

	CloseClickListener(ClientToWeb1 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
