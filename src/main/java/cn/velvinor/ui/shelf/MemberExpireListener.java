package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.TwoButtonCallback;

/**
 * "Member expired" popup of a non-member holding a member copy of a book: continue membership
 * opens the recharge page; buying by chapter opens the book through the shelf listener (the
 * shelf copy when there is one, else the member copy, whose chapters are then bought).
 */
class MemberExpireListener implements TwoButtonCallback {
	private final BookEntry localEntry;
	private final BookClickListener listener;
	private final BookEntry memberEntry;

	MemberExpireListener(BookEntry localEntry, BookClickListener listener, BookEntry memberEntry) {
		this.localEntry = localEntry;
		this.listener = listener;
		this.memberEntry = memberEntry;
	}

	@Override
	public void onPositiveClick(Context context) {
		ShelfUtil.openMemberRechargePage(context);
	}

	@Override
	public void onNegativeClick(Context context) {
		if (localEntry != null) {
			listener.onBookClick(localEntry);
		} else if (memberEntry != null) {
			memberEntry.url = "null";
			listener.onBookClick(memberEntry);
		}
	}
}
