package cn.velvinor.catalog;

/** Parses a carrier book's chapter list reply off the UI thread. */
class CmChapterTask extends Thread {
	private final CatalogView owner;
	private final String json;

	CmChapterTask(CatalogView owner, String json) {
		this.owner = owner;
		this.json = json;
	}

	@Override
	public void run() {
		owner.onChapterListReceived(json);
	}
}
