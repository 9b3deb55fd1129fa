/*
 * Switches the shelf to its help state: puts the given text in the help view, shows the help
 * panel, and hides the upload message, side bar and list.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShowTitleRunnable implements Runnable {
    final CombinedListViewShelf shelf;
    private final String title;

    ShowTitleRunnable(CombinedListViewShelf shelf, String text) {
        this.shelf = shelf;
        title = text;
    }

    @Override
    public void run() {
        shelf.bookUploadHelpText.setText(title);
        shelf.netUploadHelp.setVisibility(View.VISIBLE);
        shelf.netUploadMsg.setVisibility(View.GONE);
        shelf.sideBar.setVisibility(View.GONE);
        shelf.mListView.setVisibility(View.GONE);
    }
}
