package cn.velvinor.webreader.ui;

import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderView;

/** A chapter is not on the device yet: fetch it and wait. */
class ReaderPathListener implements ReaderView.PathListener {
	private final WebReaderActivity activity;

	ReaderPathListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChapterMissing(ReaderConfig position) {
		activity.currentPosition = position;
		activity.showGetNetDataDialog(position.getBookId());
		return true;
	}
}
