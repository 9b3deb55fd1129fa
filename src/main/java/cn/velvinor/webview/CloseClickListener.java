package cn.velvinor.webview;

import android.view.View;

/** The close button of a BaseClientToWeb screen. */
class CloseClickListener implements View.OnClickListener {
	final BaseClientToWeb activity;

	CloseClickListener(BaseClientToWeb activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
