package cn.velvinor.catalog;

/** The chapter list's scroll listener: the same top-of-list tracking as the catalogue list's. */
class CatalogScrollListener2 extends CatalogScrollListener {
	CatalogScrollListener2(CatalogView owner) {
		super(owner);
	}
}
