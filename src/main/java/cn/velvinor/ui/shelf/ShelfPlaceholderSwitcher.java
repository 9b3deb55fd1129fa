/*
 * A Runnable that swaps the shelf's help layout for the upload message. Because it changes views,
 * it has to run on the main thread, for example by being posted to a handler.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfPlaceholderSwitcher implements Runnable {
    final CombinedGridViewShelf shelf;

    ShelfPlaceholderSwitcher(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public void run() {
        // Hides the help layout and shows the upload message.
        this.shelf.helpLayout.setVisibility(View.GONE);
        this.shelf.uploadMsgText.setVisibility(View.VISIBLE);
    }
}
