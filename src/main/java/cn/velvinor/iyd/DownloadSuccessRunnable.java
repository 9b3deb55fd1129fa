package cn.velvinor.iyd;

import cn.velvinor.service.reading.BookReadManager;

class DownloadSuccessRunnable implements Runnable {
	
	final DownloadStatusListener2 owner;
	
	DownloadSuccessRunnable(DownloadStatusListener2 dsl){owner=dsl;}
	
	@Override
	public void run() {
		owner.activity.dismissLoading();
		if(owner.activity.bookView != null){
			owner.activity.bookView.resetContent();
			owner.activity.bookView.setNeedsRefresh(true);
			owner.activity.bookView.invalidate();
			// A non-empty chapter id is mapped through the book view. A null or empty id reaches
			// openChapter unchanged.
			if (owner.activity.currentChapterId != null
					&& !owner.activity.currentChapterId.equals("")) {
				owner.activity.currentChapterId = owner.activity.bookView
						.resolveChapterId(owner.activity.currentChapterId);
			}
		}
		// The chapter is opened even when no book view exists.
		BookReadManager brm = new BookReadManager(owner.activity, 0);
		brm.openChapter(owner.activity.bookId, owner.activity.currentChapterId, true);	
	}
}
