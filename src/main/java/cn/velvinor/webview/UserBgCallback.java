package cn.velvinor.webview;

/** The new user background is uploaded: the page's callback gets its URL. */
class UserBgCallback extends UploadDoneCallback {
	UserBgCallback(CustomClientToWeb owner) {
		super(owner);
	}

	@Override
	void onUploaded(String url) {
		owner.runJavascript("javascript:" + owner.jsCallback + "('" + url + "')");
	}
}
