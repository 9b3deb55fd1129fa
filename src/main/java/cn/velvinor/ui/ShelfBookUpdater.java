/*
 * Writes a book's shelf record for the current user through BookDataHelper, then has ShelfManager
 * fetch and add that book locally, so each public update ends in the same reload.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDataHelper;

public class ShelfBookUpdater {
    Handler handler = new Handler();
    private Context mContext;

    public ShelfBookUpdater(Context context) {
        this.mContext = context;
    }

    public void addToShelf(String bookId) {
        BookDataHelper helper = new BookDataHelper();
        // The timestamp is passed as a millisecond string; a -1 result only shows a long toast,
        // and the local fetch still runs.
        if (helper.updateBookDate(mContext, System.currentTimeMillis() + "", bookId, cn.velvinor.user.UserManager.getUSER()) == -1) {
            ToastUtil.createFromResource(R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
    }

    public void deleteBookRecord(String bookId) {
        BookDataHelper helper = new BookDataHelper();
        // Sets the read flag to "1" without checking the result.
        helper.updateBookReadFlag(mContext, "1", bookId, cn.velvinor.user.UserManager.getUSER());
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
    }

    public void markBookUpdated(String bookId) {
        BookDataHelper helper = new BookDataHelper();
        // Stores the current time and read state "1" together; failure is handled as in
        // addToShelf.
        if (helper.updateBookReadState(mContext, System.currentTimeMillis() + "",
                "1", bookId, cn.velvinor.user.UserManager.getUSER()) == -1) {
            ToastUtil.createFromResource(R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
    }

    public void refresh() {
    }
}
