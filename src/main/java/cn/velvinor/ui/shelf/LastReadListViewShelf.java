/*
 * Shows recently read books in a list topped by one combined header, which holds the shelf switch
 * header and an import header with its import button. A show-all footer is added when the user has
 * more than 50 books. init builds the views, checks the book count once and starts a
 * LoadLastReadThread. refresh redraws the rows, the header and the footer, and item clicks go
 * through listeners built around this view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class LastReadListViewShelf extends FrameLayout {

    private BookClickListener callback;

    Context mContext;

    private ListView mListView;
    private ImportHeaderView bookmarkView;
    private View mFootView;

    BookShelfAdapter adapter;
    private ShelfSwitchHeaderView headerView;
    BookDeleter listener;

    List<BookEntry> books;

    Handler mHandler = new LastReadHandler(this);

    private Handler handler;

    public LastReadListViewShelf(Context context, BookClickListener callback) {
        super(context);
        this.callback = callback;
        init(context);
    }

    public LastReadListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LastReadListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        removeAllViews();
        View view = View.inflate(context, R.layout.listview_shelf, null);
        mListView = (ListView) view.findViewById(R.id.bookshelf_listview);
        // Both header views go into one vertical layout, so a single addHeaderView call, made
        // before setAdapter, places them together.
        LinearLayout headLayout = new LinearLayout(mContext);
        headLayout.setOrientation(LinearLayout.VERTICAL);

        headerView = new ShelfSwitchHeaderView(mContext);
        headLayout.addView(headerView);

        bookmarkView = new ImportHeaderView(mContext, callback);
        bookmarkView.showImportButton();
        headLayout.addView(bookmarkView);

        mListView.addHeaderView(headLayout);
        mFootView = createTotalView();
        // The stored book count is read synchronously here. More than 50 attaches the footer
        // before any book is loaded; 50 or fewer leaves it off.
        int newSize = 0;
        List<BookEntry> allBooks = new BookDataHelper().listAllBooks(mContext, UserManager.getUSER());
        if (allBooks == null) {
            newSize = 0;
        } else {
            newSize = allBooks.size();
        }

        if (newSize > 50) {
            mListView.addFooterView(mFootView);
        }
        books = new ArrayList<BookEntry>();
        adapter = new BookShelfAdapter(context, books);
        mListView.setAdapter(adapter);
        addView(view);
        loadBooks();
        mListView.setOnItemClickListener(new LastReadItemClickListener(LastReadListViewShelf.this));
        mListView.setOnItemLongClickListener(new LastReadItemLongClickListener(LastReadListViewShelf.this, mContext));
    }

    /**
     * Hands the book at position to the callback; negative or out-of-range positions and a null
     * callback are ignored.
     */
    final void openBook(int position) {
        if (position >= 0 && books.size() > position) {
            if (callback != null)
                callback.onBookClick(books.get(position));
        }
    }

    private View createTotalView() {
        View view = View.inflate(mContext, R.layout.shelf_total_item, null);
        TextView content = (TextView) view.findViewById(R.id.total_item_textview);
        content.setTextColor(getResources().getColor(R.color.tv_common));
        view.setOnClickListener(new LastReadTotalClickListener(LastReadListViewShelf.this));
        return view;
    }

    public void setListener(BookDeleter listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        headerView.setHandler(this.handler);
    }

    /**
     * Requires BookShelfView.instance to be set, because dismissLoading is called on it without a
     * check.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        updateHeader();
        updateFooter();

        BookShelfView.instance.dismissLoading();
    }

    /**
     * Each call starts a new LoadLastReadThread.
     */
    public void loadBooks() {
        new LoadLastReadThread(LastReadListViewShelf.this).start();
    }

    public void updateHeader() {
        if (headerView != null) {
            headerView.refreshHeader();
        }
    }

    /**
     * Counts every stored book of the current user on each call. More than 50 adds the footer if
     * none is attached and books is not empty. Fewer than 50 with a footer attached, or an empty
     * books list, removes it. Exactly 50 keeps the current state. For example, 120 stored and 0
     * loaded drops the footer even though the count is high.
     */
    public void updateFooter() {

        List<BookEntry> allBooks = new BookDataHelper().listAllBooks(mContext, UserManager.getUSER());

        int newSize = 0;
        if (allBooks == null) {
            newSize = 0;
        } else {
            newSize = allBooks.size();
        }

        if (newSize > 50 && mListView.getFooterViewsCount() <= 0 && books.size() > 0) {
            if (mFootView == null)
                mFootView = createTotalView();
            mListView.addFooterView(mFootView);
        } else if ((newSize < 50 && mListView.getFooterViewsCount() > 0) || (books.size() <= 0)) {
            if (mFootView != null)
                mListView.removeFooterView(mFootView);
        }
    }

    public BookShelfAdapter getAdapter() {
        return this.adapter;
    }
}
