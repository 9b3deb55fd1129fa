/*
 * Reacts to selection in the reader's tab pager: it loads a tab's data the first time that tab is
 * shown, then passes the new position to the controller's observers; scroll events are ignored.
 */
package cn.velvinor.catalog;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener{
	final ReaderTabController controller;

	PageChangeListener(ReaderTabController readerTabController) {
		this.controller = readerTabController;
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(controller.tabViews != null && controller.tabViews.get(position)!=null && controller.tabViews.get(position).isDataLoaded() == false){
			controller.tabViews.get(position).initData();
		}
		controller.notifyTabChanged(position);
		
	}
	
}
