package cn.velvinor.iyd;

/** Shows that the book is still being fetched. */
class ShowLoadingTask implements Runnable {
	final BookDownloadStatusListener listener;

	ShowLoadingTask(BookDownloadStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.showGetNetDataDialog(listener.activity.bookId);
	}
}
