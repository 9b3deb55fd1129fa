package cn.velvinor.ui.shelf;

/**
 * Header row "网络上传": opens the Wi-Fi upload page (jumptag 4).
 */
class UploadClickListener extends LocalClickListener {
	UploadClickListener(NewShelf shelf) {
		super(shelf, 4);
	}
}
