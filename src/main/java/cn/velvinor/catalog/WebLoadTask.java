package cn.velvinor.catalog;

/** Asks the server for the web book's chapter list. */
class WebLoadTask implements Runnable {
	private final CatalogView owner;

	WebLoadTask(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showLoading();
		owner.requestChapters();
	}
}
