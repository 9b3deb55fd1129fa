package cn.velvinor.service.webapi;

/** download_file: starts the file download on the UI thread. */
class DeleteAllClickListener implements Runnable {
	final JsToNativeBridge bridge;
	private final String url;

	DeleteAllClickListener(JsToNativeBridge bridge, String url) {
		this.bridge = bridge;
		this.url = url;
	}

	@Override
	public void run() {
		bridge.downloadSoftware(url);
	}
}
