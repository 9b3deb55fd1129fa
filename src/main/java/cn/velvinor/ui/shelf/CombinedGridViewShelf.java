/*
 * Shows the user's books for the shelf tag chosen in UserManager as a three-column grid inside a
 * list, with a letter side bar, an upload help panel and an empty-shelf image for the local and
 * net-disk tags. init inflates the layout, gives the adapter an empty list and starts
 * ShelfLoadThread. loadBooks picks the data source and sort order from the current tag, and
 * refresh uses that same tag to set the side bar, empty image, edit buttons and scroll position.
 * Taps and long presses reach the adapter's callbacks, and openBook passes the chosen entry to
 * ShelfUtil along with the member and click listeners.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.config.ConfigService;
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
import java.util.Collections;
import java.util.List;

public class CombinedGridViewShelf extends FrameLayout {

    /**
     * Static, so every shelf shares one value; setInstance writes this shared field even though it
     * is called on an object.
     */
    private static CombinedGridViewShelf instance = null;
    private LinearLayout msgLayout;
    TextView uploadMsgText;

    LinearLayout helpLayout;
    private TextView uploadHelpText;
    private TextView uploadHelpText2;
    private TextView msgTitleText;
    private TextView msgText;         // 显示提示的内容
    private ImageView noBooksImage = null;
    ModernShelfView gridAdapter;

    private SideBar sideBar;
    private TextView toastLetter;
    private String lastTag;
    private BookClickListener listener;

    private BookGiftPresenter giftPresenter = null;

    WaitingDialog loadingDialog;

    AddBooksPopup addBooksPopup;
    BookDeleter callback;
    TransferCallback giftCallback = null;

    private BookClickHandler memberInfo;

    Context mContext;
    /**
     * Created empty in init and handed to the adapter; refresh reads it to decide whether the side
     * bar and the empty image are shown.
     */
    List<BookEntry> books;
    ListView mListView;

    public void setInstance(CombinedGridViewShelf instance) {
        this.instance = instance;
    }

    Handler mHandler = new ShelfUpdateHandler(this);

    public CombinedGridViewShelf(Context context, BookClickListener listener, BookClickHandler memberInfo,
                                 TransferCallback giftCallback) {
        super(context);

        this.listener = listener;
        this.memberInfo = memberInfo;
        this.giftCallback = giftCallback;

        init(context);
    }

    public CombinedGridViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CombinedGridViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Clears existing children so that the layout inflated below is the only child once
        // addView runs at the end of init.
        removeAllViews();
        View shelfView = View.inflate(context, R.layout.listview_shelf, null);

        helpLayout = (LinearLayout) shelfView.findViewById(R.id.netupload_help);
        helpLayout.setVisibility(GONE);
        uploadHelpText = (TextView) shelfView.findViewById(R.id.book_upload_help_text);

        uploadMsgText = (TextView) shelfView.findViewById(R.id.netUpload_msg);
        uploadHelpText2 = (TextView) shelfView.findViewById(R.id.book_upload_help2);

        String helpText = mContext.getString(R.string.str_shelf_help02);
        // The second help line passes through toHalfWidth, so full-width letters, digits and the
        // ideographic space appear as plain ASCII.
        uploadHelpText2.setText(toHalfWidth(helpText));

        uploadMsgText.setVisibility(GONE);

        noBooksImage = (ImageView) shelfView.findViewById(R.id.iv_no_book);

        mListView = (ListView) shelfView.findViewById(R.id.bookshelf_listview);

        toastLetter = (TextView) shelfView.findViewById(R.id.toast_letter);
        sideBar = (SideBar) shelfView.findViewById(R.id.sidebar);
        sideBar.setVisibility(VISIBLE);
        sideBar.setToastView(toastLetter);
        sideBar.resetToastColor();
        books = new ArrayList<BookEntry>();
        gridAdapter = new ModernShelfView(context, books);
        // The grid starts with three columns over the empty list; rows appear only after the
        // background load supplies data.
        gridAdapter.setNumColumns(3);
        gridAdapter.setItemFlag(0, true);

        giftPresenter = new BookGiftPresenter(mContext, this);

        loadingDialog = WaitingDialog.createWithFlag(context, "获取数据中,请稍候...", null, DialogFlag.FORBID_CANCEL_FLAG);

        // The side bar's letter callback goes through SectionScrollListener, which receives this
        // shelf.
        sideBar.setLetterListener(new SectionScrollListener(this));
        mListView.setAdapter(gridAdapter);

        initMsgView(mContext, shelfView);

        addView(shelfView);

        // Loading runs on a separate ShelfLoadThread, so init returns while the grid is still
        // empty.
        loadDataAsync();

        gridAdapter.setItemClickCallback(new ShelfItemClickListener(this, context));
        gridAdapter.setItemLongClickCallback(new ShelfItemLongClickListener(this, context));
    }

    private void initMsgView(Context context, View shelfView) {
        msgLayout = (LinearLayout) shelfView.findViewById(R.id.msgLinearLayout);
        msgTitleText = (TextView) shelfView.findViewById(R.id.msgTitleTextView);
        msgText = (TextView) shelfView.findViewById(R.id.msgTextView);
        Resources res = context.getResources();
        String msgTitle = res.getString(R.string.str_shelf_upload_title);
        StringBuffer sb = new StringBuffer();
        sb.append("如何上传文件？");
        sb.append("\r\n\r\n");
        sb.append("方法一：");
        sb.append("\r\n");
        // The first upload method fills the str_shelf_help01 format string with the current user
        // from UserManager.
        sb.append(String.format(res.getString(R.string.str_shelf_help01), UserManager.getUSER()));
        sb.append("\n\n");
        sb.append("方法二：");
        sb.append("\n");
        sb.append(res.getString(R.string.str_shelf_help02));
        sb.append("\n\n\t");
        sb.append(res.getString(R.string.str_shelf_help03));
        String msg = sb.toString();

        msgTitleText.setText(msgTitle);
        msgText.setText(msg);
        msgLayout.setOnTouchListener(new ShelfTouchBlocker(this));
    }

    /**
     * Opens the adapter entry at position through ShelfUtil, which either opens the book or
     * prompts about membership using memberInfo and listener.
     */
    final void openBook(int position) {
        // Positions at or beyond the adapter's item count are ignored, as is a missing adapter.
        if (gridAdapter == null || position >= gridAdapter.getItemCount())
            return;
        BookEntry entry = (BookEntry) gridAdapter.getItem(position);
        try {
            ShelfUtil.openBookOrPromptMember(mContext, this, entry, memberInfo, listener);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps full-width characters to half-width: U+3000 (12288) becomes a space, and U+FF01 to
     * U+FF5E (65281 to 65374) move down by 65248 onto ASCII 33 to 126. For example, full-width 'Ａ'
     * (65313) minus 65248 gives 65, which is 'A'; all other characters are left unchanged.
     */
    public static String toHalfWidth(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Enables the edit and delete buttons on ComBinedBookShelfView.instance only when the
     * adapter's data list is non-null and non-empty, and disables both otherwise.
     */
    final void updateEditButtons() {
        if (gridAdapter.getDataList() == null || gridAdapter.getDataList() == null || gridAdapter.getDataList().size() == 0) {
            ComBinedBookShelfView.instance.setEditButtonEnabled(false);
            ComBinedBookShelfView.instance.setDeleteButtonEnabled(false);
            return;
        }
        ComBinedBookShelfView.instance.setEditButtonEnabled(true);
        ComBinedBookShelfView.instance.setDeleteButtonEnabled(true);
    }


    /**
     * Builds a fresh list for the current shelf tag. Each tag has its own source, and some tags
     * put an action entry first. The field books is not touched here; the result is returned to
     * the caller.
     */
    final List<BookEntry> loadBooks() {

        String filterTag = UserManager.getShelfTag();

        List<BookEntry> books = new ArrayList<BookEntry>();
        BookDataHelper helper = new BookDataHelper();

        // Last-read tag: up to 50 recent books, with sortLetter cleared so no letter sections
        // apply, ordered by AddTimeComparator.
        if (mContext.getResources().getString(R.string.str_shelf_tag_last_read).equals(filterTag)) {
            books = ShelfUtil.getRecentBookList(mContext, 50);

            for (BookEntry book : books) {
                book.sortLetter = "";
            }
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new AddTimeComparator());
        } else if (mContext.getResources().getString(R.string.str_shelf_tag_all).equals(filterTag)) {
            books = ShelfUtil.getMergedBookList(mContext);

            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new ShelfBookComparator());
        } else if (mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(filterTag)) {//滤镜选中上传时执行
            books = helper.listImportedBooks(mContext, UserManager.getUSER());//获取上传的文件
            if (books != null && books.size() != 0) {
                // Posted to the main looper so that ShelfPlaceholderSwitcher runs on the UI
                // thread, even when loadBooks is called from a loading thread.
                new Handler(Looper.getMainLooper()).post(new ShelfPlaceholderSwitcher(this));

                Collections.sort(books, new ShelfBookComparator());//排序

                // Pseudo entry for network upload, inserted at index 0 after sorting so it always
                // stays first; the date of Long.MAX_VALUE keeps it newest.
                BookEntry addBtn = new BookEntry();
                addBtn.bookId = "iydhelp";
                addBtn.date = Long.MAX_VALUE;
                addBtn.name = "网络上传";
                addBtn.category = "wifichuanshu";
                addBtn.sortLetter = "A";
                addBtn.icon = ConfigService.getImageUri("wifi_add_book");
                if (books != null)
                    books.add(0, addBtn);
            } else {
                // With no uploaded books, the list comes back without the upload entry, and
                // giftCallback, if set, is asked to start an upload.
                if (giftCallback != null)//如果一本书都没有，走到这。。
                    giftCallback.onUploadRequested();
            }
        } else if ("本地导入".equalsIgnoreCase(filterTag)) {
            books = helper.listLocalOrImportedBooks(mContext, UserManager.getUSER());
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new ShelfBookComparator());

            // The local-import entry is added even when there are no local books, so this tag
            // always yields at least one entry.
            BookEntry addBtn = new BookEntry();
            addBtn.bookId = "iydimport";
            addBtn.date = Long.MAX_VALUE;
            addBtn.name = "本地导入";
            addBtn.category = "bendidaoru";
            addBtn.sortLetter = "A";
            addBtn.icon = ConfigService.getImageUri("import_gridview_button_bg");
            if (books != null)
                books.add(0, addBtn);
        } else if ("网盘导入".equalsIgnoreCase(filterTag)) {
            books = helper.listNetDiskBooks(mContext, UserManager.getUSER());
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new ShelfBookComparator());

            BookEntry addBtn = new BookEntry();
            addBtn.bookId = "iydimport";
            addBtn.date = Long.MAX_VALUE;
            addBtn.name = "网盘导入";
            addBtn.category = "wangpandaoru";
            addBtn.sortLetter = "A";
            addBtn.icon = ConfigService.getImageUri("import_gridview_button_bg");
            if (books != null)
                books.add(0, addBtn);
        } else if ("会员".equalsIgnoreCase(filterTag)) {
            // Member tag lists the cloud books from ShelfUtil.
            books = ShelfUtil.getCloudBooks(mContext);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new ShelfBookComparator());
        } else if ("送书".equalsIgnoreCase(filterTag)) {
            // The gift tag uses the same merged list and order as the all-books tag; refresh
            // switches the adapter to show mode 9 for it.
            books = ShelfUtil.getMergedBookList(mContext);

            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(books, new ShelfBookComparator());
        } else {
            // Any other tag is treated as a user tag; a null result is returned unsorted.
            books = helper.listBooksInTag(mContext, UserManager.getUSER(), filterTag);
            if (books != null)
                Collections.sort(books, new ShelfBookComparator());
        }
        return books;
    }


    /**
     * Applies the current tag's display rules to the data already in books and redraws; it does
     * not reload.
     */
    public void refresh() {
        String filterTag = UserManager.getShelfTag();

        // Resets to show mode 0 on each refresh, so mode 9 from the gift tag lasts only while that
        // tag is selected.
        gridAdapter.setShowMode(0);
        updateEditButtons();
        if ("送书".equalsIgnoreCase(filterTag)) {
            gridAdapter.setShowMode(9);
        }
        if ("最近阅读".equalsIgnoreCase(filterTag)) {
            if (sideBar != null) {
                sideBar.setVisibility(GONE);
            }
        } else {
            if (sideBar != null) {
                // The side bar is hidden for the upload tag when it has no books, and shown for
                // every other tag except recent reading.
                if (mContext.getString(R.string.str_shelf_tag_upload).equalsIgnoreCase(filterTag)
                        && (books.size() == 0 || books == null)) {
                    sideBar.setVisibility(GONE);
                } else {
                    sideBar.setVisibility(VISIBLE);
                }
            }
        }
        if ("本地导入".equals(filterTag)) {
            // For these tags loadBooks puts an import entry first, so a size above one means at
            // least one real book; with a size of exactly one the empty image is shown.
            if (books != null && books.size() > 1) { //有书
                noBooksImage.setVisibility(GONE);
            } else {  //无书
                noBooksImage.setVisibility(VISIBLE);
                noBooksImage.setBackgroundResource(R.drawable.shelf_local_no_books);
            }
        } else if ("网盘导入".equals(filterTag)) {
            if (books != null && books.size() > 1) { //有书
                noBooksImage.setVisibility(GONE);
            } else {  //无书
                noBooksImage.setVisibility(VISIBLE);
                noBooksImage.setBackgroundResource(R.drawable.shelf_netdisc_no_books);
            }
        } else {
            noBooksImage.setVisibility(GONE);
        }
        gridAdapter.notifyDataSetChanged();
        // On the first refresh lastTag is treated as recent reading, so opening on that tag keeps
        // the scroll position, while any change of tag scrolls back to the top.
        if (TextUtils.isEmpty(lastTag)) {
            lastTag = "最近阅读";
        }
        if (!lastTag.equals(filterTag))
            mListView.setSelection(0);
        lastTag = filterTag;
        if (ComBinedBookShelfView.instance != null)
            ComBinedBookShelfView.instance.dismissLoading();
    }

    public ModernShelfView getGridAdapter() {
        return gridAdapter;
    }

    /**
     * Reloads the list for the current tag and gifts the entry at the adapter's selected position;
     * an empty or null list does nothing.
     */
    public void donateBook() {
        List<BookEntry> donateBooks = loadBooks();
        if (donateBooks == null || donateBooks.size() == 0) {
            return;
        }
        BookEntry book = donateBooks.get(gridAdapter.getSelectedPosition());
        // A null entry at that position shows a toast asking the user to pick a book.
        if (book == null)
            ToastUtil.createFromText("请选择需要赠送的书籍", 0).show();
        else
            giftPresenter.sendBook(book);
    }

    public void loadDataAsync() {
        new ShelfLoadThread(this).start();
    }


}
