package cn.velvinor.catalog;

import cn.velvinor.service.api.ChapterListResult;

/** A new carrier chapter list arrived: show it. */
class ChapterListTask extends ChapterDataTask {
	ChapterListTask(CatalogView owner, ChapterListResult result) {
		super(owner, null);
	}
}
