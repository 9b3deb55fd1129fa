package cn.velvinor.webview;

/**
 * The group logo is uploaded: the page's callback gets its URL and the picture (base64, null
 * when the file could not be read).
 */
class UploadGroupLogoCallback extends UploadLogoCallback {
	UploadGroupLogoCallback(CustomClientToWeb owner, String base64) {
		super(owner, base64);
	}
}
