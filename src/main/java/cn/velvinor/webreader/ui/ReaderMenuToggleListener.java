/*
 * Handles a click by refreshing the reader's menu, but only when the reader view allows the menu
 * to show.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

import cn.velvinor.webreader.menu.ReadingStyleFragment;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;

class ReaderMenuToggleListener implements View.OnClickListener {

    final WebReaderActivity activity;

    ReaderMenuToggleListener(WebReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.readerView.canShowMenu()) {
            // When the shared header flag is off, turn it on and reapply the current reading style
            // id to the reader view before the menu refresh.
            if (!ReadingStyleFragment.isHeaderShown()) {
                ReadingStyleFragment.setHeaderShown(true);
                activity.readerView
                        .setStyle(ReaderStyleFactory.getCurrentStyle(activity).styleId);
            }
            activity.readerView.refreshMenu();
        }
    }
}
