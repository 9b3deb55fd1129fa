package cn.velvinor.webreader.ui;

import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderView;

/** Keeps the activity's position and opens the menu on a middle tap. */
class ReaderListener implements ReaderView.Listener {
	private final WebReaderActivity activity;

	ReaderListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageChanged(ReaderConfig position) {
		activity.currentPosition = position;
	}

	@Override
	public void onMenuTap() {
		activity.showMenu();
	}
}
