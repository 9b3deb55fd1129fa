package cn.velvinor.ui.member.note;

import android.support.v4.view.ViewPager;

class TocPageChangeListener implements ViewPager.OnPageChangeListener {
    final TocPagerManager manager;

    TocPageChangeListener(TocPagerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Loads a page's data the first time it is swiped to, then notifies the manager's observers
     * with the new index.
     */
    @Override
    public void onPageSelected(int arg0) {
        if (manager.pages != null && manager.pages.get(arg0) != null && !manager.pages.get(arg0).isDataLoaded()) {
            manager.pages.get(arg0).initData();
        }

        manager.notifyPageChanged(arg0);
    }
}
