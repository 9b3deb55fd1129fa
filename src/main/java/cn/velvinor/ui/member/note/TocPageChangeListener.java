/*
 * Reacts to the TOC pager settling on a page: it loads that page's data the first time the page is
 * shown, then tells TocPagerManager's observers the new position.
 */
package cn.velvinor.ui.member.note;

import android.support.v4.view.ViewPager;

class TocPageChangeListener implements ViewPager.OnPageChangeListener {
    final TocPagerManager manager;

    TocPageChangeListener(TocPagerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (manager.pages != null && manager.pages.get(position) != null && !manager.pages.get(position).isDataLoaded()) {
            manager.pages.get(position).initData();
        }

        // Runs even when the data was already loaded, so the bottom bar follows every page change.
        manager.notifyPageChanged(position);
    }
}
