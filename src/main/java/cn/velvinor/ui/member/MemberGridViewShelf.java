/*
 * Shows the member bookshelf as a ListView whose rows ShelfGridAdapter lays out in three columns,
 * with a letter side bar, an optional title header and a "view all books" footer. Every
 * constructor calls init, which inflates the shared shelf layout, wires the hidden tab buttons and
 * the side bar, binds the initially empty books list to the adapter and then starts
 * GridLoadBooksThread. refresh redraws according to the shelf tag stored in UserManager: it
 * toggles the side bar, the empty-list text and the footer, notifies the adapter and closes
 * MemberShelfView.instance's loading indicator. The books list, mHandler, the tabs and callback
 * are package-visible, and the listener, thread and handler classes each receive this view.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.ShelfGridAdapter;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/** 实现会员书架的View */
public class MemberGridViewShelf extends FrameLayout {
    ListView mListView;

    private BookClickHandler bookClickListener;
    private TextView noBookText;
    Button lastReadTab;
    Button totalTab;
    Button uploadTab;
    Button noTagTab;
    LinearLayout tabLayout;
    ShelfGridAdapter adapter;

    BookDeleter callback;
    MemberShelfHeaderView headerView;

    private View totalItemView;
    Context mContext;

    /**
     * Displayed books, created empty in init and given to the adapter; onBookClick resolves
     * clicked indices against this list, so a click reaches the right book only while it matches
     * what the adapter shows.
     */
    List<BookEntry> books;
    /**
     * Built in the field initializer, which runs before the constructor body, so the handler
     * already exists when init starts the loader thread.
     */
    Handler mHandler = new GridShelfHandler(this);
    private TextView letterToast;
    private SideBar sideBar;

    public MemberGridViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public MemberGridViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, false);
    }

    /**
     * Only this constructor sets bookClickListener, so shelves inflated from XML ignore book
     * clicks; passing noShelfHeader as true skips the title header.
     */
    public MemberGridViewShelf(Context context,
                               BookClickHandler bookClickListener, boolean noShelfHeader) {
        super(context);
        this.bookClickListener = bookClickListener;
        init(context, noShelfHeader);
    }

    /**
     * The tab row is set GONE, yet all four buttons are still looked up, labelled and given
     * listeners, because selectTab and highlightTab dereference every one of them.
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
        lastReadTab.setOnClickListener(new GridLastReadTagClickListener(this, context));
        totalTab.setOnClickListener(new GridTotalTagClickListener(this, context));
        uploadTab.setOnClickListener(new GridThirdTabClickListener(this, context));
        noTagTab.setOnClickListener(new GridFourthTabClickListener(this, context));
    }

    /**
     * A null or unrecognised stored tag matches none of the resource strings (equals on a non-null
     * string returns false for null) and falls through to the last-read tab.
     */
    private void selectTab(Context context) {
        String tagName = UserManager.getShelfTag();
        // 检查当前标签，选择标签
        if (context.getString(R.string.str_shelf_tag_last_read).equals(tagName)) {
            highlightTab(context, lastReadTab);
        } else if (context.getString(R.string.books_tag_total).equals(tagName)) {
            highlightTab(context, totalTab);
        } else if (context.getString(R.string.str_shelf_tag_upload).equals(tagName)) {
            highlightTab(context, uploadTab);
        } else if (context.getString(R.string.books_tag_no_tag).equals(tagName)) {
            highlightTab(context, noTagTab);
        } else {
            highlightTab(context, lastReadTab);
        }
    }

    /**
     * Order matters: removeAllViews clears any earlier content, the header goes in before
     * setAdapter (older Android versions reject addHeaderView once an adapter is set), and
     * loadBooks starts only after the adapter and the inflated view are attached.
     */
    private void init(Context context, boolean noHeader) {
        mContext = context;
        this.removeAllViews();
        View view = View.inflate(context, R.layout.listview_shelf, null);
        // 添加顶部标签
        initTabs(context, view);
        mListView = (ListView) view.findViewById(R.id.bookshelf_listview);
        noBookText = (TextView) view.findViewById(R.id.msg_noBook_Text);
        if (!noHeader) {
            headerView = new MemberShelfHeaderView(context);
            mListView.addHeaderView(headerView);
        }
        // The footer is only built here and not attached; refresh decides whether it shows.
        totalItemView = createTotalItem();
        letterToast = (TextView) view.findViewById(R.id.toast_letter);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setToastView(letterToast);
        sideBar.resetToastColor();

        books = new ArrayList<BookEntry>();
        adapter = new ShelfGridAdapter(context, books);
        adapter.setNumColumns(3);
        sideBar.setLetterListener(new GridSectionScrollListener(this));
        mListView.setAdapter(adapter);

        addView(view);

        // 异步调用更新书架
        loadBooks();

        // 添加书籍点击监听
        adapter.setItemClickCallback(new GridItemClickListener(this));

        // 添加长按事件监听
        adapter.setItemLongClickCallback(new GridItemLongClickListener(this));
    }

    /** 书的点击处理 */
    final void onBookClick(int n) {
        // Negative or out-of-range indices and a missing listener are ignored; e.g. with 5 books,
        // n = 5 does nothing while n = 4 hands the fifth book to bookClickListener.
        if (n >= 0 && books.size() > n && bookClickListener != null) {
            bookClickListener.onBookClick(books.get(n));
        }
    }

    /**
     * Returns true after opening the renewal dialog when the current user's subscription is not a
     * member one, so the caller can stop the action; returns false, showing nothing, while
     * membership holds.
     */
    final boolean checkSubscription() {
        if (!SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
            String feeMsg = mContext
                    .getString(R.string.str_subscription_expires);
            String comboName = mContext
                    .getString(R.string.str_subscription_remind);
            ContinueRechargeDialog dialog = new ContinueRechargeDialog(this,
                    mContext, this, feeMsg, comboName, false, false, null);
            dialog.show(0);
            return true;
        }
        return false;
    }

    /**
     * Footer row with fixed text and background colours; clicking it runs AllBooksClickListener.
     */
    private View createTotalItem() {

        View view = View.inflate(mContext, R.layout.shelf_total_item, null);
        TextView totalTextView = (TextView) view
                .findViewById(R.id.total_item_textview);
        totalTextView.setTextColor(this.getResources().getColor(
                R.color.tv_common));
        FrameLayout fl = (FrameLayout) view.findViewById(R.id.iydTotalLayout);
        fl.setBackgroundColor(mContext.getResources().getColor(
                R.color.shelf_bg_default_color));
        view.setOnClickListener(new AllBooksClickListener(this));
        return view;
    }

    /**
     * Resets all four tabs to enabled, opaque white (-1 is 0xFFFFFFFF as an ARGB int) and the
     * normal text colour, then disables and recolours the chosen one, so exactly one tab looks
     * selected and it ignores further clicks. The view must be a Button or the final cast throws.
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
        // This branch runs only when the stored tag equals the literal, ignoring case; any other
        // tag takes the else branch, which shows the side bar, hides the empty text and drops the
        // footer.
        if ("最近阅读".equalsIgnoreCase(UserManager.getShelfTag())) {
            // Under this tag the list holds the notes entry plus the books read last, so the letter
            // bar is hidden, and only the notes entry means no books.
            if (sideBar != null) {
                sideBar.setVisibility(View.GONE);
                sideBar.clearSelection();
            }
            if (books.size() == 1) {
                noBookText.setVisibility(View.VISIBLE);
            } else {
                noBookText.setVisibility(View.GONE);
            }

            // This local books holds the user's stored books from BookDao and shadows the field;
            // below, this.books is the displayed list. The BookDao read runs on whatever thread
            // calls refresh.
            BookDao bd = new BookDao();
            List<BookEntry> books = bd.getBooks(mContext, UserManager.getUSER());
            int bookcount = 0;
            if (books != null) {
                bookcount = books.size();
            }
            // The footer is added when more than 50 books exist and the shown list is non-empty,
            // and removed at 50 or fewer. The footer-count check stops it being added twice.
            if (bookcount > 50 && mListView.getFooterViewsCount() <= 0
                    && this.books.size() > 0) {
                if (totalItemView == null) {
                    totalItemView = createTotalItem();
                }
                mListView.addFooterView(totalItemView);
            } else if ((bookcount <= 50 && mListView.getFooterViewsCount() > 0 || this.books
                    .size() <= 0) && totalItemView != null) {
                mListView.removeFooterView(totalItemView);
            }
        } else {
            if (sideBar != null) {
                sideBar.setVisibility(View.VISIBLE);
            }
            noBookText.setVisibility(View.GONE);
            // Runs whether or not the footer is attached; ListView.removeFooterView just returns
            // false when the view is not one of its footers.
            mListView.removeFooterView(totalItemView);
        }
        adapter.notifyDataSetChanged();
        if (headerView != null) {
            headerView.refreshTitle();
        }
        // The loading indicator is closed only when a MemberShelfView instance exists.
        if (MemberShelfView.instance != null) {
            MemberShelfView.instance.dismissLoading();
        }
    }

    /** 读取书籍列表 */
    public void loadBooks() {
        // Each call starts a new GridLoadBooksThread, so repeated calls can run loaders side by
        // side.
        new GridLoadBooksThread(this).start();
    }

    public ShelfGridAdapter getAdapter() {
        return adapter;
    }

    public void refreshHeaderView() {
        if (headerView != null) {
            headerView.refreshTitle();
        }
    }

    /**
     * Moves the side bar down by a 21 dp top margin; the cast assumes its parent in the inflated
     * layout is a FrameLayout, and setLayoutParams is what applies the changed margin.
     */
    public void adjustSideBarMargin() {
        ViewGroup.LayoutParams layoutParams = sideBar.getLayoutParams();
        FrameLayout.LayoutParams lp = (LayoutParams) layoutParams;

        int px = ViewUtils.dipToPx(mContext, 21.0F);
        lp.topMargin = px;

        sideBar.setLayoutParams(lp);
    }
}
