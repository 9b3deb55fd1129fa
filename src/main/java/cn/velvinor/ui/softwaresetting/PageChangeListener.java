/*
 * Reacts to a swipe in the setting pager by loading the chosen page's data on first view, then
 * telling the controller's observers which page is now shown.
 */
package cn.velvinor.ui.softwaresetting;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SettingPagerController controller;

    PageChangeListener(SettingPagerController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 页面加载相关
        if (controller.pages != null) {
            // An index past the end is clamped to the last page, e.g. position 2 with two pages
            // becomes 1; observers receive the clamped value.
            if (position >= controller.pages.size()) {
                position = controller.pages.size() - 1;
            }
            if (controller.pages.get(position) != null) {
                if (!controller.pages.get(position).isDataLoaded()) {
                    controller.pages.get(position).initData();
                }
            }
        }
        controller.notifyPageChanged(position);
    }
}
