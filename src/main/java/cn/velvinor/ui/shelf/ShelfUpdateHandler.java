/*
 * Applies a loaded book list to the shelf. A message whose what is 1 and whose obj is non-null, as
 * ShelfLoadThread sends, replaces the books, updates the adapter and refreshes the view. Any other
 * code, or a null obj, is ignored and the dialog stays up.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfUpdateHandler extends Handler {
    final CombinedGridViewShelf shelf;

    ShelfUpdateHandler(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public void handleMessage(Message message) {
        int i = message.what;
        switch (i) {
            case 1:
                if (message.obj != null) {
                    if (this.shelf.loadingDialog != null) {
                        this.shelf.loadingDialog.dismiss();
                    }
                    // The list is cleared and refilled in place, so the adapter is handed the same
                    // books instance each time.
                    this.shelf.books.clear();
                    this.shelf.books.addAll((List) message.obj);
                    if (this.shelf.gridAdapter != null) {
                        this.shelf.gridAdapter.setData(this.shelf.books);
                    }
                    this.shelf.refresh();
                    return;
                }
                return;
        }
    }
}
