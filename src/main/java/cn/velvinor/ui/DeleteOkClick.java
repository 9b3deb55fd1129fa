/*
 * Handles the delete popup's OK button in a fixed order: close the popup, run deleteBook with the
 * checkbox state, update the shelf entry through the deleter, then call onDeleteDone.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteOkClick
    implements android.view.View.OnClickListener
{

    final ShelfDeleteBookPopup outer;

    DeleteOkClick(ShelfDeleteBookPopup popup)
    {
        super();
        outer = popup;
    }

    public void onClick(View view)
    {
        outer.popup.dismiss();
        outer.deleteBook(outer.deleteFileCheck.isChecked());
        outer.bookDeleter.updateShelfEntry(outer.book.bookId, outer.book.name, 1);
        outer.onDeleteDone();
    }
}
