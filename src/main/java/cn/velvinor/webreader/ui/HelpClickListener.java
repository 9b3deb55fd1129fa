package cn.velvinor.webreader.ui;

import android.view.View;

/** Hides the help overlay when it is tapped. */
class HelpClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	HelpClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpLayout.setVisibility(View.GONE);
	}
}
