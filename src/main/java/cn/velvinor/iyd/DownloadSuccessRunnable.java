/*
 * Runs on the UI thread once the first chapter of a download has arrived. It hides the loading
 * indicator, then either jumps to a pending chapter or refreshes the view and reopens the current
 * chapter.
 */
package cn.velvinor.iyd;

import cn.velvinor.service.reading.BookReadManager;

class DownloadSuccessRunnable implements Runnable {
	
	final BookDownloadStatusListener owner;
	
	DownloadSuccessRunnable(BookDownloadStatusListener listener){owner=listener;}
	
	@Override
	public void run() {
		owner.activity.dismissLoading();
		if (owner.activity.fetchingChapterId != null) {
			// The chapter the reader was asked for has landed: the book is read again and opened at it.
			owner.activity.bookView.resetFormat();
			owner.activity.bookView.jumpToChapter(owner.activity.fetchingChapterId);
			owner.activity.currentChapterId = owner.activity.bookView.getChapterId();
			// Cleared so that the next success falls through to the refresh and openChapter path
			// below instead of jumping again.
			owner.activity.fetchingChapterId = null;
			return;
		}
		if(owner.activity.bookView != null){
			owner.activity.bookView.resetContent();
			owner.activity.bookView.setNeedsRefresh(true);
			owner.activity.bookView.invalidate();
			if (owner.activity.currentChapterId != null
					&& !owner.activity.currentChapterId.equals("")) {
				// Replaces the stored id with what bookView.resolveChapterId returns for it;
				// skipped when the id is null or empty.
				owner.activity.currentChapterId = owner.activity.bookView
						.resolveChapterId(owner.activity.currentChapterId);
			}
		}
		// Reached even when bookView is null, so openChapter still runs with whatever
		// currentChapterId holds.
		BookReadManager brm = new BookReadManager(owner.activity, 0);
		brm.openChapter(owner.activity.bookId, owner.activity.currentChapterId, true);	
	}
}
