package cn.velvinor.catalog;

import cn.velvinor.service.api.ChapterData;

/** A new chapter list arrived: show it. */
class ChapterDataTask implements Runnable {
	private final CatalogView owner;

	ChapterDataTask(CatalogView owner, ChapterData data) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hideLoading();
		owner.refreshChapterList();
	}
}
