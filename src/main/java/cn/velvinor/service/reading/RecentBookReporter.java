package cn.velvinor.service.reading;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudSyncHelper;

/**
 * Queues the book read last as the user's last-read position (cloud type 102), marked "member"
 * for a member (VIP) shelf book and "shelf" otherwise, and asks for a sync.
 */
public class RecentBookReporter {

	private final Context context;
	private final boolean isVipBook;

	public RecentBookReporter(Context context, boolean isVipBook) {
		this.context = context;
		this.isVipBook = isVipBook;
	}

	public void report(BookEntry book) {
		if (book == null || book.bookId == null || book.bookId.length() == 0) {
			return;
		}
		CloudBookmark info = new CloudBookmark();
		info.label = book.bookId;
		info.bookId = book.bookId;
		info.resourceName = book.name;
		info.progressText = isVipBook ? "member" : "shelf";
		info.endTime = book.date;
		info.type = 102;
		info.action = "add";
		if (new CloudSyncHelper(context).push(info)) {
			CloudManager.getInstance().sync();
		}
	}
}
