package cn.velvinor.iyd;

/** Shows that the book is still being fetched. */
class ShowLoadingTask implements Runnable {
	final DownloadStatusListener2 listener;

	ShowLoadingTask(DownloadStatusListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.showGetNetDataDialog(listener.activity.bookId);
	}
}
