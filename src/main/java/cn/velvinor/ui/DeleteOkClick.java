package cn.velvinor.ui;

import android.view.View;

class DeleteOkClick
    implements android.view.View.OnClickListener
{

    final DeleteBookPopup2 outer;

    DeleteOkClick(DeleteBookPopup2 deletebookpopup)
    {
        super();
        outer = deletebookpopup;
    }

    public void onClick(View view)
    {
        // The popup is dismissed before deleting. File removal continues on a background thread
        // after onDeleteDone is called.
        outer.popup.dismiss();
        outer.deleteBook(outer.deleteFileCheck.isChecked());
        outer.operationLog.updateShelfEntry(outer.book.bookId, outer.book.name, 1);
        outer.onDeleteDone();
    }
}
