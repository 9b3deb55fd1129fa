/*
 * Shows the recently read books as a list. Above it sits a header that stacks a statistics view
 * over an import header, and below it a footer row that appears once the user owns more than 50
 * books. init builds the header and footer before setting the adapter, starts LastReadLoadTask and
 * attaches the item click handlers. refresh redraws the list, refreshes the statistics, rechecks
 * the footer and dismisses the loading indicator on BookShelfView.instance.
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
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

public class CombinedLastReadListViewShelf extends FrameLayout {

    private BookClickListener listener;
    private BookClickHandler memberInfo;

    Context mContext;
    List<BookEntry> books;
    private ListView mListView;
    BookShelfAdapter lastReadAdapter;

    BookDeleter callback;

    private CombinedShelfHeader statsView;
    private ImportHeaderView headerView;
    private View mFootView;

    Handler mHandler = new LastReadHandler(this);

    /** The listener opens a tapped book; memberInfo opens a member's book while membership holds. */
    public CombinedLastReadListViewShelf(Context context, BookClickListener listener, BookClickHandler memberInfo) {
        super(context);
        this.listener = listener;
        this.memberInfo = memberInfo;
        init(context);
    }

    public CombinedLastReadListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CombinedLastReadListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        removeAllViews();

        View shelfView = View.inflate(context, R.layout.listview_shelf, null);
        mListView = (ListView) shelfView.findViewById(R.id.bookshelf_listview);

        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        statsView = new CombinedShelfHeader(context);
        headerLayout.addView(statsView);
        headerView = new ImportHeaderView(context, listener);
        headerLayout.addView(headerView);
        // Both header views go into one vertical layout that is added as a single header, and
        // before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headerLayout);

        mFootView = createFootView();
        // Counts all of the user's books, with null read as zero, to decide on the footer: 51
        // books adds it, 50 does not.
        List<BookEntry> userBooks = new BookDataHelper().listAllBooks(mContext, UserManager.getUSER());
        int c = userBooks == null ? 0 : userBooks.size();
        if (c > 50)
            mListView.addFooterView(mFootView);

        books = new ArrayList<BookEntry>();
        lastReadAdapter = new BookShelfAdapter(context, books);
        mListView.setAdapter(lastReadAdapter);

        addView(shelfView);

        loadDataAsync();

        mListView.setOnItemClickListener(new LastReadItemClickListener(this));
        mListView.setOnItemLongClickListener(new LastReadItemLongClickListener(this, context));

    }

    /**
     * Opens books[position] via ShelfUtil; positions that are negative or at or beyond the list
     * size are ignored.
     */
    final void openBook(int position) {
        if (position < 0 || books.size() <= position) {
            return;
        }
        BookEntry entry = books.get(position);
        ShelfUtil.openBookOrPromptMember(mContext, this, entry, memberInfo, listener);
    }

    private View createFootView() {
        View v = View.inflate(mContext, R.layout.shelf_total_item, null);
        TextView tx = (TextView) v.findViewById(R.id.total_item_textview);
        tx.setTextColor(getResources().getColor(R.color.btn_text_color));
        v.setOnClickListener(new FootClickListener(this));
        return v;
    }

    public void refresh() {
        lastReadAdapter.notifyDataSetChanged();
        refreshHeader();
        updateFooter();
        // Assumes BookShelfView.instance is set, since it is dereferenced without a null check.
        BookShelfView.instance.dismissLoading();
    }

    public void loadDataAsync() {
        new LastReadLoadTask(this).start();
    }

    public void refreshHeader() {
        if (statsView != null)
            statsView.refresh();
    }

    /**
     * Rechecks the footer against the current book total. It adds the footer when the total is
     * above 50, no footer is present and the list has books. It removes the footer when the total
     * is below 50 with a footer present, or when the list is empty. At a total of exactly 50 with
     * books shown, neither branch runs and the footer stays as it was.
     */
    public void updateFooter() {
        List<BookEntry> userBooks = new BookDataHelper().listAllBooks(mContext, UserManager.getUSER());
        int total = userBooks == null ? 0 : userBooks.size();
        if (total > 50 && mListView.getFooterViewsCount() <= 0 && books.size() > 0) {
            if (mFootView == null) {
                mFootView = createFootView();
            }
            mListView.addFooterView(mFootView);
        } else if ((total < 50 && mListView.getFooterViewsCount() > 0 || books.size() <= 0) && mFootView != null) {
            mListView.removeFooterView(mFootView);
        }
    }
}
