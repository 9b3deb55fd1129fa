/*
 * Handles the OK button of rename mode: it checks the typed name, restores the display views,
 * stores the name with a sort key and initial through the popup, asks the shelf to refresh and
 * closes the popup.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.ui.shelf.ShelfUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class ConfirmNameClickListener implements View.OnClickListener {
    final BookActionPopup popup;

    ConfirmNameClickListener(BookActionPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        String bookName = popup.bookNameEdit.getEditableText().toString();
        // An empty name only shows a tip; the popup stays in rename mode so the user can type
        // again.
        if (TextUtils.isEmpty(bookName)) {
            ToastUtil.createFromResource(R.string.str_shelf_no_bookname_tip,
            		Toast.LENGTH_SHORT).show();
        } else {
            String pinyin = "";
            String initial = "";

            popup.editOkButton.setVisibility(View.GONE);
            popup.bookNameView.setVisibility(View.VISIBLE);

            popup.bookNameModifyLayout.setVisibility(View.GONE);
            popup.bookInfoLayout.setVisibility(View.VISIBLE);
            popup.editNameButton.setVisibility(View.VISIBLE);
            // The initial is the uppercased first character of the sort key, or "#" when the key
            // is empty or does not start with a letter: key "abc" gives "A", key "3x" gives "#".
            pinyin = BookIdUtil.getSortKey(bookName, 100);
            if (!pinyin.isEmpty()) {
                initial = pinyin.substring(0, 1).toUpperCase();
            } else {
                initial = "#";
            }
            if (!initial.matches("[A-Z]")) {
                initial = "#";
            } else {
                initial = initial.toUpperCase();
            }
            popup.updateBookName(bookName, pinyin, initial,
                    popup.bookItem.bookId);
            
            // The shelf is notified only after the database update has been made.
            ShelfUtil.notifyShelfChanged(popup.mContext, true);

            popup.bookNameView.setText(bookName);
            popup.dismissPopup();
        }
    }
}
