package cn.velvinor.catalog;

import cn.velvinor.ui.SelectionState;

/** Lets the chapter list be pulled down to refresh when it is at its top. */
class RefreshListener implements SelectionState {
	private final CatalogView owner;

	RefreshListener(CatalogView owner) {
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
