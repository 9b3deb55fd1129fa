package cn.velvinor.catalog;

/** The chapter list could not be had: ends the loading and says so. */
class ChapterListFailTask extends ChapterFailTask {
	ChapterListFailTask(CatalogView owner) {
		super(owner);
	}
}
