/*
 * Hosts one shelf category chosen by the integer "jumptag" argument. Its books show as a grid or
 * list shelf depending on the cloud settings mode; for tag 4 with no imported books, a Wi-Fi
 * upload page shows instead. The upload page starts a transfer server on its own thread and
 * registers a connectivity receiver, and WifiSendListener reports each transfer back into the book
 * database and into sentBooks, which the sending list shows. Two global sysService flags,
 * "wifi_receiver" and "wifi_send_book", record whether the receiver and sender are active.
 * stopWifiService clears both, and it runs whenever the shelf replaces the upload page and on
 * destroy.
 */
package cn.velvinor.ui.shelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudMode;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.ui.BookClickListener;
import cn.velvinor.ui.BookDeleter;
import cn.velvinor.ui.CheckConfirmPopup;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.member.BookClickHandler;
import cn.velvinor.ui.member.LoadingController;
import cn.velvinor.ui.member.ShelfDataSource;
import cn.velvinor.ui.shelf.sendbook.SendBookReporter;
import cn.velvinor.user.UserManager;
import cn.velvinor.wifi.BookItem;
import cn.velvinor.wifi.TransferServer;
import cn.velvinor.wifi.TransferCallback;
import cn.velvinor.wifi.SentBookAdapter;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShelfJumpFragment extends BaseFragment implements LoadingController {
    private LinearLayout bulkMgrLayout;
    public Button selectAllButton;
    private Button deleteButton;
    private Button cancelButton;
    private Button sortButton;
    private View topLine;
    /**
     * Cleared by resetBulkMode each time bulk mode is entered or left, so a selection never
     * carries across modes.
     */
    ArrayList<BookEntry> selectedBooks;
    CheckConfirmPopup deleteDialog;
    BookDeleter bookShelfMenu;
    private CloudMode shelfStyle;
    private BookClickListener bookShelfData;
    private TextView wifiSwitchText;
    private TextView wifiSwitchHelpText;
    private ImageView wifiIcon;
    private TextView wifiSendHelpText;
    private TextView wifiAddressText;
    private Button wifiSetNetButton;
    private TextView bookUploadHelpText;
    LinearLayout wifiSendingLayout;
    private WifiManager wifiManager;
    /**
     * Created in onCreateView before loadShelfContent runs, because showShelfView calls
     * stopWifiService, which may call stop on it.
     */
    TransferServer wifiSender;
    ListView wifiSendingListView;
    private TextView wifiSendingAddressText;
    LinearLayout wifiBottomLayout;
    private Button wifiCompleteButton;
    private ImageView wifiCloseButton;
    SentBookAdapter sentBookAdapter;
    /**
     * Holds the same list the adapter was given. The transfer runnables change it only on the main
     * thread, with the newest transfer kept last.
     */
    ArrayList<BookItem> sentBooks;
    CombinedGridViewShelf gridShelf;
    CombinedListViewShelf listShelf;
    LinearLayout netUploadHelpLayout;
    private FrameLayout jumpShelfContainer;
    private ScrollTextView titleTextView;
    private Bundle args;
    FrameLayout closeLayout;
    private TextView sendBookCloseText;
    private View dividerBottomClose;
    private TextView headerHintText;
    FrameLayout netUploadRefreshLayout;
    private View leftBlank;
    private BookClickHandler memberHelper;
    /**
     * Set by the sender's onBookListRequested; while true, refreshShelf no longer swaps the upload page
     * for the shelf.
     */
    boolean wifiSendStopped = false;
    boolean needRefresh = false;
    /**
     * Read from the arguments in onCreate. Tag 4 is the network upload category, the only one that
     * can show the upload page.
     */
    private int tag;
    /**
     * Passed to every grid or list shelf this fragment builds, so transfer events from either
     * reach the same sentBooks.
     */
    TransferCallback wifiSendCallback = new WifiSendListener(this);
    private View menuLine1;
    private View menuLine2;
    private View menuLine3;
    /**
     * Registered by registerWifiReceiver and unregistered by stopWifiService, with the
     * "wifi_receiver" flag tracking which state it is in.
     */
    private BroadcastReceiver networkReceiver = new WifiStateReceiver(this);

    /**
     * Returns 0 for a null or empty path or a missing file. For example, "" gives 0 without
     * touching the file system.
     */
    private long getFileSize(String path) {
        if (path != null && !path.equals("")) {
            File f = new File(path);
            if (f.exists()) {
                return f.length();
            }
        }
        return 0L;
    }

    private boolean isBookInShelf(String bookUrl) {
        boolean inshelf;
        // The help epub and notes txt always count as shelved, so addLocalBook never inserts them.
        // For any other URL, finding one non-null entry for the current user is enough, and an
        // empty result means not shelved.
        if (!bookUrl.endsWith("iydhelp.epub") && !bookUrl.endsWith("iydbiji.txt")) {
            List<BookEntry> books = new BookDataHelper().listBooksByUrl(getHostActivity(), bookUrl, UserManager.getUSER());
            inshelf = false;
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i) != null) {
                    inshelf = true;
                }
            }
        } else {
            inshelf = true;
        }
        return inshelf;
    }

    /**
     * Sets both the visible title and the shelf tag stored in UserManager. These can differ: tag 3
     * shows "本地" but stores "本地导入". Unknown tags such as 2 change nothing.
     */
    private void setTitleForTag(int tag) {
        switch (tag) {
            case 0:
                this.titleTextView.setText("全部");
                UserManager.setShelfTag("全部");
                return;
            case 1:
                this.titleTextView.setText("会员");
                UserManager.setShelfTag("会员");
                return;
            case 3:
                this.titleTextView.setText("本地");
                UserManager.setShelfTag("本地导入");
                return;
            case 4:
                this.titleTextView.setText("网络上传");
                UserManager.setShelfTag("网络上传");
                // Only the upload category shows the refresh button and the blank spacer beside
                // it.
                this.netUploadRefreshLayout.setVisibility(View.VISIBLE);
                this.leftBlank.setVisibility(View.VISIBLE);
                return;
            case 5:
                this.titleTextView.setText("网盘");
                UserManager.setShelfTag("网盘导入");
                return;
            case 9:
                this.titleTextView.setText("送书");
                UserManager.setShelfTag("送书");
                this.sendBookCloseText.setVisibility(View.VISIBLE);
                this.dividerBottomClose.setVisibility(View.VISIBLE);
                this.headerHintText.setVisibility(View.VISIBLE);
                // After showing the close and hint views and logging the event, tag 9 runs on into
                // case 7, so its title and stored tag are replaced by the "sortname" argument.
                SendBookReporter.logEvent("com.readingjoy.reader.sendbook.bookshelf.entry");
                // falls through: the title then comes from the sort name
            case 7:
                String title = this.args.getString("sortname");
                this.titleTextView.setText(title);
                UserManager.setShelfTag(title);
                return;
            default:
                return;
        }
    }

    private void showBulkMgr() {
        this.bulkMgrLayout.setVisibility(View.VISIBLE);
        // The select-all label is reset every time the bar appears, so it always starts
        // unselected.
        this.selectAllButton.setText("全选");
    }

    private void hideBulkMgr() {
        this.bulkMgrLayout.setVisibility(View.GONE);
    }

    /**
     * Adds a file received over Wi-Fi to the current user's shelf. Nothing is inserted if the file
     * is missing or isBookInShelf already finds it. The shelf check runs before the existence
     * check, on the URL alone.
     */
    final void addLocalBook(String bookUrl) {
        String bookType;
        boolean inshelf = isBookInShelf(bookUrl);
        File f = new File(bookUrl);
        if (f.exists()) {
            String homePage = "";
            BookDataHelper dataHelper = new BookDataHelper();
            String name = f.getName();
            if (bookUrl.endsWith(".epub")) {
                EpubInfo info = EpubParser.parse(bookUrl, AppConfig.cacheDir);
                if (info.coverPath != null && info.coverPath.length() != 0) {
                    // Keeps only the part after the last occurrence of the character passed to
                    // lastIndexOf. When that character is absent, the index is -1 and substring(0)
                    // keeps the whole cover path.
                    homePage = info.coverPath.substring(info.coverPath.lastIndexOf(47) + 1);
                }
            }
            if (!inshelf) {
                String extension = dataHelper.getFileExtension(bookUrl);
                String bkid = UserManager.newLocalBookId();
                BookEntry book2 = new BookEntry();
                book2.bookId = bkid;
                book2.name = name;
                book2.author = getResources().getString(R.string.str_common_anonymous);
                book2.bookStatus = getResources().getString(R.string.str_common_wifi_book);
                book2.cover = "";
                book2.summary = "";
                book2.bookType = 0;
                book2.url = bookUrl;
                book2.date = System.currentTimeMillis();
                book2.category = BookIdUtil.getSortKey(book2.name, 100);
                book2.sortType = 0;
                book2.icon = homePage;
                // Uses the first character of the sort key, upper-cased. Key "abc" gives "A",
                // while "1abc" fails the A–Z match and gives "#".
                String letter = book2.category.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    book2.sortLetter = letter.toUpperCase();
                } else {
                    book2.sortLetter = "#";
                }
                int gtime = 1;
                try {
                    // If getFileExtension's result is not an integer, the exception is printed and
                    // sortId stays 1.
                    gtime = Integer.parseInt(extension);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                book2.sortId = gtime;
                book2.size = getFileSize(bookUrl);
                book2.tag = "未分类";
                book2.publisher = "";
                File file = new File(bookUrl);
                if (file == null || !file.exists()) {
                    bookType = "unknown";
                } else {
                    String[] strs = file.getName().split("\\.");
                    // The remark is the text after the last dot of the file name: "a.b.epub" gives
                    // "epub", and a name with no dot gives the whole name.
                    bookType = strs[strs.length - 1];
                }
                book2.remark = bookType;
                new BookDataHelper().insertBook(getHostActivity(), UserManager.getUSER(), book2);
            }
        }
    }

    /**
     * Runs once from onCreateView. For tag 4, a null or empty imported-book list leads to the
     * upload page. Every other case, including any tag other than 4, builds the shelf view.
     */
    final void loadShelfContent() {
        if (this.tag != 4) {
            showShelfView();
            return;
        }
        BookDataHelper helper = new BookDataHelper();
        List<BookEntry> importedBooks = helper.listImportedBooks(ReadingJoyApp.appInstance, UserManager.getUSER());
        if (importedBooks == null || importedBooks.size() == 0) {
            showNetUploadView();
        } else {
            showShelfView();
        }
    }

    /**
     * Stops the Wi-Fi receiver and sender first, so leaving the upload page also ends the transfer
     * service. The container holds only the newest shelf view.
     */
    private void showShelfView() {
        stopWifiService();
        this.jumpShelfContainer.removeAllViews();
        this.netUploadHelpLayout.setVisibility(View.GONE);
        this.jumpShelfContainer.setVisibility(View.VISIBLE);
        if (this.shelfStyle == CloudMode.MODERN) {
            setTitleForTag(this.tag);
            // A fresh shelf view is built on every call and refreshed right away. The grid view
            // also receives itself through setInstance.
            this.gridShelf = new CombinedGridViewShelf(this.activity, this.bookShelfData, this.memberHelper, this.wifiSendCallback);
            this.gridShelf.setInstance(this.gridShelf);
            this.jumpShelfContainer.addView(this.gridShelf);
            this.gridShelf.refresh();
            return;
        }
        setTitleForTag(this.tag);
        this.listShelf = new CombinedListViewShelf(this.activity, this.bookShelfData, this.memberHelper, this.wifiSendCallback);
        this.jumpShelfContainer.addView(this.listShelf);
        this.listShelf.refresh();
    }

    /**
     * Clears the selection, shows or hides the bulk bar, then reloads the shelf through
     * refreshShelf.
     */
    public void resetBulkMode(boolean bulkMode) {
        if (this.selectedBooks != null) {
            this.selectedBooks.clear();
        }
        if (bulkMode) {
            showBulkMgr();
        } else {
            hideBulkMgr();
        }
        refreshShelf(false);
    }

    /**
     * The bulk bar is shown or hidden from the shared bulk mode flag. Then only the view for the
     * current style reloads, which is skipped if it has not been built yet. The syncCloud argument
     * is not read here.
     */
    @Override // cn.velvinor.ui.member.LoadingController
    public void refreshShelf(boolean syncCloud) {
        if (ComBinedBookShelfView.instance.bulkMode) {
            showBulkMgr();
        } else {
            hideBulkMgr();
        }
        if (this.shelfStyle == CloudMode.MODERN) {
            if (this.gridShelf != null) {
                this.gridShelf.loadDataAsync();
            }
        } else if (this.listShelf != null) {
            this.listShelf.loadBooks();
        }
        // While the upload page's receiver is active and onBookListRequested has not run, the
        // first refresh that finds imported books swaps in the shelf. That swap also stops the
        // receiver and sender through showShelfView.
        if (ReadingJoyApp.sysService.getBoolean("wifi_receiver", false) && !this.wifiSendStopped) {
            BookDataHelper helper = new BookDataHelper();
            List<BookEntry> importedBooks = helper.listImportedBooks(ReadingJoyApp.appInstance, UserManager.getUSER());
            if (importedBooks != null && importedBooks.size() != 0) {
                this.needRefresh = false;
                showShelfView();
            }
        }
    }

    public void setDeleteEnabled(boolean enable) {
        if (this.deleteButton != null) {
            this.deleteButton.setEnabled(enable);
        }
    }

    public void setSortEnabled(boolean enable) {
        if (this.sortButton != null) {
            this.sortButton.setEnabled(enable);
        }
    }

    public void setSelectAllText(String text) {
        this.selectAllButton.setText(text);
    }

    public boolean isSyncing() {
        return false;
    }

    @Override // cn.velvinor.ui.member.LoadingController
    public void dismissLoading() {
    }

    @Override // cn.velvinor.ui.member.LoadingController
    public void showLoadingMessage(String msg) {
    }

    /**
     * Takes a file name relative to AppConfig.bookDir. Only the first matching id is used for
     * cache and bookmark removal, and when none is found, null is passed on.
     */
    public void deleteBook(String bookpath) {
        BookDataHelper helper = new BookDataHelper();
        List<String> bids = helper.listBookIdsByName(ReadingJoyApp.appInstance, bookpath);
        String bookId = null;
        if (bids != null && bids.size() != 0) {
            bookId = bids.get(0);
        }
        helper.deleteBookByName(ReadingJoyApp.appInstance, bookpath, UserManager.getUSER());
        BookCacheManager.getInstance(ReadingJoyApp.appInstance).removeBook(bookId);
        CloudUtils cloudUtils = new CloudUtils();
        cloudUtils.deleteBookmark(bookId, ReadingJoyApp.appInstance);
        ShelfUtil.notifyShelfChanged(getHostActivity(), true);
        File f = new File(AppConfig.bookDir + bookpath);
        // The file is deleted only if its canonical path lies inside bookDir. For example, a name
        // like "../x.txt" resolves outside and is left on disk.
        if (isInsideDir(AppConfig.bookDir, f) && f.exists()) {
            f.delete();
        }
    }

    private static boolean isInsideDir(String baseDir, File f) {
        try {
            String basePath = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            // A trailing separator is added so that a sibling such as "/books2/a" does not pass as
            // inside "/books". A null base becomes "", which resolves to the current directory. An
            // IOException returns false.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return f.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment must be created with arguments, which are read before super.onCreate. A
        // missing "jumptag" gives getInt's default 0, the "全部" category.
        this.args = getArguments();
        this.tag = this.args.getInt("jumptag");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShelfDataSource shelfDataSource = new ShelfDataSource(getHostActivity());
        this.memberHelper = new BookClickHandler(getHostActivity(), shelfDataSource);
        ShelfActionHandler actionHandler = new ShelfActionHandler(getHostActivity());
        actionHandler.refresh();
        this.bookShelfData = new BookClickListener(getHostActivity(), actionHandler);
        this.bookShelfMenu = new BookDeleter(getHostActivity(), ComBinedBookShelfView.instance);
        View parentView = inflater.inflate(R.layout.shelf_jump_fragment, container, false);
        this.dividerBottomClose = parentView.findViewById(R.id.divider_bottom_close);
        this.sendBookCloseText = (TextView) parentView.findViewById(R.id.tv_sendbook_bottom_close);
        this.sendBookCloseText.setOnClickListener(new SendBookCloseClickListener(this));
        this.headerHintText = (TextView) parentView.findViewById(R.id.tv_header_hint);
        LinearLayout titleLayout = (LinearLayout) parentView.findViewById(R.id.title_layout);
        LinearLayout bottomMenuLayout = (LinearLayout) parentView.findViewById(R.id.bottom_menu_linearlayout);
        this.titleTextView = (ScrollTextView) parentView.findViewById(R.id.title_textview);
        this.closeLayout = (FrameLayout) parentView.findViewById(R.id.close_layout);
        this.wifiBottomLayout = (LinearLayout) parentView.findViewById(R.id.wifi_bottom_layout);
        this.wifiBottomLayout.setVisibility(View.GONE);
        this.wifiCloseButton = (ImageView) parentView.findViewById(R.id.wifi_close_button);
        this.wifiCompleteButton = (Button) parentView.findViewById(R.id.wifi_complete_button);
        this.jumpShelfContainer = (FrameLayout) parentView.findViewById(R.id.jump_shelf);
        bottomMenuLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.theme_bg_pop));
        this.netUploadRefreshLayout = (FrameLayout) parentView.findViewById(R.id.net_upload_refresh_framlayout);
        this.leftBlank = parentView.findViewById(R.id.left_blank);
        this.netUploadRefreshLayout.setOnClickListener(new RefreshClickListener(this));
        titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
        titleLayout.setOnTouchListener(new ConsumeTouchListener(this));
        this.titleTextView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
        // The style has to be read before loadShelfContent below, because showShelfView uses it to
        // choose between grid and list.
        this.shelfStyle = CloudManager.getInstance().getSettings().getMode();
        this.netUploadHelpLayout = (LinearLayout) parentView.findViewById(R.id.netupload_help);
        this.netUploadHelpLayout.setVisibility(View.GONE);
        this.wifiSwitchText = (TextView) parentView.findViewById(R.id.wifi_switch_textview);
        this.wifiSwitchHelpText = (TextView) parentView.findViewById(R.id.wifi_switch_help_textview);
        this.wifiAddressText = (TextView) parentView.findViewById(R.id.wifi_addreasstextvew);
        this.wifiIcon = (ImageView) parentView.findViewById(R.id.wifi_icon_imageview);
        this.wifiSendHelpText = (TextView) parentView.findViewById(R.id.wifi_sendbook_help_textvew);
        this.wifiSetNetButton = (Button) parentView.findViewById(R.id.wifi_set_net_button);
        this.wifiSetNetButton.setOnClickListener(new WifiSettingsClickListener(this));
        this.wifiSendingLayout = (LinearLayout) parentView.findViewById(R.id.wifi_sending_layout);
        this.wifiSendingLayout.setOnClickListener(new NoOpClickListener(this));
        this.bookUploadHelpText = (TextView) parentView.findViewById(R.id.book_upload_help_text);
        // The help text is a format string filled with the current user name.
        String helpText = String.format(getResources().getString(R.string.str_shelf_help01), UserManager.getUSER());
        this.bookUploadHelpText.setText(helpText);
        this.wifiSendingAddressText = (TextView) parentView.findViewById(R.id.wifi_sending_address_textview);
        this.wifiSendingLayout.setVisibility(View.GONE);
        this.wifiSendingListView = (ListView) parentView.findViewById(R.id.wifi_sending_listview);
        // The list, adapter and sender must exist before loadShelfContent: showNetUploadView
        // clears sentBooks, and showShelfView may stop the sender.
        this.sentBooks = new ArrayList<>();
        this.sentBookAdapter = new SentBookAdapter(ReadingJoyApp.appInstance, this.sentBooks);
        this.wifiSendingListView.setAdapter(this.sentBookAdapter);
        this.wifiSender = new TransferServer();
        loadShelfContent();
        this.closeLayout.setBackgroundResource(R.drawable.bg_layout_close);
        this.closeLayout.setOnClickListener(new SyncRetryClickListener(this));
        this.wifiCompleteButton.setOnClickListener(new ShelfSyncClickListener(this));
        this.wifiCloseButton.setOnClickListener(new CancelSendClickListener(this));
        this.bulkMgrLayout = (LinearLayout) parentView.findViewById(R.id.bluk_mgr);
        this.selectAllButton = (Button) parentView.findViewById(R.id.btn_selall);
        this.deleteButton = (Button) parentView.findViewById(R.id.btn_del);
        this.cancelButton = (Button) parentView.findViewById(R.id.btn_cancel);
        this.sortButton = (Button) parentView.findViewById(R.id.btn_sort);
        this.topLine = parentView.findViewById(R.id.top_line);
        this.menuLine1 = parentView.findViewById(R.id.menu_line1);
        this.menuLine2 = parentView.findViewById(R.id.menu_line2);
        this.menuLine3 = parentView.findViewById(R.id.menu_line3);
        this.menuLine1.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.menuLine2.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.menuLine3.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_vertical_line));
        this.bulkMgrLayout.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop));
        this.topLine.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_division_line));
        this.selectAllButton.setBackgroundResource(R.drawable.bg_base);
        this.deleteButton.setBackgroundResource(R.drawable.bg_base);
        this.cancelButton.setBackgroundResource(R.drawable.bg_base);
        this.sortButton.setBackgroundResource(R.drawable.bg_base);
        this.selectedBooks = new ArrayList<>();
        hideBulkMgr();
        this.selectAllButton.setOnClickListener(new SelectAllToggleClickListener(this));
        this.deleteButton.setOnClickListener(new SelectedBooksClickListener(this));
        this.cancelButton.setOnClickListener(new ExitSendModeClickListener(this));
        this.sortButton.setOnClickListener(new ShowSelectedMenuClickListener(this));
        // The delete confirmation popup is anchored to the shelf container and built once per view
        // creation.
        this.deleteDialog = new ShelfPopupWindow(this, getHostActivity(), this.jumpShelfContainer, "删除", "确定删除选中图书？", false, false, null);
        return parentView;
    }

    @Override
    public void onDestroy() {
        // Resets the global shelf tag and bulk mode so the main shelf starts clean. It then
        // notifies listeners and stops any Wi-Fi receiver or sender still running.
        UserManager.setShelfTag("最近阅读");
        ComBinedBookShelfView.instance.bulkMode = false;
        ShelfUtil.notifyShelfChanged(this.activity, true);
        // Once this is nulled, getJumpContainer returns null, and showNetUploadView checks for
        // that before hiding the container.
        this.jumpShelfContainer = null;
        this.listShelf = null;
        this.gridShelf = null;
        stopWifiService();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each part runs only if its global flag is set, so calling this twice, or with nothing
     * running, does no harm.
     */
    public void stopWifiService() {
        if (ReadingJoyApp.sysService.getBoolean("wifi_receiver", false)) {
            ReadingJoyApp.sysService.putBoolean("wifi_receiver", false);
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException.
                // It is caught and printed, and the flag is already cleared by then.
                ReadingJoyApp.appInstance.unregisterReceiver(this.networkReceiver);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        if (ReadingJoyApp.sysService.getBoolean("wifi_send_book", false)) {
            this.wifiSender.stop();
            // Resetting wifiSendStopped lets the next upload page switch to the shelf again once
            // imported books appear.
            this.wifiSendStopped = false;
            ReadingJoyApp.sysService.putBoolean("wifi_send_book", false);
        }
    }

    /**
     * Listens for connectivity changes and sets the "wifi_receiver" flag that refreshShelf and
     * stopWifiService rely on. It runs on every showNetUploadView call, whether or not Wi-Fi is
     * connected.
     */
    public void registerWifiReceiver() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ReadingJoyApp.appInstance.registerReceiver(this.networkReceiver, wifiFilter);
        ReadingJoyApp.sysService.putBoolean("wifi_receiver", true);
    }

    public void showNetUploadView() {
        this.wifiManager = (WifiManager) ReadingJoyApp.appInstance.getSystemService("wifi");
        setTitleForTag(this.tag);
        // Whatever the tag, the title is forced to the upload title after setTitleForTag has run.
        this.titleTextView.setText("网络上传");
        this.netUploadHelpLayout.setVisibility(View.VISIBLE);
        if (this.jumpShelfContainer != null) {
            this.jumpShelfContainer.setVisibility(View.GONE);
        }
        // When Wi-Fi is connected, the server starts, the previous sent list is cleared, and the
        // address is shown as http, the dotted device IP and the fixed port 23456 in both address
        // views. When it is not connected, the settings button shows instead.
        if (AppConfig.isWifiConnected()) {
            startWifiServer();
            this.sentBooks.clear();
            this.wifiSwitchText.setText(getResources().getString(R.string.str_shelf_wifi_sendbook_switch_text2));
            this.wifiSwitchText.setTextColor(getResources().getColor(R.color.light_setting_system_button_green));
            this.wifiSwitchHelpText.setVisibility(View.INVISIBLE);
            this.wifiIcon.setImageResource(R.drawable.wifi_on);
            this.wifiSendHelpText.setVisibility(View.VISIBLE);
            this.wifiAddressText.setVisibility(View.VISIBLE);
            this.wifiAddressText.setText("http://" + AppConfig.formatIpAddress(this.wifiManager.getConnectionInfo().getIpAddress()) + ":23456");
            this.wifiSendingAddressText.setText("http://" + AppConfig.formatIpAddress(this.wifiManager.getConnectionInfo().getIpAddress()) + ":23456");
            this.wifiSetNetButton.setVisibility(View.GONE);
            this.wifiSendingLayout.setVisibility(View.GONE);
            this.closeLayout.setVisibility(View.VISIBLE);
            this.wifiBottomLayout.setVisibility(View.GONE);
        } else {
            this.wifiSendingLayout.setVisibility(View.GONE);
            this.closeLayout.setVisibility(View.VISIBLE);
            this.wifiBottomLayout.setVisibility(View.GONE);
            this.wifiSwitchText.setText(getResources().getString(R.string.str_shelf_wifi_sendbook_switch_text1));
            this.wifiSwitchText.setTextColor(getResources().getColor(R.color.red));
            this.wifiSwitchHelpText.setVisibility(View.VISIBLE);
            this.wifiIcon.setImageResource(R.drawable.wifi_off);
            this.wifiSendHelpText.setVisibility(View.GONE);
            this.wifiAddressText.setVisibility(View.GONE);
            this.wifiSetNetButton.setVisibility(View.VISIBLE);
        }
        registerWifiReceiver();
    }

    /**
     * Each call starts a new thread. Repeated calls are not checked here.
     */
    public void startWifiServer() {
        WifiSendThread sendThread = new WifiSendThread(this);
        sendThread.start();
    }

    public View getJumpContainer() {
        return this.jumpShelfContainer;
    }

    /**
     * Shows a toast and stops when the network is unavailable. The "开始同步..." toast is skipped on a
     * user's first sync, because the per-user "isFirstCloudSync" key defaults to true.
     */
    public void syncCloud() {
        if (!AppConfig.isAvailable()) {
            ToastUtil.createFromResource(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
        } else if (isSyncing()) {
            ToastUtil.createFromText("正在同步中", 0).show();
        } else {
            if (!ReadingJoyApp.sysService.getBoolean("isFirstCloudSync" + UserManager.getUSER(), true)) {
                ToastUtil.createFromText("开始同步...", 0).show();
            }
            CloudManager.getInstance().startSync();
        }
    }
}
