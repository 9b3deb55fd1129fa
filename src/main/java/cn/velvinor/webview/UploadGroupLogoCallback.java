package cn.velvinor.webview;

/**
 * The group logo is uploaded: the page's callback gets its URL and the picture (base64, null
 * when the file could not be read).
 */
class UploadGroupLogoCallback extends UploadDoneCallback {
	private final String base64;

	UploadGroupLogoCallback(CustomClientToWeb owner, String base64) {
		super(owner);
		this.base64 = base64;
	}

	@Override
	void onUploaded(String url) {
		owner.runJavascript("javascript:" + owner.jsCallback + "('" + url + "','" + base64 + "')");
	}
}
