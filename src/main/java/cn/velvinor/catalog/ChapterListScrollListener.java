package cn.velvinor.catalog;

/** The chapter list's scroll listener: the same top-of-list tracking as the catalogue list's. */
class ChapterListScrollListener extends CatalogScrollListener {
	ChapterListScrollListener(CatalogView owner) {
		super(owner);
	}
}
