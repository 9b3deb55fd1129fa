package cn.velvinor.ui;

import android.view.View;

class DeleteCancelClick
    implements android.view.View.OnClickListener
{

    final DeleteBookPopup2 outer;

    DeleteCancelClick(DeleteBookPopup2 deletebookpopup)
    {
        super();
        outer = deletebookpopup;
    }

    /**
     * Only dismisses the popup. Nothing is deleted and onDeleteDone is not called.
     */
    public void onClick(View view)
    {
        outer.popup.dismiss();
    }
}
