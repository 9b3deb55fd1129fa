/*
 * Switches the shelf to its list state: shows the upload message with 7 dp side padding converted
 * to pixels, hides the help panel, and shows the side bar and list.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.pullview.ViewUtils;

class ShowListViewRunnable implements Runnable {
    final CombinedListViewShelf shelf;

    ShowListViewRunnable(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        shelf.netUploadMsg.setVisibility(View.VISIBLE);
        shelf.netUploadMsg.setPadding(ViewUtils.dipToPx(ReadingJoyApp.appInstance, 7f), 0, ViewUtils.dipToPx(ReadingJoyApp.appInstance, 7f), 0);
        shelf.netUploadHelp.setVisibility(View.GONE);
        shelf.sideBar.setVisibility(View.VISIBLE);
        shelf.mListView.setVisibility(View.VISIBLE);
    }
}
