package cn.velvinor.iyd;

/** Hides the download progress of the reader. */
class DismissLoadingTask implements Runnable {
	final DownloadStatusListener2 listener;

	DismissLoadingTask(DownloadStatusListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.dismissLoading();
	}
}
