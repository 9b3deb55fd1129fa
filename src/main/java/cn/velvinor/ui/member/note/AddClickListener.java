/*
 * Routes a tap on the add control to the panel's add method for its mode: web (1), PDF (3) or book
 * view (0). Any other mode does nothing.
 */
package cn.velvinor.ui.member.note;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final BookmarkPanel panel;

    AddClickListener(BookmarkPanel panel) {
        this.panel = panel;
    }

    public void onClick(View v) {
        if (panel.mode == 1) { // web
            panel.addWebBookmark();
        } else if (panel.mode == 3) {
            panel.addPdfBookmark();
        } else if (panel.mode == 0) { // bookview
            panel.addBookViewBookmark();
        }
    }
}
