package cn.velvinor.catalog;

import cn.velvinor.service.api.ChapterData;

/** A new chapter list arrived: show it. */
class ChapterDataTask implements Runnable {
	private final CatalogView owner;
	final ChapterData data;

	ChapterDataTask(CatalogView owner, ChapterData data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void run() {
		owner.hideLoading();
		owner.refreshChapterList();
	}
}
