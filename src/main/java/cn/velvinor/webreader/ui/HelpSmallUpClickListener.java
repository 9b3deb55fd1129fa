package cn.velvinor.webreader.ui;

import android.view.View;

/** Hides the help overlay when it is tapped. */
class HelpSmallUpClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	HelpSmallUpClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpLayoutSmallUp.setVisibility(View.GONE);
	}
}
