package cn.velvinor.service.webapi;

/** download_file: starts the file download on the UI thread. */
class SoftwareDownloadTask implements Runnable {
	final JsToNativeBridge bridge;
	private final String url;

	SoftwareDownloadTask(JsToNativeBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public void run() {
		bridge.downloadSoftware(url);
	}
}
