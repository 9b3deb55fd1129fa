/*
 * Long-press menu for a book on the shelf: a full-width popup showing the book's name, type and
 * on-disk size above a grid of actions, plus an inline rename row. The constructor derives the
 * type label and builds the window; createContentView inflates and binds the views, fillView fills
 * them, and loadActionItems builds the grid entries. A tap on the grid reaches runAction through
 * ActionItemClickListener, where the index selects sending, commenting, sharing, cover change,
 * deletion, sorting, bulk mode or upload. Rename is handled by EditNameClickListener and
 * ConfirmNameClickListener, which read and toggle the package-level view fields, and subclasses
 * learn of deletions through onBookChanged.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookActionInfo;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.comment.BookCommentFragment;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfJumpFragment;
import cn.velvinor.ui.shelf.sendbook.BookGiftPresenter;
import cn.velvinor.ui.shelf.sendbook.SendBookReporter;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.WebPopupController;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public abstract class BookActionPopup implements BookActionHost {

    /**
     * The book's status string, read once in the constructor; it chooses the type label and is
     * copied into every menu entry.
     */
    private String bookSource;

    private View titleSplitLine;

    private View menuTopLine;

    FrameLayout bookInfoLayout;

    ScrollTextView bookNameView;

    private TextView bookTypeView;

    private TextView bookSizeView;

    TextView editNameButton;

    GridView actionGrid;

    BookEntry bookItem;

    /**
     * Type text for the info line, set from resolveSourceLabel: a file extension, the third-party
     * label, the store label, or "未知".
     */
    String bookTypeLabel = "";

    LinearLayout bookNameModifyLayout;

    EditText bookNameEdit;

    Button editOkButton;

    /**
     * Stays null when createContentView returned null, in which case no window exists to show or
     * dismiss.
     */
    DismissablePopupWindow popupWindow;

    /**
     * Grid entries: created empty in createContentView, filled by loadActionItems, and set to null
     * if that fails.
     */
    ArrayList<BookActionInfo> menuItems;

    /**
     * Deletion handler that runAction hands on to the delete popup.
     */
    private BookDeleter shelfCallback;

    private ShelfActionAdapter actionAdapter;

    /**
     * Grid positions handled by runAction; each must equal the index of the matching icon and text
     * in loadActionItems, because the click position is used directly as the action.
     */
    private final int actionSendBook = 0;// 赠书

    private final int actionComment = 1;// 评论

    private final int actionShare = 2;// 分享

    private final int actionCover = 3;// 封面

    private final int actionDelete = 4;// 删除

    private final int actionSort = 5;// 分类

    private final int actionBulk = 6;// 批量

    private final int actionUpload = 7;// 上传

    private WebPopupController webPopupController = null;

    Context mContext;

    /**
     * The entry must be non-null, since its status is read at once, and the window is fully built
     * before the constructor returns.
     */
    public BookActionPopup(BookEntry bookItem, Context context,
            BookDeleter callback) {
        this.bookItem = bookItem;
        mContext = context;
        shelfCallback = callback;
        bookSource = bookItem.bookStatus;
        // initPopup calls the overridable createContentView, so it runs before any subclass field
        // initializers; an override must not rely on its own class's fields.
        bookTypeLabel = resolveSourceLabel(bookSource, bookItem);

        initPopup();
    }

    private StateListDrawable buildStateDrawable(Context context,
            Drawable normalState, Drawable pressedState, Drawable disabledState,
            Drawable focusedState) {
        // Pressed must be added before the empty state set, because StateListDrawable uses the
        // first entry that matches and an empty set matches every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_pressed }, pressedState);
        states.addState(new int[0], normalState);
        return states;
    }

    /**
     * Local, imported, net-disk and wifi books take the lower-cased text after the last dot of
     * url, so "/sd/a.TXT" gives "txt". A dot in a folder name yields text containing "/"
     * ("/sd/my.dir/a" gives "dir/a"), and a missing or trailing dot fails the range check; both
     * give "未知". Statuses containing "CM" give "第三方", all others "书城图书".
     */
    private String resolveSourceLabel(String status, BookEntry entry) {
        try {
            // The fourth test reads the bookSource field, which the constructor sets to this same
            // status before calling.
            if (status.contentEquals("本机")
                    || status.contentEquals("import")
                    || status.contentEquals("netDisk")
                    || bookSource.contentEquals("wifibook")) {
                int start = entry.url.lastIndexOf('.') + 1;
                int length = entry.url.length();
                if ((start > 0) && (start < length)) {
                    String ext = entry.url.substring(start, length).toLowerCase();
                    if (!ext.contains("/")) {
                        return ext;
                    }
                }
                return "未知";
            } else if (status.contains("CM")) {
                return "第三方";
            } else {
                return "书城图书";
            }
        } catch (Exception e) {
            return "未知";
        }
    }

    /**
     * Builds the local path for a book whose url is remote: epub files sit in the ".download/"
     * folder under the epub directory for the id, others directly in the book directory, followed
     * by the name.
     */
    private String buildBookPath(String bookId, String name) {
        StringBuilder sb = new StringBuilder();
        if (name.endsWith(".epub")) {
            sb.append(AppConfig.getEpubBookDir(bookId)).append(".download/");
        } else {
            sb.append(AppConfig.getBookDir(bookId));
        }
        sb.append(name != null ? name : "");
        return sb.toString();
    }

    /**
     * position is the grid index from ActionItemClickListener; a position without a case does
     * nothing.
     */
    final void runAction(int position) {
        switch (position) {
            case actionSendBook:
                // Assumes the context is an Activity; the gift presenter is anchored to the
                // window's root view.
                Activity activity = (Activity) mContext;
                View anchor = activity.findViewById(android.R.id.content)
                        .getRootView();
                SendBookReporter.logEvent("com.readingjoy.reader.sendbook.bookmenu.entry");
                BookGiftPresenter presenter = new BookGiftPresenter(
                        mContext, anchor);
                presenter.sendBook(bookItem);
                dismissPopup();
                break;
            case actionComment:
                // Comments are opened only for books that are neither local nor imported; for
                // those the tap does nothing and the popup stays open.
                if (bookItem != null && bookItem.bookStatus != null
                        && !bookItem.bookStatus.contentEquals("本机")
                        && !bookItem.bookStatus.contentEquals("import")) {
                    Bundle args = bookArgs(bookItem);
                    args.putString("bookName", bookItem.name);
                    args.putString("from", "shelf");
                    args.putStringArray("refreshUrls", new String[0]);
                    ((IydBaseActivity) mContext).showIydFragment(
                            BookCommentFragment.class, BookCommentFragment.class.getName(), true,
                            args);
                    dismissPopup();
                }
                break;
            case actionShare:
                showShare(mContext, bookItem);
                dismissPopup();
                break;
            case actionCover:
            	// Cover cropping needs the main tab instance; without it nothing is cropped but
            	// the popup still closes.
            	if(MainTab.instance!=null){
            		MainTab.instance.startCrop(bookItem, false);
            	}
            	popupWindow.dismiss();
                break;
            case actionDelete:
            	// The delete popup calls onBookChanged once deletion finishes; it is shown at the
            	// host's anchor view before this window closes.
            	BookActionDeletePopup deletePopup = new BookActionDeletePopup(
            			BookActionPopup.this, mContext, bookItem, shelfCallback);
                deletePopup.showAt(this.getAnchorView(),0);
                this.popupWindow.dismiss();
                break;
            case actionSort:
                SortPopupController sortPopupController = new SortPopupController(
                		mContext, bookItem, null);
                sortPopupController.showAtBottom(getAnchorView(),0);
                this.popupWindow.dismiss();
                break;
            case actionBulk:
            	// Bulk mode is switched on in the combined shelf view and, when the activity holds
            	// it, in the shelf jump fragment too.
            	ComBinedBookShelfView.instance.resetBulkMode(true);
            	if(mContext instanceof IydBaseActivity){
            		ShelfJumpFragment shelfJumpFragment = (ShelfJumpFragment) ((IydBaseActivity) mContext).getFragment("shelfjumpfragment");
            		if(shelfJumpFragment!=null){
            			shelfJumpFragment.resetBulkMode(true);
            		}
            	}
            	this.popupWindow.dismiss();
                break;
            case actionUpload:
                // Upload opens only for "本机" and "wifibook" books; any other status leaves the
                // popup open.
                if (bookItem != null && bookItem.bookStatus != null
                		&& (bookItem.bookStatus.contentEquals("本机")
                				|| bookItem.bookStatus.contentEquals("wifibook"))) {
						BookActionUploadPopup uploadPopup = new BookActionUploadPopup(BookActionPopup.this,
								mContext, bookItem);
						uploadPopup.show(getAnchorView(),0);
						this.popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Writes the new name, sort key and initial for the current user through BookDataHelper, then
     * has ShelfManager fetch the book by id again; the helper's result is returned unchanged.
     */
    final int updateBookName(String bookName, String pinyin,
            String initial, String bookId) {
        int ret = new BookDataHelper().updateBookNames(mContext,
                bookName, pinyin, initial, bookId,
        		UserManager.getUSER());

        ShelfManager.getInstance(mContext).fetchAndAddLocal(
                bookId);
        return ret;
    }

    /**
     * Sums file lengths below the folder recursively. listFiles returns null for a non-folder or
     * on an I/O error, which adds nothing, so an empty or unreadable folder counts as 0.
     */
    private long computeSize(File file) {
        long total = 0;

        File[] entries = file.listFiles();
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isDirectory()) {
                    total += computeSize(entries[i]);
                } else {
                    total += entries[i].length();
                }
            }
        }
        return total;
    }

    /**
     * Leaves popupWindow null when createContentView returns null.
     */
    private void initPopup() {
        View contentView = createContentView();
        if (contentView != null) {
            // Full width and content height; true makes the window focusable so the rename field
            // can take input.
            popupWindow = new DismissablePopupWindow(
                    contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
            popupWindow.setOutsideTouchable(true);
            Drawable bg = new PaintDrawable(0);
            popupWindow.setBackgroundDrawable(bg);
            // Closing the window also hides the keyboard that the rename field may have opened.
            popupWindow.setOnDismissListener(new HideKeyboardCallback(this));
            // ADJUST_RESIZE lets the window shrink when the keyboard appears, keeping the rename
            // field visible.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    final void dismissPopup() {
        popupWindow.dismiss();
    }

    /** Opens the share sheet for the book: its common arguments, its name as the text. */
    public static void showShare(Context context, BookEntry bookItem) {
        Bundle shareArgs = bookArgs(bookItem);
        shareArgs.putString("msg", bookItem.name);
        ((IydBaseActivity) context).showIydFragment(
                ShareFragment.class, ShareFragment.class.getName(), true, shareArgs);
    }

    /** The book's arguments that the comment and share screens both read. */
    private static Bundle bookArgs(BookEntry bookItem) {
        Bundle args = new Bundle();
        args.putString("icon", bookItem.icon);
        args.putString("id", bookItem.bookId);
        // The share link ends with the book id, and the title wraps the name in 《》, so a book
        // named X gets the title 《X》.
        args.putString("spreadUrl",
                "http://www.reader.example/ibookstore/share-Book-Info?app=swsw&bookid="
                        + bookItem.bookId);
        args.putString("title", "《" + bookItem.name + "》");
        args.putString("subject", "book");
        return args;
    }

    /**
     * Binds book data and listeners into the views found by createContentView; the returned flag
     * decides whether the window is built at all.
     */
    private boolean fillView() {
        bookNameView.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_pop));
        bookTypeView.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_pop));
        bookSizeView.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_pop));
        bookNameView.setText(bookItem.name);
        String typeStr = StringFormatter.stringSprintf(mContext
                .getResources().getString(R.string.str_shelf_book_type),
                bookTypeLabel);
        bookTypeView.setText(typeStr);

        long size = 0;
        String bookSizeStr = "0";
        if (bookItem.url != null) {
        	String filePath = bookItem.url;
        	if(filePath.startsWith("http://")){
        		filePath = buildBookPath(bookItem.bookId, bookItem.name);
        	}
            File file = new File(filePath);
            if (file.isDirectory()) {
                size = computeSize(file);
            } else if (file.isFile()) {
                size = file.length();
            }
            // Integer division picks the unit: only 2 MiB or more shows as M, and only 2 KiB or
            // more as KB, so 1.5 MiB reads "1536.0KB" and 1500 bytes read "1500.0B". 3,000,000
            // bytes is 2.861 MiB, rounded half up to 2.86 and shown as "2.86M".
            if ((int) (size / (1024 * 1024)) > 1) {
                double mSize = size / (1024 * 1024.00);
                BigDecimal bigDecimal = new BigDecimal(mSize);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                float roundedSize = bigDecimal.floatValue();
                bookSizeStr = roundedSize + "M";
            } else if ((int) (size / 1024) > 1) {
                double kSize = size / 1024.0;
                BigDecimal bigDecimal = new BigDecimal(kSize);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                float roundedSize = bigDecimal.floatValue();
                bookSizeStr = roundedSize + "KB";
            } else {
                double bSize = size;
                BigDecimal bigDecimal = new BigDecimal(bSize);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                float roundedSize = bigDecimal.floatValue();
                bookSizeStr = roundedSize + "B";
            }
        }
        String sizeStr = StringFormatter.stringSprintf(mContext
                .getResources().getString(R.string.str_shelf_book_size),
                bookSizeStr);
        bookSizeView.setText(sizeStr);

        // The edit button starts rename mode and OK confirms it; both listeners work directly on
        // this popup's fields.
        editNameButton.setOnClickListener(new EditNameClickListener(
                this));
        StateListDrawable nameEditbg = createEditButtonBackground();
        editOkButton.setBackgroundDrawable(nameEditbg);
        editOkButton.setText("确定");
        editOkButton.setTextColor(mContext.getResources().getColor(
                R.color.btn_book_name_edit_ok));
        editOkButton.setOnClickListener(new ConfirmNameClickListener(
                this));

        // loadActionItems returns false only when building the entries threw.
        boolean anyAction = loadActionItems();
        if (anyAction) {
            actionAdapter = new ShelfActionAdapter(menuItems,
                    mContext,
                    bookItem.url);
            actionGrid.setAdapter(actionAdapter);
            actionGrid.setOnItemClickListener(new ActionItemClickListener(
                    this));
        }

        return anyAction;
    }

    private StateListDrawable createEditButtonBackground() {
        Drawable pressedState = mContext.getResources().getDrawable(
                R.drawable.button_down);
        Drawable normalState = mContext.getResources().getDrawable(
                R.drawable.editname_button_u);
        return buildStateDrawable(mContext, normalState, pressedState, null,
                null);
    }

    /**
     * Appends one entry per icon, so menuItems must already exist. The icon and text arrays are
     * paired by index, and that index is the position runAction receives; each entry stores the
     * icon resource id as actionType.
     */
    private boolean loadActionItems() {
        boolean isSuccess = true;
        try {
            int[] actionIds = new int[] {
                    R.drawable.long_press_menu_sendbook,
                    R.drawable.long_press_menu_comment,
                    R.drawable.long_press_menu_share,
                    R.drawable.long_press_menu_cover,
                    R.drawable.long_press_menu_delete,
                    R.drawable.long_press_menu_sort,
                    R.drawable.long_press_menu_bluk,
                    R.drawable.long_press_menu_upload };
            String[] actionStrs = new String[] {
                    mContext.getResources().getString(R.string.str_common_sendbook),
            		mContext.getResources().getString(R.string.str_common_comment),
            		mContext.getResources().getString(R.string.str_common_share),
                    mContext.getResources().getString(R.string.str_shelf_change_shelf),
                    mContext.getResources().getString(R.string.str_shelf_delete),
                    mContext.getResources().getString(R.string.str_common_classify),
                    mContext.getResources().getString(R.string.str_shelf_bulk_manage),
                    mContext.getResources().getString(R.string.str_shelf_upload_cloud), };

            for (int i = 0; i < actionIds.length; ++i) {
                BookActionInfo info = new BookActionInfo();
                info.actionType = actionIds[i];
                info.actionText = actionStrs[i];
                info.bookStatus = bookSource;
                menuItems.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            menuItems = null;
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Book id for the BookActionHost interface.
     */
    @Override
    public String getBookId() {
        return bookItem.bookId;
    }


    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Runs during construction, through initPopup. The rename row starts hidden and the info block
     * shown; menuItems is created just before fillView because loadActionItems appends to it.
     * Returns null, so no window is built, when the entries could not be loaded.
     */
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(
                R.layout.shelf_book_press_popup_window, null);
        contentView.setBackgroundColor(mContext.getResources().getColor(
                R.color.theme_bg_pop));

        titleSplitLine = contentView
                .findViewById(R.id.title_body_splite_line);
        menuTopLine = contentView.findViewById(R.id.menu_top_line);
        titleSplitLine.setBackgroundColor(mContext.getResources().getColor(
                R.color.theme_bg_pop_division_line));
        menuTopLine.setBackgroundColor(mContext.getResources().getColor(
                R.color.theme_bg_pop_division_line));
        bookInfoLayout = (FrameLayout) contentView
                .findViewById(R.id.bookinfo_frame_layout);
        bookInfoLayout.setVisibility(View.VISIBLE);

        bookNameView = (ScrollTextView) contentView
                .findViewById(R.id.bookname_textview);
        bookNameView.setVisibility(View.VISIBLE);

        bookTypeView = (TextView) contentView
                .findViewById(R.id.book_type_text_view);
        bookSizeView = (TextView) contentView
                .findViewById(R.id.book_size_text_view);
        editNameButton = (TextView) contentView
                .findViewById(R.id.bookname_edit_imageButton);
        editNameButton.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_pop));
        editNameButton.setVisibility(View.VISIBLE);

        actionGrid = (GridView) contentView
                .findViewById(R.id.book_action_gridview);
        bookNameModifyLayout = (LinearLayout) contentView
                .findViewById(R.id.bookname_modify_layout);
        bookNameModifyLayout.setVisibility(View.GONE);

        bookNameEdit = (EditText) contentView
                .findViewById(R.id.bookname_edit_text);
        bookNameEdit.setBackgroundResource(R.drawable.editname_button_u);
        bookNameEdit.setTextColor(mContext.getResources().getColor(
                R.color.theme_text_pop_edit));
        editOkButton = (Button) contentView
                .findViewById(R.id.bookname_edit_ok_button);

        menuItems = new ArrayList<BookActionInfo>();
        boolean anyAction = fillView();
        return anyAction ? contentView : null;
    }

    /**
     * Called by the delete popup after a deletion finishes; subclasses decide how to react.
     */
    public abstract void onBookChanged();
}
