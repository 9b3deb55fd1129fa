/*
 * Reacts to download status broadcasts for the open book. Statuses 0 and 6, and statuses 1 and 12,
 * all drop the book from the activity's download map and close the loading indicator. The first
 * pair then reloads chapters and reopens the current place; the second shows a failure toast. Any
 * other status, including a missing extra read as -1, is ignored.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;
import cn.velvinor.webreader.reader.ReaderConfig;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Download status of the open book: reopens the page when chapters arrive. */
class DownloadCallback implements cn.velvinor.app.DownloadCallback {
	private final WebReaderActivity activity;

	DownloadCallback(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStatus(Intent intent) {
		int status = intent.getIntExtra("status", -1);
		switch (status) {
		case 0: // first chapter done
		case 6: // all done
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.dismissLoading();
			if (activity.readerView != null) {
				activity.readerView.reloadChapters();
				ReaderConfig cfg = activity.readerView.getCurrentConfig();
				// Falls back to the activity's bookId when the view's config has no book id.
				activity.openChapter(cfg.getBookId() != null ? cfg.getBookId() : activity.bookId, cfg.getChapterId(), cfg.getPercent(), true);
			}
			break;
		case 1: // failed
		case 12: // no chapter
			activity.mDownloadHashMap.remove(activity.bookId);
			activity.dismissLoading();
			ToastUtil.createFromResource(R.string.str_download_fail, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
