/*
 * Forwards a click on one bottom tab to BottomMenuFragment.setSelector with the index fixed at
 * construction, which equals that tab's position in the fragment's lists.
 */
package cn.velvinor.catalog;

import android.view.View;

/**
 * 切换 Tab的监听器
 */
class TabClickListener implements View.OnClickListener {

    final BottomMenuFragment fragment;
    private final int tabIndex;

    TabClickListener(final BottomMenuFragment bottomMenuFragment, final int index) {
        super();
        fragment = bottomMenuFragment;
        tabIndex = index;
    }

    @Override
    public void onClick(View view) {
        fragment.setSelector(tabIndex);
    }
}
