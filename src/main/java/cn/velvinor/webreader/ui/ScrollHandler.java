package cn.velvinor.webreader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages of the note page: 0 the picture failed, 1 the picture is being made, 2 the picture is
 * ready at sharePicUrl, 3 scroll the page by arg1 pixels.
 */
class ScrollHandler extends Handler {
	private final NoteDetailFragment fragment;

	ScrollHandler(NoteDetailFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			fragment.onPicFailed();
			break;
		case 1:
			fragment.showPicProgress();
			break;
		case 2:
			fragment.onPicGenerated(fragment.sharePicUrl);
			break;
		case 3:
			fragment.noteWebView.scrollBy(0, msg.arg1);
			break;
		default:
			break;
		}
	}
}
