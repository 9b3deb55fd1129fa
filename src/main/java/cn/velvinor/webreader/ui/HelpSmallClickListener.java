package cn.velvinor.webreader.ui;

import android.view.View;

/** Hides the help overlay when it is tapped. */
class HelpSmallClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	HelpSmallClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpLayoutSmall.setVisibility(View.GONE);
	}
}
