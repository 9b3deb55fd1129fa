package cn.velvinor.catalog;

import cn.velvinor.ui.SelectionState;

/** The chapter list is pulled down at its top to load it again; pulling up loads nothing. */
class LoadMoreListener implements SelectionState {
	private final CatalogView owner;

	LoadMoreListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public boolean isSelectable() {
		return owner.listAtTop;
	}

	@Override
	public boolean isDeletable() {
		return false;
	}
}
