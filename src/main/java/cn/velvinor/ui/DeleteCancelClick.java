/*
 * Dismisses the delete popup when its cancel button is clicked, leaving the book and its files
 * untouched.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteCancelClick
    implements android.view.View.OnClickListener
{

    final ShelfDeleteBookPopup outer;

    DeleteCancelClick(ShelfDeleteBookPopup popup)
    {
        super();
        outer = popup;
    }

    public void onClick(View view)
    {
        outer.popup.dismiss();
    }
}
