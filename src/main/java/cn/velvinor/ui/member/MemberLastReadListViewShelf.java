/*
 * Shows the member shelf's recently read list: one ListView topped by a combined header (the
 * member title header plus a LastReadHeaderView) and, when the user has more than 50 stored books,
 * a "view all my books" footer. init inflates the shared shelf layout, prepares the hidden tab
 * buttons, decides the initial footer from BookDao, binds the empty books list to LastReadAdapter
 * and starts LastReadLoadBooksThread. refresh recounts the stored books through BookDao,
 * reconciles the footer and the empty-list text with the shown list, notifies the adapter and
 * closes MemberShelfView.instance's loading indicator. There is no letter side bar here, and item
 * clicks arrive through ListView listeners.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/** 实现会员书架的View */
public class MemberLastReadListViewShelf extends FrameLayout {
    private ListView mListView;
    private BookClickHandler bookClickListener;
    private TextView noBookText;
    Context mContext;
    Button lastReadTab;
    Button totalTab;
    Button uploadTab;
    Button noTagTab;
    LinearLayout tabLayout;

    LastReadAdapter adapter;
    /**
     * Displayed books; onBookClick and refresh read this field, while the BookDao lists in init
     * and refresh serve only for counting.
     */
    List<BookEntry> books;
    BookDeleter callback;
    MemberShelfHeaderView headerView;
    private LastReadHeaderView lastReadHeader;
    private View totalItemView;
    /**
     * Built in the field initializer, so it exists before init starts the loader thread.
     */
    Handler mHandler = new LastReadShelfHandler(this);
    /**
     * Reassigned each time createTotalItem builds a new footer.
     */
    private TextView totalTextView;

    public MemberLastReadListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberLastReadListViewShelf(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The listener is assigned before init because init passes it on to LastReadHeaderView; the
     * XML constructors leave it null for both.
     */
    public MemberLastReadListViewShelf(Context context,
                                       BookClickHandler bookClickListener) {
        super(context);
        this.bookClickListener = bookClickListener;
        init(context);
    }

    /**
     * As in the other shelves, the tab row stays hidden but every button is prepared, since
     * selectTab and highlightTab touch all four.
     */
    private void initTabs(final Context context, View view) {
        tabLayout = (LinearLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.GONE);
        lastReadTab = (Button) view.findViewById(R.id.btn_first);
        totalTab = (Button) view.findViewById(R.id.btn_second);
        uploadTab = (Button) view.findViewById(R.id.btn_third);
        noTagTab = (Button) view.findViewById(R.id.btn_fourth);
        lastReadTab.setText(context.getText(R.string.str_shelf_tag_last_read_tab));
        totalTab.setText(context.getText(R.string.books_tag_total));
        uploadTab.setText(context.getText(R.string.str_shelf_upload_cloud));
        noTagTab.setText(context.getText(R.string.books_tag_no_tag));

        selectTab(context);
        lastReadTab.setOnClickListener(new LastReadFirstTabClickListener(this,
                context));
        totalTab.setOnClickListener(new LastReadSecondTabClickListener(this,
                context));
        uploadTab.setOnClickListener(new LastReadThirdTabClickListener(this,
                context));
        noTagTab.setOnClickListener(new LastReadFourthTabClickListener(this,
                context));
    }

    /**
     * A null or unknown stored tag matches no resource string and falls back to the last-read tab.
     */
    private void selectTab(Context context) {
        String tagName = UserManager.getShelfTag();
        // 检查当前标签，选择标签
        if (context.getString(R.string.str_shelf_tag_last_read).equals(tagName)) {
            highlightTab(context, lastReadTab);
        } else if (context.getString(R.string.books_tag_total).equals(tagName)) {
            highlightTab(context, totalTab);
        } else if (context.getString(R.string.str_shelf_tag_upload).equals(
                tagName)) {
            highlightTab(context, uploadTab);
        } else if (context.getString(R.string.books_tag_no_tag).equals(tagName)) {
            highlightTab(context, noTagTab);
        } else {
            highlightTab(context, lastReadTab);
        }
    }

    /**
     * The header container and any footer are attached before setAdapter, which older Android
     * versions require for ListView headers and footers.
     */
    private void init(Context context) {
        mContext = context;
        this.removeAllViews();
        View view = View.inflate(context, R.layout.listview_shelf, null);
        mListView = (ListView) view.findViewById(R.id.bookshelf_listview);
        noBookText = (TextView) view.findViewById(R.id.msg_noBook_Text);
        // 添加顶部标签
        initTabs(context, view);
        // Both header views share one vertical LinearLayout, so the list has exactly one header
        // row.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        headerView = new MemberShelfHeaderView(context);
        ll.addView(headerView);
        lastReadHeader = new LastReadHeaderView(context, bookClickListener);
        ll.addView(lastReadHeader);
        mListView.addHeaderView(ll);
        // 显示“查看我的所有书籍”布局
        totalItemView = createTotalItem();
        // BookDao is read synchronously on the thread constructing the view; e.g. 51 stored books
        // attach the footer here, 50 do not.
        List<BookEntry> books = new BookDao().getBooks(mContext,
                UserManager.getUSER());
        int bookcount = 0;
        if (books != null) {
            bookcount = books.size();
        }
        if (bookcount > 50) {
            mListView.addFooterView(totalItemView);
        }
        // this.books is needed because the local books above shadows the field.
        this.books = new ArrayList<BookEntry>();
        adapter = new LastReadAdapter(context, this.books);
        mListView.setAdapter(adapter);

        addView(view);

        // 异步调用更新书架
        loadBooks();
        // ListView item listeners receive positions that count the header row, so the first book
        // arrives as position 1.
        mListView.setOnItemClickListener(new LastReadItemClickListener(this));
        mListView
                .setOnItemLongClickListener(new LastReadItemLongClickListener(
                        this));
    }

    /** 书的点击处理 */
    final void onBookClick(int n) {
        // Out-of-range indices and a missing listener are ignored; with 3 books, n = 3 does
        // nothing and n = 2 opens the third book.
        if (n >= 0 && books.size() > n) {
            if (bookClickListener != null) {
                bookClickListener.onBookClick(books.get(n));
            }
        }
    }

    /**
     * Returns true after showing the renewal dialog when the user is not a member, letting the
     * caller stop; otherwise returns false and shows nothing.
     */
    final boolean checkSubscription() {
        if (!SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
            String feeMsg = mContext
                    .getString(R.string.str_subscription_expires);
            String comboName = mContext
                    .getString(R.string.str_subscription_remind);
            LastReadSubscriptionDialog dialog = new LastReadSubscriptionDialog(
                    this, mContext, this, feeMsg, comboName, false, false, null);
            dialog.show(0);
            return true;
        }
        return false;
    }

    /** 创建”查看我的所有书籍“View */
    private View createTotalItem() {

        // Clicking the footer runs LastReadTotalItemClickListener; its text view is kept in
        // totalTextView.
        View view = View.inflate(mContext, R.layout.shelf_total_item, null);
        totalTextView = (TextView) view
                .findViewById(R.id.total_item_textview);
        totalTextView.setTextColor(this.getResources().getColor(
                R.color.tv_common));
        view.setOnClickListener(new LastReadTotalItemClickListener(this));
        return view;
    }

    /**
     * Re-enables and whitens all four tabs, then disables and recolours the chosen one; view must
     * be a Button.
     */
    public void highlightTab(Context context, View view) {
        lastReadTab.setEnabled(true);
        totalTab.setEnabled(true);
        uploadTab.setEnabled(true);
        noTagTab.setEnabled(true);
        lastReadTab.setBackgroundColor(-1);
        totalTab.setBackgroundColor(-1);
        uploadTab.setBackgroundColor(-1);
        noTagTab.setBackgroundColor(-1);
        lastReadTab.setTextColor(context.getResources().getColor(
                R.color.shelf_tab_text_color));
        totalTab.setTextColor(context.getResources().getColor(
                R.color.shelf_tab_text_color));
        uploadTab.setTextColor(context.getResources().getColor(
                R.color.shelf_tab_text_color));
        noTagTab.setTextColor(context.getResources().getColor(
                R.color.shelf_tab_text_color));

        view.setEnabled(false);
        view.setBackgroundColor(mContext.getResources().getColor(
                R.color.theme_text_common_up));
        ((Button) view).setTextColor(context.getResources().getColor(
                R.color.white));

    }

    public void setCallback(BookDeleter cb) {
        this.callback = cb;
    }

    /** 刷新书架界面 */
    public void refresh() {
        // Rebuilt if missing so every add or remove below gets a non-null footer.
        if (totalItemView == null) {
            totalItemView = createTotalItem();
        }

        // The local books is the user's stored list, used only for its size; this.books below is
        // what the list shows.
        List<BookEntry> books = new BookDao().getBooks(mContext,
                UserManager.getUSER());
        int bookcount = 0;
        if (books != null) {
            bookcount = books.size();
        }
        // With a non-empty shown list the empty text is always hidden: over 50 stored books and no
        // footer adds it (e.g. 60 stored, 10 shown), 50 or fewer with a footer removes it, and any
        // other combination leaves the footer as is.
        if (this.books != null && this.books.size() != 0) {
            if (bookcount > 50 && mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(totalItemView);
                noBookText.setVisibility(View.GONE);
            } else if (bookcount <= 50 && mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(totalItemView);
                noBookText.setVisibility(View.GONE);
            } else {
                noBookText.setVisibility(View.GONE);
                if (this.books.size() > 0
                        && mListView.getFooterViewsCount() == 0 && bookcount > 50) {
                    mListView.addFooterView(totalItemView);
                }
            }
        } else {
            // A null or empty shown list removes any footer and shows the empty text, whatever the
            // stored count.
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(totalItemView);
            }
            noBookText.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        refreshShelfHeader();
        // MemberShelfView.instance must be set before refresh runs, as it is dereferenced without
        // a check.
        MemberShelfView.instance.dismissLoading();
    }

    /** 读取书籍列表 */
    public void loadBooks() {
        // Each call starts a new LastReadLoadBooksThread, so repeated calls can overlap.
        new LastReadLoadBooksThread(this).start();
    }

    public void refreshHeaderView() {
        if (headerView != null) {
            headerView.refreshTitle();
        }
    }

    /**
     * Refreshes only the member title header; refresh calls it after notifying the adapter.
     */
    public void refreshShelfHeader() {
        if (headerView != null) {
            headerView.refreshTitle();
        }
    }

    public LastReadAdapter getAdapter() {
        return adapter;
    }

}
