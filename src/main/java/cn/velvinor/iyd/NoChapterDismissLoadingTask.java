package cn.velvinor.iyd;

/** Hides the download progress of the reader when the book turns out to have no chapters. */
class NoChapterDismissLoadingTask extends DismissLoadingTask {
	NoChapterDismissLoadingTask(BookDownloadStatusListener listener) {
		super(listener);
	}
}
