package cn.velvinor.webview;

/** A tab's picture is uploaded: the page's callback gets its URL and the picture (base64). */
class UploadLogoCallback extends UploadDoneCallback {
	private final String base64;

	UploadLogoCallback(CustomClientToWeb owner, String base64) {
		super(owner);
		this.base64 = base64;
	}

	@Override
	void onUploaded(String url) {
		owner.runJavascript("javascript:" + owner.jsCallback + "('" + url + "','" + base64 + "')");
	}
}
