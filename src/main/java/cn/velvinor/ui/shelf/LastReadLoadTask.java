package cn.velvinor.ui.shelf;

/**
 * Loads the recently read books (at most 50, newest first) for CombinedLastReadListViewShelf.
 */
class LastReadLoadTask extends Thread {
	final CombinedLastReadListViewShelf shelf;

	LastReadLoadTask(CombinedLastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		shelf.mHandler.obtainMessage(LastReadHandler.BOOKS_LOADED,
				ShelfUtil.getRecentBookList(shelf.mContext, 50)).sendToTarget();
	}
}
