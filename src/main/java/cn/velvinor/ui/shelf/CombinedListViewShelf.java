/*
 * Shows the user's shelf books as a single list inside a frame, with a letter side bar for
 * jumping, a header row chosen by the current shelf tag, and an upload-help message panel.
 * Construction inflates the layout, builds the adapter over a fresh books list, applies the header
 * before the adapter is attached and then starts a LoadBooksThread. The click listeners, side bar
 * listener and data handler are all constructed with this view. refresh and updateEmptyState push
 * the selection state into the static ComBinedBookShelfView.instance, which must be set before
 * they run.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.ui.DialogFlag;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.ui.shelf.sendbook.BookGiftPresenter;
import cn.velvinor.user.UserManager;
import cn.velvinor.wifi.TransferCallback;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class CombinedListViewShelf extends FrameLayout {

    /**
     * Only the four-argument constructor sets this and memberCallback, so views built from XML
     * attributes leave both null.
     */
    private BookClickListener callback;

    private BookClickHandler memberCallback;
    private static CombinedListViewShelf instance = null;

    Context mContext;

    ListView mListView;
    private ImageView headerImage;
    private TextView headerText;
    private View headerView;
    LinearLayout netUploadHelp;
    private TextView bookUploadHelp2;
    TextView bookUploadHelpText;
    TextView netUploadMsg;
    WaitingDialog loadingDialog;

    private TextView toastLetter;
    SideBar sideBar;

    ShelfAdapter adapter;
    BookDeleter listener;

    List<BookEntry> books;

    private BookGiftPresenter presenter = null;

    TransferCallback menuHandler = null;

    private LinearLayout msgLinearLayout;
    private TextView msgTitleView;
    private TextView msgTextView;

    /**
     * Field initialisers run before the constructor body, so this handler already exists when init
     * starts the load thread.
     */
    Handler mHandler = new ShelfDataHandler(this);



    public CombinedListViewShelf(Context context, BookClickListener callback, BookClickHandler memberCallback, TransferCallback menuHandler) {
        super(context);
        this.callback = callback;
        this.memberCallback = memberCallback;
        this.menuHandler = menuHandler;
        init(context);
    }

    public CombinedListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CombinedListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The order matters. books must exist before the adapter is built. updateHeader runs before
     * setAdapter because it adds the header view only while the list has no adapter. loadBooks
     * starts only once the list and view are in place.
     */
    private void init(Context context) {
        mContext = context;
        removeAllViews();
        View view = View.inflate(context, R.layout.listview_shelf, null);
        mListView = (ListView) view.findViewById(R.id.bookshelf_listview);

        netUploadHelp = (LinearLayout) view.findViewById(R.id.netupload_help);
        bookUploadHelp2 = (TextView) view.findViewById(R.id.book_upload_help2);

        // Full-width characters in the second help string are folded to ASCII before display; for
        // example, a full-width 'Ａ' (65313) becomes 'A' (65).
        String helpText = mContext.getString(R.string.str_shelf_help02);
        bookUploadHelp2.setText(toHalfWidth(helpText));
        netUploadHelp.setVisibility(View.GONE);
        bookUploadHelpText = (TextView) view.findViewById(R.id.book_upload_help_text);
        netUploadMsg = (TextView) view.findViewById(R.id.netUpload_msg);
        netUploadMsg.setVisibility(View.GONE);
        loadingDialog = WaitingDialog.createWithFlag(mContext, "获取数据中,请稍候...", null, DialogFlag.FORBID_CANCEL_FLAG);
        clearHeader();
        presenter = new BookGiftPresenter(mContext, this);
        headerView = View.inflate(mContext, R.layout.combinedlistview_header, null);
        headerImage = (ImageView) headerView.findViewById(R.id.header_iv);
        headerText = (TextView) headerView.findViewById(R.id.header_tv);
        // A blank footer 50dp tall, converted to pixels by the application's dipToPx, leaves empty
        // space below the last book; it uses AbsListView.LayoutParams, the parameter type a
        // ListView gives its rows.
        LinearLayout footer = new LinearLayout(mContext);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((ReadingJoyApp) mContext.getApplicationContext()).dipToPx(50)));
        mListView.addFooterView(footer);
        toastLetter = (TextView) view.findViewById(R.id.toast_letter);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setToastView(toastLetter);
        sideBar.resetToastColor();
        books = new ArrayList<BookEntry>();
        adapter = new ShelfAdapter(context, books);
        updateHeader();
        // Position 0 starts as the checked item, and the send tag starts at 0.
        adapter.setSingleChecked(0, true);
        adapter.saveSendTag(0);
        mListView.setFastScrollEnabled(false);

        sideBar.setLetterListener(new SectionSelectListener(CombinedListViewShelf.this));

        mListView.setAdapter(adapter);
        initUploadHelp(mContext, view);
        addView(view);
        loadBooks();
        mListView.setOnItemClickListener(new CombinedListItemClickListener(this));
        mListView.setOnItemLongClickListener(new CombinedListItemLongClickListener(this));
    }

    /**
     * The help text is built in order: a heading, then method one from the first help string
     * formatted with the current user, then method two from the second string, then the
     * tab-indented third string.
     */
    private void initUploadHelp(Context context, View view) {
        msgLinearLayout = (LinearLayout) view.findViewById(R.id.msgLinearLayout);
        msgTitleView = (TextView) view.findViewById(R.id.msgTitleTextView);
        msgTextView = (TextView) view.findViewById(R.id.msgTextView);

        Resources resource = context.getResources();
        String titileString = resource.getString(R.string.str_shelf_upload_title);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("如何上传文件？\r\n\r\n")//
                .append("方法一：\r\n").append(String.format(resource.getString(R.string.str_shelf_help01), UserManager.getUSER()))//
                .append("\n\n方法二：\n").append(resource.getString(R.string.str_shelf_help02))//
                .append("\n\n\t").append(resource.getString(R.string.str_shelf_help03))

        ;

        msgTitleView.setText(titileString);
        msgTextView.setText(stringBuffer.toString());

        msgLinearLayout.setOnTouchListener(new NoTouchListener(this));
    }

    /**
     * Hands the adapter's item at position, together with both stored callbacks, to
     * ShelfUtil.openBookOrPromptMember. Positions at or past the adapter count are ignored, and so
     * is a call before the adapter exists.
     */
    final void openBook(int position) {
        if (adapter == null) {
            return;
        }
        if (position < adapter.getCount()) {
            BookEntry obj = (BookEntry) adapter.getItem(position);
            ShelfUtil.openBookOrPromptMember(mContext, this, obj, memberCallback, callback);
        }
    }

    /**
     * The ideographic space 12288 becomes space 32, and each char from 65281 to 65374 is shifted
     * down by 65248, so '！' (65281) becomes '!' (33). Other chars, including 65280 and 65375, are
     * kept; a null argument throws NullPointerException.
     */
    public static String toHalfWidth(String fullWidth) {
        char[] chars = fullWidth.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == 12288) {
                chars[i] = 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Enables the send button and the bottom menu only when the adapter reports at least one
     * selected book; a null or empty selection disables both.
     */
    final void updateEmptyState() {
        if (adapter.getSelectedBooks() == null || adapter.getSelectedBooks() == null || adapter.getSelectedBooks().size() == 0) {
            ComBinedBookShelfView.instance.setSendButtonEnabled(false);
            ComBinedBookShelfView.instance.setBottomMenuEnabled(false);
        } else {
            ComBinedBookShelfView.instance.setSendButtonEnabled(true);
            ComBinedBookShelfView.instance.setBottomMenuEnabled(true);

        }
    }

    private void clearHeader() {
    }

    /**
     * Call this after the books list changes: it redraws the rows, recomputes the button state,
     * reapplies the tag-specific header and then calls dismissLoading on
     * ComBinedBookShelfView.instance.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        updateEmptyState();
        updateHeader();
        ComBinedBookShelfView.instance.dismissLoading();
    }

    /**
     * Does nothing when books is null or empty. A null entry at the adapter's checked key shows a
     * prompt toast instead of sending.
     */
    public void giveBook() {
        if (null != books && books.size() != 0) {
            BookEntry book = books.get(adapter.getCheckedKey());
            if (null == book) {
                ToastUtil.createFromText("请选择需要赠送的书籍", 0).show();
            } else {
                presenter.sendBook(book);
            }
        }
    }

    /**
     * Each call starts its own LoadBooksThread; two quick calls run two threads.
     */
    public void loadBooks() {
    	LoadBooksThread  loadBooksThread = new LoadBooksThread(this);
    	loadBooksThread.start();
    }

    /**
     * The send tag is reset to 0 first, so only the "送书" tag leaves it at 9. A header is added
     * only while no adapter is set, which is true only in the call from init; later calls change
     * the header's image and text or remove it. A null tag matches no branch and so removes any
     * attached header. The side bar selection is cleared on every path.
     */
    public void updateHeader() {
        String tag = UserManager.getShelfTag();
        if (adapter != null) {
            adapter.saveSendTag(0);
        }
        if (mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(tag)) {
            // With no books, the help string formatted with the user is posted to the main looper
            // in a ShowTitleRunnable; otherwise a ShowListViewRunnable is posted.
            if (books == null || books.size() == 0) {
                String msg = String.format(mContext.getResources().getString(R.string.str_shelf_help01), UserManager.getUSER());

                (new Handler(Looper.getMainLooper())).post(new ShowTitleRunnable(this, msg));

            } else {

                (new Handler(Looper.getMainLooper())).post(new ShowListViewRunnable(this));

                headerImage.setImageResource(R.drawable.gridshelf_helpbook);
                headerText.setText("网络上传帮助");
                if (mListView != null && mListView.getHeaderViewsCount() <= 0 && mListView.getAdapter() == null) {
                    mListView.addHeaderView(headerView);
                }
            }
        } else if ("送书".equalsIgnoreCase(tag)) {
            adapter.saveSendTag(9);
        } else if ("本地导入".equalsIgnoreCase(tag)) {
            headerImage.setImageResource(R.drawable.import_gridview_button_bg);
            headerText.setText("添加本地图书");
            if (mListView != null && mListView.getHeaderViewsCount() <= 0 && mListView.getAdapter() == null) {
                mListView.addHeaderView(headerView);
            }
        } else if ("网盘导入".equalsIgnoreCase(tag)) {
            headerImage.setImageResource(R.drawable.import_gridview_button_bg);
            headerText.setText("添加网盘图书");
            if (mListView != null && mListView.getHeaderViewsCount() <= 0 && mListView.getAdapter() == null) {
                mListView.addHeaderView(headerView);
            }
        } else if (mContext.getString(R.string.str_shelf_tag_last_read).equalsIgnoreCase(tag)) {
            // Only the side bar is hidden; a header attached earlier stays on this tag.
            sideBar.setVisibility(View.GONE);
        } else if (mListView != null && mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(headerView);
        }
        if (sideBar != null) {
            sideBar.clearSelection();
        }
    }


    public ShelfAdapter getAdapter() {
        return adapter;
    }
}
