/*
 * Builds the reader's bottom menu: a top bar with back, bookmark and search buttons above a
 * five-column grid of ten actions. onCreateView reads the reader type, PDF mode, share permission
 * and book status from the host ReaderActivity and its BookView, then calls setupGridMenu.
 * refreshMenuItems works out the enabled flags, icons and titles from those fields. Bookmarks go
 * to BookmarkProvider when readerType is 1 outside PDF mode and to BookUrlStore otherwise. The
 * listener classes call back into this fragment's open*, bookmark and closePage methods.
 */
package cn.velvinor.iyd.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.AppConfig;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookFormatDetector;
import cn.velvinor.catalog.TocFragment;
import cn.velvinor.comment.BookCommentFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.menu.ErrorReportFragment;
import cn.velvinor.webreader.menu.MenuAdapter;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;
import com.iyd.readeriyd.BookViewConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部菜单
 */
public class ReaderBottomMenuFragment extends BaseFragment {
    /**
     * Only MENU_TEXT_WHITE is used in this class, as the label colour of every cell.
     */
    public static final int MENU_TEXT_GREY = Color.parseColor("#757c8d");
    public static final int MENU_TEXT_WHITE = Color.parseColor("#ffffff");

    private BookFormatDetector bookCityConfig = null;

    /**
     * Set in onCreateView from BookFormatDetector. It makes bookmark records use page numbers,
     * changes the titles and disables several cells.
     */
    public boolean isPdfMode;
    /**
     * Comes from BookView.canComment. When it is false, shareBook shows a toast instead of opening
     * a page.
     */
    public boolean canShare;

    ReaderActivity readerActivity;

    BookView bookView;
    /**
     * Book status read from BookDao or BookDataHelper. The values "CM_ENDED" and "CM_SERIALIZED"
     * disable the comment cell.
     */
    String chapterState;
    private GridView gridMenu;

    MenuAdapter menuAdapter;

    private TextView bookNameView;
    private Button backButton;
    private ImageView bookmarkButton;
    private ImageView searchButton;

    private OutlineItem[] mItems;

    /**
     * Holds one flag per grid cell, in the same order as the icon arrays and titles.
     * updateMenuEnabled rewrites it on every refresh.
     */
    boolean[] menuEnabled = new boolean[10];

    private List<Map<String, Object>> menuData = null;

    private String[] menuTitles;

    private Integer[] itemIcons;
    private ColorStateList[] itemTextColors;

    /**
     * Taken from the "work_dir" argument. A value of 1 selects BookDao, BookmarkProvider and the
     * TocFragment under ui.member.note; any other value selects the default helpers.
     */
    int readerType = 0;

    /**
     * Icons for the ten cells in grid order. The day and night sets differ only at index 6, the
     * mode toggle. The up and disable sets give the enabled and greyed icon for each cell.
     */
    final int[] iconsDayUp = {
            R.drawable.reader_menu_list_day_up,
            R.drawable.reader_menu_error_day_up,
            R.drawable.reader_menu_comment_day_up,
            R.drawable.reader_menu_layout_day_up,
            R.drawable.reader_menu_jump_day_up,
            R.drawable.reader_menu_light_day_up,
            R.drawable.reader_menu_day_night_up,
            R.drawable.reader_menu_font_day_up,
            R.drawable.reader_menu_bg_day_up,
            R.drawable.reader_menu_more_day_up};
    final int[] iconsDayDisable = {
            R.drawable.reader_menu_list_day_disable,
            R.drawable.reader_menu_error_day_disable,
            R.drawable.reader_menu_comment_day_disable,
            R.drawable.reader_menu_layout_day_disable,
            R.drawable.reader_menu_jump_day_disable,
            R.drawable.reader_menu_light_day_disable,
            R.drawable.reader_menu_day_night_disable,
            R.drawable.reader_menu_font_day_disable,
            R.drawable.reader_menu_bg_day_disable,
            R.drawable.reader_menu_more_day_disable};
    final int[] iconsNightUp = {
            R.drawable.reader_menu_list_day_up,
            R.drawable.reader_menu_error_day_up,
            R.drawable.reader_menu_comment_day_up,
            R.drawable.reader_menu_layout_day_up,
            R.drawable.reader_menu_jump_day_up,
            R.drawable.reader_menu_light_day_up,
            R.drawable.reader_menu_day_day_up,
            R.drawable.reader_menu_font_day_up,
            R.drawable.reader_menu_bg_day_up,
            R.drawable.reader_menu_more_day_up};
    final int[] iconsNightDisable = {
            R.drawable.reader_menu_list_day_disable,
            R.drawable.reader_menu_error_day_disable,
            R.drawable.reader_menu_comment_day_disable,
            R.drawable.reader_menu_layout_day_disable,
            R.drawable.reader_menu_jump_day_disable,
            R.drawable.reader_menu_light_day_disable,
            R.drawable.reader_menu_day_day_disable,
            R.drawable.reader_menu_font_day_disable,
            R.drawable.reader_menu_bg_day_disable,
            R.drawable.reader_menu_more_day_disable};

    /**
     * Needs the header buttons to be looked up first, because it sets their visibility before it
     * configures the grid and builds its adapter.
     */
    private void setupGridMenu(View view) {
        bookmarkButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        if (isPdfMode) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
        }
        ((View) searchButton.getParent()).setVisibility(searchButton.getVisibility());

        gridMenu = (GridView) view.findViewById(R.id.menu_bottom);
        gridMenu.setNumColumns(5);
        gridMenu.setGravity(Gravity.CENTER);
        gridMenu.setVerticalSpacing(0);
        gridMenu.setHorizontalSpacing(0);

        menuTitles = view.getResources().getStringArray(R.array.str_reader_mMenuStrs);
        // Fills menuData and menuEnabled before the adapter is built on them. Later refreshes
        // clear and refill this same list instead of replacing it.
        refreshMenuItems();
        menuAdapter = new MenuAdapter(view.getContext(), menuData);
        menuAdapter.setChecked(menuEnabled);
        gridMenu.setAdapter(menuAdapter);
        gridMenu.setOnItemClickListener(new BottomMenuItemClickListener(this, view));
    }

    /**
     * Maps a PDF page index to the title of the outline entry that covers it. It returns the "no
     * chapter" string when there is no outline or no entry matches. Entries are read as sorted by
     * page: a page at or past the last entry's page takes the last title, and otherwise entry i
     * matches when its page <= page < the page of entry i+1. Example: with entries at pages 0, 5
     * and 12, page 7 gets the second title and page 20 gets the third.
     */
    private String chapterTitleForPage(int page) {
        OutlineItem[] items = MuPDFActivity.core.getOutline();
        if (items == null) {
            return activity.getResources().getString(R.string.str_reader_menu_notchapt);
        }

        // Stores the outline in the shared OutlineActivityData holder as well as in mItems.
        OutlineActivityData.get().items = items;
        mItems = OutlineActivityData.get().items;

        String ret = "";
        boolean isChapterObtained = false;
        for (int i = 0; i < mItems.length; i++) {
            if (page >= mItems[mItems.length - 1].page) {
                isChapterObtained = true;
                ret = mItems[mItems.length - 1].title;
                break;
            } else if ((page >= mItems[i].page) && (page < mItems[i + 1].page)) {
                isChapterObtained = true;
                ret = mItems[i].title;
                break;
            }
        }

        if (isChapterObtained) {
            return ret;
        } else {
            return activity.getResources().getString(R.string.str_reader_menu_notchapt);
        }
    }

    /**
     * Looks the current position up in BookmarkProvider when readerType is 1 outside PDF mode, and
     * in BookUrlStore otherwise.
     */
    final boolean isBookmarked() {
        // Both branches build a new record from the current position, so the answer follows the
        // page shown now.
        if ((readerType == 1) && !isPdfMode) {
            return BookmarkProvider.getInstance().contains(buildBookmarkRecord());
        } else {
            return BookUrlStore.getInstance().contains(buildBookmarkRecord());
        }
    }

    /**
     * Describes the current position as a BookNote. In PDF mode it builds a new note from the
     * displayed page index: type 100, start and end both set to that page, the chapter title from
     * the outline, and the page count. Outside PDF mode the BookView supplies the note. It returns
     * null when there is no BookView or when any step throws, because the exception is caught and
     * ignored.
     */
    private BookNote buildBookmarkRecord() {
        BookNote result = null;

        try {
            if (isPdfMode) {
                int curPage = MuPDFActivity.mDocView.getDisplayedViewIndex();
                result = new BookNote(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
                result.chapterName = chapterTitleForPage(MuPDFActivity.mDocView.getDisplayedViewIndex());
                result.type = 100;
                result.position = curPage;
                result.endPos = curPage;
                result.totalPages = MuPDFActivity.core.countPages();
            } else {
                if (bookView != null) {
                    result = bookView.getCurrentNote();
                } else {
                    result = null;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Saves the current position to the same store that isBookmarked checks, passing false as the
     * third argument for BookmarkProvider and true for BookUrlStore. It returns false only when
     * add reports -1.
     */
    final boolean addBookmark() {
        boolean result = true;
        BookNote bookmark = buildBookmarkRecord();
        if ((readerType == 1) && !isPdfMode) {
            if (BookmarkProvider.getInstance().add(bookmark, true, false) == -1) {
                result = false;
            }
        } else {
            if (BookUrlStore.getInstance().add(bookmark, true, true) == -1) {
                result = false;
            }
        }
        return result;
    }

    /**
     * The store is chosen by readerType and PDF mode, as in isBookmarked.
     */
    final void removeBookmark() {
        // A new record for the current position identifies the entry to delete.
        BookNote bookmark = buildBookmarkRecord();

        if ((readerType == 1) && !isPdfMode) {
            BookmarkProvider.getInstance().delete(bookmark, 100);
        } else {
            BookUrlStore.getInstance().delete(bookmark, 100);
        }
    }

    /**
     * Shows the delete-bookmark icon when the current position is bookmarked and the add icon
     * otherwise. The search icon is reset to its fixed image each time.
     */
    final void refreshBookmarkButtons() {
        int bookmarkIconId; //书签

        if (isBookmarked()) {
            bookmarkIconId = R.drawable.webreader_topmenu_markdel_btn;
        } else {
            bookmarkIconId = R.drawable.webreader_topmenu_mark_btn;
        }
        bookmarkButton.setImageResource(bookmarkIconId);

        int searchIcon = R.drawable.webreader_top_search;
        searchButton.setImageResource(searchIcon);
    }

    /**
     * Recomputes the enabled flags and rebuilds menuData as one map per title, holding ItemImage,
     * ItemText and ItemTextColor. PDF mode uses the night icons and the clipping titles at cells 6
     * and 7. Read mode 1 uses the day icons with the daytime title, and any other mode uses the
     * night icons with the nighttime title. Each cell gets its up icon when enabled and its
     * disabled icon otherwise.
     */
    final void refreshMenuItems() {
        refreshBookmarkButtons();
        updateMenuEnabled();

        int curMode = FontSizeStore.getReadMode(readerActivity);

        if (menuData != null) {
            menuData.clear();
        } else {
            menuData = new ArrayList<Map<String, Object>>();
        }

        // Loads the titles on first use if setupGridMenu has not done so yet.
        if (menuTitles == null) {
            menuTitles = getResources().getStringArray(R.array.str_reader_mMenuStrs);
        }
        int[] upStateIcons;
        int[] disabledStateIcons;
        if (isPdfMode) {
            upStateIcons = iconsNightUp;
            disabledStateIcons = iconsNightDisable;
            // Writes into the cached title array, so the new text stays in place across refreshes.
            menuTitles[6] = activity.getResources().getString(R.string.str_reader_pdf_clip_auto);
            menuTitles[7] = activity.getResources().getString(R.string.str_reader_pdf_clip_manual);
        } else {
            if (curMode == 1) {
                upStateIcons = iconsDayUp;
                disabledStateIcons = iconsDayDisable;
                menuTitles[6] = activity.getResources().getString(R.string.str_reader_daytime);
            } else {
                upStateIcons = iconsNightUp;
                disabledStateIcons = iconsNightDisable;
                menuTitles[6] = activity.getResources().getString(R.string.str_reader_nighttime);
            }
        }
        ColorStateList upStateColor = ColorStateList.valueOf(MENU_TEXT_WHITE);
        // The icon and colour arrays are sized from the ten icon entries, but the map loop below
        // runs over menuTitles, so the string array must hold no more than ten items.
        itemIcons = new Integer[iconsNightUp.length];
        itemTextColors = new ColorStateList[iconsNightUp.length];

        for (int i = 0; i < iconsNightUp.length; i++) {
            itemIcons[i] = (menuEnabled[i] ? upStateIcons[i] : disabledStateIcons[i]);
            itemTextColors[i] = upStateColor;
        }

        for (int i = 0; i < menuTitles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", itemIcons[i]);
            map.put("ItemText", menuTitles[i]);
            map.put("ItemTextColor", itemTextColors[i]);
            menuData.add(map);
        }

        // 62是阅读界面和书模式下，menu字体的alpha值
        BookViewConfig.menuTextColor = 0x62000000 | (BookViewConfig.textColor & 0x00ffffff);
    }

    /**
     * Sets every flag to true, then clears some of them. In PDF mode it clears cells 1, 2, 3, 8
     * and 9. It clears cell 2 when the status is "CM_ENDED" or "CM_SERIALIZED", and cell 8 in read
     * mode 1. Example: a non-PDF book in mode 1 with status "CM_ENDED" has every cell enabled
     * except 2 and 8.
     */
    private void updateMenuEnabled() {
        int curMode = FontSizeStore.getReadMode(readerActivity);

        for (int i = 0; i < menuEnabled.length; i++) {
            menuEnabled[i] = true;
        }
        if (isPdfMode) {
            menuEnabled[1] = false; //报错
            menuEnabled[2] = false; //点评
            menuEnabled[8] = false; //背景
            menuEnabled[3] = false; //版面显示
            menuEnabled[9] = false; //更多
            if (AppConfig.isMoreMenuDisabled()) {
                menuEnabled[9] = false; //更多
            }
        }
        if ("CM_ENDED".equals(chapterState) || "CM_SERIALIZED".equals(chapterState)) {
            menuEnabled[2] = false; //点评
        }
        if (curMode == 1) {
            menuEnabled[8] = false;	//背景
        }
    }

    /**
     * Closes the menu and pushes the error report fragment with currReader set to 0.
     */
    final void openErrorReport() {
        closePage();
        Bundle bundle = new Bundle();
        bundle.putInt("currReader", 0);
        activity.showIydFragment(ErrorReportFragment.class, "TxtReaderError", true, bundle);
    }

    /**
     * When readerType is 1 it opens the TocFragment from ui.member.note under its own tag; any
     * other type opens the catalog TocFragment. Both start on tab 0 with readerFlag 0.
     */
    final void openToc() {
        Bundle bundle = new Bundle();
        bundle.putInt("default_tab", 0);
        bundle.putInt("readerFlag", 0);
        if (readerType == 1) {
            activity.showIydFragment(cn.velvinor.ui.member.note.TocFragment.class, "meber_fragment_toc", true, bundle);
        } else {
            activity.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
        }
    }

    /**
     * Opens the catalog table of contents with readerFlag 3, but only when a MuPDFActivity
     * instance exists.
     */
    final void openPdfToc() {
        if (MuPDFActivity.instance != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("default_tab", 0);
            bundle.putInt("readerFlag", 3);
            activity.showIydFragment(TocFragment.class, "fragment_toc", true, bundle);
        }
    }

    /**
     * Opens BookCommentFragment for the current book. It needs both a BookView and a host, and it
     * shows a toast when canShare is false. The book record comes from BookDao when readerType is
     * 1 and from BookDataHelper otherwise; if no record is found, nothing happens. The page
     * receives the icon, id, name, a share link built from the book id, source "reader" and an
     * empty refresh list.
     */
    final void shareBook() {
        if (bookView == null || activity == null) {
            return;
        }

        if (canShare) {
            String bookId = bookView.getBookId();
            BookEntry bookEntry = null;
            if (readerType == 1) {
                bookEntry = new BookDao().getBookById(ReadingJoyApp.appInstance,
                        bookId, UserManager.getUSER());
            } else {
                bookEntry = new BookDataHelper().getBookById(ReadingJoyApp.appInstance,
                        bookId, UserManager.getUSER());
            }

            if (bookEntry != null) {
                Bundle args = new Bundle();
                args.putString("icon", bookEntry.icon);
                args.putString("id", bookEntry.bookId);
                String url = "http://www.bookshare.example/ibookstore/share-Book-Info?app=swsw&bookid=" + bookEntry.bookId;
                args.putString("spreadUrl", url);
                args.putString("bookName", bookEntry.name);
                args.putString("from", "reader");
                args.putString("subject", "book");
                args.putStringArray("refreshUrls", new String[0]);
                activity.showIydFragment(BookCommentFragment.class, BookCommentFragment.class.getName(), true, args);
            }
        } else {
            ToastUtil.createFromText("此书暂时无法跟帖", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the menu and pushes the layout page. The open* helpers below follow the same pattern,
     * each with its own fragment class and tag.
     */
    final void openLayout() {
        closePage();
        activity.showIydFragment(ReaderMenuFragment.class, "TxtReaderLayout", true, null);
    }

    final void openJump() {
        closePage();
        activity.showIydFragment(ProgressJumpFragment.class, "TxtReaderJump", true, null);
    }

    final void openLight() {
        closePage();
        activity.showIydFragment(LightMenuFragment.class, "TxtReaderLight", true, null);
    }

    final void openFont() {
        closePage();
        activity.showIydFragment(FontMenuFragment.class, "TxtReaderFont", true, null);
    }

    final void openBackground() {
        closePage();
        activity.showIydFragment(BackgroundMenuFragment.class, "TxtReaderBg", true, null);
    }

    final void openMore() {
        closePage();
        activity.showIydFragment(MoreMenuFragment.class, "TxtReaderMore", true, null);
    }

    /**
     * True while a fragment tagged "TxtReaderMenu" is in the host's fragment manager, and false
     * when there is no host.
     */
    public boolean isMenuShowing() {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag("TxtReaderMenu") != null;
    }

    /**
     * The reader type, PDF flag, canShare and chapterState must all be set before setupGridMenu,
     * because it builds the menu from them. Returns null, so nothing is shown, when the host is
     * missing or inflating the layout runs out of memory.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        readerActivity = (ReaderActivity) getActivity();
        bookView = readerActivity.getBookView();
        if (getArguments() != null) {
            readerType = getArguments().getInt("work_dir");
        }

        bookCityConfig = BookFormatDetector.getInstance(readerActivity);
        isPdfMode = bookCityConfig.isPdf();
        if (bookView != null) {
            canShare = bookView.canComment();
        } else {
            canShare = false;
        }

        if (activity == null) {
            return null;
        }
        // With no BookView, the status lookup gets a null book id.
        String bookId = bookView != null ? bookView.getBookId() : null;
        if (readerType == 1) {
            chapterState = new BookDao().getBookStatus(activity,
                    bookId, UserManager.getUSER());
        } else {
            chapterState = new BookDataHelper().getBookStatus(activity,
                    bookId, UserManager.getUSER());
        }

        View view = null;
        try {
            view = activity.getLayoutInflater().inflate(R.layout.webreader_menu, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }

        bookNameView = (TextView) view.findViewById(R.id.bookname);
        // The name label is hidden, but it still gets a listener that opens the recharge page.
        bookNameView.setText(getResources().getString(R.string.str_common_open_vip));
        bookNameView.setVisibility(View.GONE);
        bookNameView.setOnClickListener(new BackClickListener(this));

        backButton = (Button) view.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ExitClickListener(this));

        bookmarkButton = (ImageView) view.findViewById(R.id.btn_bookmark);
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this));

        searchButton = (ImageView) view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchClickListener(this));

        setupGridMenu(view);

        view.setOnTouchListener(new MenuTouchListener(this));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
