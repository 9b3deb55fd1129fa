/*
 * Asks whether to delete one member book and whether to remove its files. Confirming dismisses the
 * popup, passes the book and the checkbox state to the BookDeleter, then calls the subclass's
 * onActionComplete. Cancelling only dismisses. Callers display the popup through showAt.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/**
 * Bottom popup that confirms deleting one member book (layout delete_book_popup); the checkbox, on by
 * default, deletes the files too. onActionComplete runs after the book was deleted.
 */
abstract class BookActionBase {
    private final BookEntry book;
    private final BookDeleter deleter;
    private final PopupWindow popup;
    private final CheckBox deleteFileCheck;

    BookActionBase(Context context, BookEntry book, BookDeleter deleter) {
        this.book = book;
        this.deleter = deleter;
        View view = View.inflate(context, R.layout.delete_book_popup, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
        ((TextView) view.findViewById(R.id.delete_title_textview)).setTextColor(context.getResources().getColor(R.color.theme_text_pop));
        ((TextView) view.findViewById(R.id.delete_msg_textview)).setTextColor(context.getResources().getColor(R.color.theme_text_pop));
        deleteFileCheck = (CheckBox) view.findViewById(R.id.delete_file_checkbox);
        deleteFileCheck.setChecked(true);
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. The last argument makes the
        // popup focusable, so it takes key input such as back.
        popup = new PopupWindow(view, -1, -2, true);
        popup.setOutsideTouchable(true);
        // A transparent background drawable is set so that outside touches can dismiss the popup.
        popup.setBackgroundDrawable(new PaintDrawable(0));
        view.findViewById(R.id.delete_ok).setOnClickListener(v -> {
            popup.dismiss();
            // The popup closes before the delete runs, and onActionComplete is called only after
            // deleteBook returns.
            this.deleter.deleteBook(this.book, deleteFileCheck.isChecked());
            onActionComplete();
        });
        view.findViewById(R.id.delete_cancel).setOnClickListener(v -> popup.dismiss());
    }

    public abstract void onActionComplete();

    public void showAt(View anchor, int y) {
        // A null anchor shows nothing; y lifts the popup above the bottom edge.
        if (anchor != null)
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, y);
    }
}
