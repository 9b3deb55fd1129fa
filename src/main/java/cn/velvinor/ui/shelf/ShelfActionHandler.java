/*
 * Implements ShelfBookUpdater's book callbacks by applying the same change to two stores,
 * BookDataHelper and then BookDao. Each write is followed by a ShelfManager.fetchAndAddLocal and a
 * BookCacheManager.syncBook for that book, in that order. Writes are keyed by book id and the
 * current user. A -1 count shows a failure toast but never stops the later steps, and refresh does
 * nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ShelfBookUpdater;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class ShelfActionHandler extends ShelfBookUpdater {

    private Context mContext;
    Handler handler = new Handler();

    public ShelfActionHandler(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void markBookUpdated(String bookId) {
        // Stamps the book with the current time as a millisecond string and read state "1". The
        // time is taken again for the BookDao write below, so the two stamps can differ slightly.
        int count = new BookDataHelper().updateBookReadState(mContext,
                System.currentTimeMillis() + "", "1", bookId, UserManager.getUSER());
        // A -1 count is the only failure signal checked here. The toast is long and the method
        // carries on.
        if (count == -1) {
            ToastUtil.createFromResource(
                    R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);

        int daoCount = new BookDao().updateDateAndReadState(mContext,
                System.currentTimeMillis() + "", "1", bookId, UserManager.getUSER());
        if (daoCount == -1) {
            ToastUtil.createFromResource(
                    R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }
        BookCacheManager.getInstance(mContext).syncBook(bookId);

    }

    @Override
    public void addToShelf(String bookId) {
        // Like markBookUpdated but only the date is written, and the read state is left as it is.
        int count = new BookDataHelper().updateBookDate(mContext,
                System.currentTimeMillis() + "", bookId, UserManager.getUSER());
        if (count == -1) {
            ToastUtil.createFromResource(
                    R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }

        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);

        int daoCount = new BookDao().updateDate(mContext,
                System.currentTimeMillis() + "", bookId, UserManager.getUSER());
        if (daoCount == -1) {
            ToastUtil.createFromResource(
                    R.string.str_shelf_book_update_failed,
                    Toast.LENGTH_LONG).show();
        }
        BookCacheManager.getInstance(mContext).syncBook(bookId);

    }

    @Override
    public void deleteBookRecord(String bookId) {
        // Only the read flag is set to "1" in both stores. No date is written and no result is
        // checked, so no failure toast can appear.
        new BookDataHelper().updateBookReadFlag(mContext, "1", bookId, UserManager.getUSER());
        ShelfManager.getInstance(mContext).fetchAndAddLocal(bookId);
        new BookDao().updateReadState(mContext, "1", bookId, UserManager.getUSER());
        BookCacheManager.getInstance(mContext).syncBook(bookId);
    }

    @Override
    public void refresh() {
    }
}
