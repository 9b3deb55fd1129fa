package cn.velvinor.catalog;

import cn.velvinor.tabview.view.OnRefreshListener;

/** Pulling the chapter list down asks the server for it again (as refreshData's network load). */
class RefreshListener implements OnRefreshListener {
	private final CatalogView owner;

	RefreshListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		if (owner.viewMode == 1) {
			new WebLoadTask(owner).run();
		} else {
			new CloudLoadTask(owner).run();
		}
	}
}
