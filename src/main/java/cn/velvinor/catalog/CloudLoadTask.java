package cn.velvinor.catalog;

/** Asks the server for the chapter list: the carrier list for cloud books, else the book's. */
class CloudLoadTask implements Runnable {
	private final CatalogView owner;

	CloudLoadTask(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showLoading();
		if (owner.isCloudBook) {
			owner.updateCmChapter();
		} else {
			owner.requestChapters();
		}
	}
}
