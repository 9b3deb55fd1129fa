package cn.velvinor.catalog;

import cn.velvinor.service.api.ChapterListResult;

/** A new carrier chapter list arrived: show it. */
class ChapterListTask implements Runnable {
	private final CatalogView owner;
	final ChapterListResult result;

	ChapterListTask(CatalogView owner, ChapterListResult result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.hideLoading();
		owner.refreshChapterList();
	}
}
