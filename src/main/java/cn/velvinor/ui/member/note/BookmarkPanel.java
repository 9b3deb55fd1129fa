/*
 * Builds the reader's bookmark tab for one of three reading modes and keeps its list in step with
 * the stored bookmarks. init reads the mode from the FlagProvider, inflates the layout and calls
 * refreshBookmarkList. That method loads the mode's bookmarks and either installs a fresh adapter
 * or shows the empty ScrollView. initDialog then builds the long-press dialog. The package's click
 * listeners call the add methods and read the package-private fields: mode, selectedPosition, the
 * bookmark lists, the adapters and the dialog controls. Web bookmarks go through
 * LocalBookmarkProvider; book-view and PDF bookmarks go through BookmarkProvider with note type
 * 100.
 */
package cn.velvinor.ui.member.note;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//书签
public class BookmarkPanel extends BaseTabView {

    private LinearLayout addButtonLayout;
    private ListView listView;
    /**
     * Holds the empty placeholder. showEmptyView shows it, and it is hidden whenever a non-empty
     * list is installed.
     */
    private ScrollView scrollView;

    /**
     * The long-press dialog and its controls, created by initDialog after the first refresh. The
     * web list adapter fills the texts before showing the dialog, and the open and delete
     * listeners dismiss it.
     */
    FullWidthDialog dialog;
    Button openButton;
    Button deleteButton;
    Button deleteAllButton;
    TextView titleView;
    private LinearLayout dialogLayout;
    private View titleLine;
    private View titleLine2;

    /**
     * Reading mode: 0 is book view, 1 is web, 3 is PDF. It is set from host in init.
     * refreshBookmarkList treats any value other than 1 or 3 as book view, while AddClickListener
     * ignores such values.
     */
    int mode = 0;

    /**
     * The row last long-pressed. The dialog's open and delete handlers act on this index.
     */
    int selectedPosition;

    /**
     * Shared with BookmarkListAdapter, which reads this field on every call. Assigning a reloaded
     * list here and notifying the adapter updates the web rows.
     */
    List<ReaderConfig> webBookmarks;

    List<BookNote> bookViewBookmarks;

    List<BookNote> pdfBookmarks;

    private OutlineItem[] mItems;

    /**
     * Set in init only in mode 1 with a WebReaderActivity context. While it is null, the web add
     * method does nothing and the web load method returns an empty list.
     */
    private WebReaderActivity webReader;

    private ReaderActivity readerActivity;

    /**
     * 提供阅读模式（0 BookView，1 网页，3 PDF）
     */
    private FlagProvider host = null;

    BookmarkListAdapter webAdapter = null;
    BookViewBookmarkAdapter bookViewAdapter = null;
    PdfBookmarkAdapter pdfAdapter = null;

    /**
     * Only the ReaderActivity constructor sets this. With the web constructor it stays null, so
     * the book-view add and load methods do nothing.
     */
    BookView bookView;

    public BookmarkPanel(ReaderActivity context, Bundle param,
                         FlagProvider readerSource) {
        super(context, param);
        this.readerActivity = context;
        this.bookView = context.getBookView();
        host = readerSource;
    }

    public BookmarkPanel(WebReaderActivity context, Bundle param,
                         FlagProvider readerSource) {
        super(context, param);
        host = readerSource;
    }


    private boolean recordAction(BookNote book, String action) {
        return true;

    }

    /**
     * Maps a PDF page index to an outline title, taking the entries as sorted by page. A page at
     * or past the last entry gets the last title; otherwise it gets entry j where page[j] <= index
     * < page[j+1]. For example, with pages {0, 5, 12}, index 7 gives entry 1 and index 20 gives
     * entry 2. An index before the first entry, an empty outline or no outline gives the 'no
     * chapter' string.
     */
    private String getChapterTitle(int currentPosition) {
        OutlineItem[] outline = MuPDFActivity.core.getOutline();
        if (outline != null) {
            OutlineActivityData.get().items = outline;
            mItems = OutlineActivityData.get().items;

            // At j = length-1 the first test has already failed, so the second test fails on its
            // first half and mItems[j + 1] is never read.
            for (int j = 0; j < mItems.length; j++) {
                if (currentPosition >= mItems[mItems.length - 1].page) {
                    return mItems[mItems.length - 1].title;
                } else if (currentPosition >= mItems[j].page
                        && currentPosition < mItems[j + 1].page) {
                    return mItems[j].title;
                }
            }
            return context.getResources().getString(R.string.str_reader_menu_notchapt);
        } else {
            return context.getResources().getString(R.string.str_reader_menu_notchapt);
        }
    }

    final boolean canDelete(BookNote book) {
        return true;
    }

    /**
     * 添加PDF书签
     */
    final void addPdfBookmark() {
        // Needs a live MuPDF activity and document view; otherwise nothing is added and no toast
        // is shown.
        if (MuPDFActivity.instance != null) {
            if (MuPDFActivity.mDocView != null) {
                int currentPosition = MuPDFActivity.mDocView.getDisplayedViewIndex();

                // Keyed by the open PDF's path, the same key loadPdfBookmarks queries with. Type
                // 100 is also the type passed to query and delete.
                BookNote note = new BookNote(MuPDFActivity.pdfPath, 0,
                        null, null, System.currentTimeMillis());
                note.type = 100;
                note.chapterName = getChapterTitle(MuPDFActivity.mDocView.getDisplayedViewIndex());
                note.position = currentPosition;
                note.totalPages = MuPDFActivity.core.countPages();

                // Result codes: -1 means failed, 0 means already stored, 1 means added. Any other
                // value is ignored without a toast.
                int res = BookmarkProvider.getInstance().add(note, true, false);

                switch (res) {
                    case -1:
                        ToastUtil.createFromResource(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
                        break;
                    case 0: // 已存在
                        ToastUtil.createFromResource(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // On success, refreshBookmarkList installs a new adapter, which also hides
                        // the placeholder if this was the first bookmark.
                        pdfBookmarks = loadPdfBookmarks();
                        refreshBookmarkList();

                        ToastUtil.createFromResource(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Builds the bottom-anchored long-press dialog, applies the theme colours and wires its three
     * buttons to listeners that share this panel's state.
     */
    private void initDialog() { // 长按
        dialog = new FullWidthDialog(context,
                R.layout.reader_note_dialog,
                R.style.CustomDialog2);
        openButton = (Button) dialog.findViewById(R.id.btn_open);
        deleteButton = (Button) dialog.findViewById(R.id.btn_delete);
        deleteAllButton = (Button) dialog.findViewById(R.id.btn_delete_all);
        titleView = (TextView) dialog.findViewById(R.id.tv_title);
        dialogLayout = (LinearLayout) dialog.findViewById(R.id.layout_bg);
        titleLine = dialog.findViewById(R.id.title_line);
        titleLine2 = dialog.findViewById(R.id.title_line2);
        //设置主题
        titleLine2.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        titleLine.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        dialogLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
        titleView.setTextColor(context.getResources().getColor(R.color.theme_text_pop));

        dialog.setCanceledOnTouchOutside(true);
        Window outWindow = dialog.getWindow();
        outWindow.setGravity(Gravity.BOTTOM);
        outWindow.setWindowAnimations(R.style.AnimationCustomMenuAnim);

        // Full screen width and half the height, truncated to an int: a 1920-pixel-tall screen
        // gives a 960-pixel dialog.
        outWindow.setLayout(UserManager.getScreenWidth(), (int) (UserManager.getScreenHeight() * 0.5));

        openButton.setBackgroundResource(R.drawable.btn_base_background);
        deleteButton.setBackgroundResource(R.drawable.btn_base_background);
        deleteAllButton.setBackgroundResource(R.drawable.btn_base_background);

        openButton.setOnClickListener(new OpenClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
    }

    /**
     * Reloads from storage for the current mode, so callers need not refresh the list fields
     * first. A null or empty result shows the placeholder and leaves the previous adapter in
     * place.
     */
    private void refreshBookmarkList() {

        if (mode == 1) { // web
            List<ReaderConfig> list = loadWebBookmarks();

            if (list == null || list.size() == 0) {
                showEmptyView();
            } else {
                scrollView.setVisibility(View.GONE);
                // The adapter's constructor stores list in webBookmarks and registers the item
                // click listeners.
                webAdapter = new BookmarkListAdapter(this, listView, list);
                listView.setAdapter(webAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else if (mode == 3) { // pdf
            List<BookNote> bookmarks = loadPdfBookmarks();

            if (bookmarks == null || bookmarks.size() == 0) {
                showEmptyView();
            } else {
                scrollView.setVisibility(View.GONE);
                pdfAdapter = new PdfBookmarkAdapter(this, listView, bookmarks);
                listView.setAdapter(pdfAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        } else { // bookview
            List<BookNote> bookmarks = loadBookViewBookmarks();

            if (bookmarks == null || bookmarks.size() == 0) {
                showEmptyView();
            } else {
                scrollView.setVisibility(View.GONE);
                bookViewAdapter = new BookViewBookmarkAdapter(this, listView, bookmarks);
                listView.setAdapter(bookViewAdapter);
                listView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Swaps the list for the placeholder; adapters and list fields are left unchanged.
     */
    final void showEmptyView() {
        listView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Labels the current web position, rejects a duplicate, saves the bookmark and updates the
     * list. Example: chapter 'Intro' at page index 2 gets the label 'Intro（第3页）', because the page
     * shown is index + 1. The label is set on the config object returned by getCurrentConfig.
     */
    final void addWebBookmark() {
        if (webReader != null && webReader.readerView != null) {
            ReaderConfig book = webReader.readerView.getCurrentConfig();

            if (book != null) {
                String label = String.valueOf(webReader.readerView.getChapterById(book.getChapterId()).title)
                        + "（第" + (book.getPageIndex() + 1) + "页）";
                book.setLabel(label);
                if (LocalBookmarkProvider.getInstance().hasBookmark(book)) {
                    ToastUtil.createFromText("书签已存在", Toast.LENGTH_SHORT).show();
                } else {
                    LocalBookmarkProvider.getInstance().saveNote(book, ReaderMarkType.BOOKMARK, false);
                    ToastUtil.createFromText("添加书签成功", Toast.LENGTH_SHORT).show();

                    scrollView.setVisibility(View.GONE);
                    // webAdapter is null when the list was empty at the last refresh, and a full
                    // refresh then creates it. Otherwise, assigning webBookmarks is enough because
                    // the adapter reads that field.
                    if (webAdapter == null) {
                        refreshBookmarkList();
                    } else {
                        webBookmarks = loadWebBookmarks();
                        webAdapter.notifyDataSetChanged();
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ToastUtil.createFromText("添加书签失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds a bookmark at the current book-view position and passes the book view's cloud flag
     * through to the provider. The result codes match addPdfBookmark.
     */
    final void addBookViewBookmark() {
        if (bookView != null) {
            BookNote note = bookView.getCurrentNote();
            note.type = 100;
            int res = BookmarkProvider.getInstance().add(note, true, bookView.isCloudEnabled());


            switch (res) {
                case -1:
                    ToastUtil.createFromResource(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
                    break;
                case 0: // 已存在
                    if (bookView.isCloudEnabled()) {
                        recordAction(note, "add");
                    }
                    ToastUtil.createFromResource(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
                    break;
                case 1:

                    bookViewBookmarks = loadBookViewBookmarks();
                    refreshBookmarkList();
                    ToastUtil.createFromResource(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true for a null or empty list; otherwise it returns false at the first note
     * canDelete rejects.
     */
    final boolean allDeletable(List<BookNote> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BookNote book = list.get(i);
                if (!canDelete(book))
                    return false;
            }
        }
        return true;
    }

    /**
     * Must run before the panel is used, because it sets mode, webReader and every view field that
     * the add, refresh and dialog code reads. With no host, mode stays 0 (book view).
     */
    public void init() {
        if (host != null) {
            mode = host.getReaderFlag();
        }
        if (mode == 1 && context instanceof WebReaderActivity) {
            webReader = (WebReaderActivity) context;
        }
        // rootView is assigned before any of the findViewById lookups below.
        rootView = (ViewGroup) View.inflate(context, R.layout.reader_bookmark, null);

        addButtonLayout = (LinearLayout) findViewById(R.id.mark_add);
        listView = (ListView) findViewById(R.id.list_bookmark);
        scrollView = (ScrollView) findViewById(R.id.ScrollView01);

        addButtonLayout.setOnClickListener(new AddClickListener(this));
        TextView mark_view = (TextView) findViewById(R.id.title);
        mark_view.setBackgroundResource(R.drawable.title_layout_bg);

        // The list is filled before initDialog runs, so the dialog fields are still null during
        // this first refresh.
        refreshBookmarkList();

        initDialog();

    }

    /**
     * Reads every stored bookmark of the current web book into ReaderConfig rows with book id,
     * chapter id, label and percent. It returns an empty list when there is no reader or no
     * current config. On an exception it returns the rows read so far.
     */
    public ArrayList<ReaderConfig> loadWebBookmarks() {
        ArrayList<ReaderConfig> bookmarkList = new ArrayList<ReaderConfig>();
        if (webReader != null && webReader.readerView != null) {
            if (webReader.readerView.getCurrentConfig() == null) {
                return bookmarkList;
            }

            Cursor cursor = null;

            try {
                cursor = LocalBookmarkProvider.getInstance().getBookmarksByBook(
                        String.valueOf(webReader.readerView.getCurrentConfig().getBookId()));
                // If moveToFirst returns false there are no rows and the list stays empty. The
                // finally block closes the cursor on every path that opened one.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ReaderConfig book = new ReaderConfig();
                        book.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        book.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        book.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        book.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));

                        bookmarkList.add(book);
                    } while (cursor.moveToNext());

                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return bookmarkList;
    }

    /**
     * Queries type-100 notes matching the current book-view note and rebuilds each as a BookNote.
     * Fixed column positions feed the constructor and named columns fill the rest. totalPages
     * comes from the current note, not from the row.
     */
    public List<BookNote> loadBookViewBookmarks() {
        List<BookNote> bookmarkList = new LinkedList<BookNote>();
        bookmarkList.clear();
        if (bookView != null) {
            BookNote note = bookView.getCurrentNote();

            Cursor cursor = null;

            try {
                cursor = BookmarkProvider.getInstance().query(note, 100, true);
                if (cursor != null && cursor.getCount() >= 1) {
                    // A fresh cursor sits before the first row, so the first moveToNext reaches
                    // row one.
                    while (cursor.moveToNext()) { // 初始化所有书签
                        BookNote book = new BookNote(cursor.getString(6), 0,
                                cursor.getString(1),
                                null, cursor.getLong(12)
                        );
                        book.position = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                        book.totalPages = note.totalPages;
                        book.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        book.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        book.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
                        book.chapterIdCloud = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                        book.cloudPoint = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                        // getColumnIndexOrThrow throws when the column is absent; the catch then
                        // returns the notes built so far.
                        book.createTime = CloudUtils.parseLocalTime(cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
                        bookmarkList.add(book);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return bookmarkList;
    }

    /**
     * Runs the same type-100 query as loadBookViewBookmarks, keyed by a probe note for the open
     * PDF path. Every field is read by column position.
     */
    public List<BookNote> loadPdfBookmarks() {
        List<BookNote> bookmarkList = new LinkedList<BookNote>();
        bookmarkList.clear();
        BookNote note = new BookNote(MuPDFActivity.pdfPath, 0,
                null, null, System.currentTimeMillis());


        Cursor cursor = null;

        try {
            cursor = BookmarkProvider.getInstance().query(note, 100, true);
            if (cursor != null && cursor.getCount() >= 1) {
                while (cursor.moveToNext()) { // 初始化所有书签
                    BookNote book = new BookNote(cursor.getString(6), 0,
                            null,
                            null, cursor.getLong(12)
                    );
                    book.chapterName = cursor.getString(1);
                    book.position = cursor.getLong(10);
                    book.totalPages = cursor.getLong(12);
                    book.desc = cursor.getString(13);

                    bookmarkList.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bookmarkList;
    }
}
