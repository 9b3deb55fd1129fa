/*
 * Shows the member bookshelf as a plain ListView backed by MemberListAdapter, with an optional
 * title header and a letter side bar. Constructors call init, which inflates the shared shelf
 * layout, wires the hidden tab buttons, connects the side bar to ListSectionScrollListener, binds
 * the initially empty books list and starts ListLoadBooksThread. Item clicks come through ListView
 * listeners that receive this view, and onBookClick maps an index to a book. refresh itself reads
 * no data: it notifies the adapter, refreshes the header, clears the side bar selection and closes
 * MemberShelfView.instance's loading indicator, with no footer or empty-list text.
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
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

/** 会员书架，列表展示形式 */
public class MemberListViewShelf extends FrameLayout {
    LinearLayout tabLayout;
    Button lastReadTab;
    Button totalTab;
    MemberListAdapter adapter;
    BookDeleter callback;
    MemberShelfHeaderView headerView;
    Context mContext;
    private BookClickHandler bookClickListener;
    /**
     * Displayed books, created empty in init and given to the adapter; onBookClick indexes into
     * it.
     */
    List<BookEntry> books;
    /**
     * Built in the field initializer, so it exists before init starts the loader thread.
     */
    Handler mHandler = new ListShelfHandler(this);
    ListView mListView;
    Button uploadTab;
    Button noTagTab;
    private TextView letterToast;
    private SideBar sideBar;

    public MemberListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public MemberListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, false);
    }

    /**
     * Only this constructor sets bookClickListener; noShelfHeader as true skips the title header,
     * which changes the list positions of the books.
     */
    public MemberListViewShelf(Context context,
                               BookClickHandler bookClickListener, boolean noShelfHeader) {
        super(context);
        this.bookClickListener = bookClickListener;
        init(context, noShelfHeader);
    }

    /**
     * The tab row is hidden, but all four buttons are still set up, since selectTab and
     * highlightTab dereference each of them.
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
        lastReadTab.setOnClickListener(new ListLastReadTagClickListener(this, context));
        totalTab.setOnClickListener(new ListTotalTagClickListener(this, context));
        uploadTab.setOnClickListener(new UploadTagClickListener(this, context));
        noTagTab.setOnClickListener(new NoTagClickListener(this, context));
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
        } else if (context.getString(R.string.str_shelf_tag_upload).equals(tagName)) {
            highlightTab(context, uploadTab);
        } else if (context.getString(R.string.books_tag_no_tag).equals(tagName)) {
            highlightTab(context, noTagTab);
        } else {
            highlightTab(context, lastReadTab);
        }
    }

    /**
     * removeAllViews clears earlier content, and the header is added before setAdapter, which
     * older Android versions require.
     */
    private void init(Context context, boolean noHeader) {
        mContext = context;
        this.removeAllViews();
        View view = View.inflate(context, R.layout.listview_shelf, null);
        // 添加顶部标签
        initTabs(context, view);
        mListView = (ListView) view.findViewById(R.id.bookshelf_listview);
        if (!noHeader) {
            headerView = new MemberShelfHeaderView(context);
            mListView.addHeaderView(headerView);
        }

        letterToast = (TextView) view.findViewById(R.id.toast_letter);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setToastView(letterToast);
        sideBar.resetToastColor();

        books = new ArrayList<BookEntry>();
        adapter = new MemberListAdapter(context, books);
        // 初始化滑动侧边条函数
        sideBar.setLetterListener(new ListSectionScrollListener(this));
        mListView.setAdapter(adapter);

        addView(view);

        // 异步调用更新书架
        loadBooks();
        // With the header present, ListView item positions count it, so the first book arrives as
        // position 1; with noShelfHeader it arrives as 0.
        mListView.setOnItemClickListener(new ListItemClickListener(this));
        mListView.setOnItemLongClickListener(new ListItemLongClickListener(this));
    }

    /** 书的点击处理 */
    final void onBookClick(int n) {
        // Out-of-range indices and a missing listener are ignored; with 4 books, n = 4 does
        // nothing and n = 0 opens the first.
        if (n >= 0 && books.size() > n) {
            if (bookClickListener != null) {
                bookClickListener.onBookClick(books.get(n));
            }
        }
    }

    /**
     * Returns true after showing the renewal dialog for a non-member, so the caller can stop;
     * otherwise false with nothing shown.
     */
    final boolean checkSubscription() {
        if (!SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
            String feeMsg = mContext
                    .getString(R.string.str_subscription_expires);
            String comboName = mContext
                    .getString(R.string.str_subscription_remind);
            ListSubscriptionDialog dialog = new ListSubscriptionDialog(this,
                    mContext, this, feeMsg, comboName, false, false, null);
            dialog.show(0);
            return true;
        }
        return false;
    }

    /**
     * Re-enables all tabs with a white (-1) background and normal text, then disables and
     * recolours the chosen one; view must be a Button.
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
        adapter.notifyDataSetChanged();
        refreshHeaderAndSideBar();
        // MemberShelfView.instance must be non-null here, as it is dereferenced without a check.
        MemberShelfView.instance.dismissLoading();
    }

    /** 读取书籍列表 */
    public void loadBooks() {
        // Each call starts a new ListLoadBooksThread, so repeated calls can overlap.
        new ListLoadBooksThread(this).start();
    }

    public void refreshHeaderView() {
        if (headerView != null) {
            headerView.refreshTitle();
        }
    }

    /**
     * Moves the side bar down by a 21 dp top margin; the cast assumes a FrameLayout parent, and
     * setLayoutParams applies the change.
     */
    public void adjustSideBarMargin() {
        ViewGroup.LayoutParams layoutParams = sideBar.getLayoutParams();
        FrameLayout.LayoutParams lp = (LayoutParams) layoutParams;

        int px = ViewUtils.dipToPx(mContext, 21.0F);
        lp.topMargin = px;

        sideBar.setLayoutParams(lp);
    }

    /**
     * Clears the side bar's letter selection along with the header refresh, so no letter stays
     * marked after the list redraws.
     */
    public void refreshHeaderAndSideBar() {
        if (headerView != null) {
            headerView.refreshTitle();
        }
        if (sideBar != null) {
            sideBar.clearSelection();
        }
    }

    public MemberListAdapter getAdapter() {
        return adapter;
    }
}
