package cn.velvinor.iyd;

/** Hides the download progress of the reader. */
class DismissLoadingTask2 extends DismissLoadingTask {
	DismissLoadingTask2(BookDownloadStatusListener listener) {
		super(listener);
	}
}
