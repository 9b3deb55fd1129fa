/*
 * Shows the excerpt notes of the book being read, either from a local reader activity or from an
 * online web reader, and offers a bottom dialog with open, delete and delete-all buttons. init
 * reads the reader mode from the FlagProvider, inflates the layout, fills the list through
 * refreshList and then builds the dialog; without a FlagProvider nothing happens. In mode 1 the
 * rows come from loadWebNotes as ReaderConfig items in a WebNoteAdapter. Otherwise they come from
 * loadBookNotes as BookNote items in a BookNoteAdapter, and an empty result switches to the
 * empty-content view.
 */
package cn.velvinor.ui.member.note;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.ui.FullWidthDialog;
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

/**
 * 摘录中心界面
 */
public class ExcerptPanel extends BaseTabView {
    private FlagProvider dataSource = null;
    private ScrollView noneScrollView;
    private ListView listView;
    private Button btnOpen;
    private Button btnDelete;
    private Button btnDeleteAll;
    FullWidthDialog dialog;
    private LinearLayout layoutbg;
    private View line;
    private View line2;
    TextView tv_title;
    /**
     * Set in init from the FlagProvider; 1 selects the online path, and it is the only value that
     * sets webReader.
     */
    int readerMode;
    BookNoteAdapter adapter = null;
    /**
     * Assigned only in init when readerMode is 1; while it is null, loadWebNotes returns an empty
     * list.
     */
    WebReaderActivity webReader;
    List<BookNote> list;
    List<ReaderConfig> rcList;
    WebNoteAdapter adapterWeb = null;
    private ReaderActivity activity;
    /**
     * Set only by the ReaderActivity constructor; while it is null, loadBookNotes returns an empty
     * list.
     */
    BookView bookView;
    int counts;

    public ExcerptPanel(ReaderActivity activity, Bundle data, FlagProvider dataSource) {
        super(activity, data);
        this.activity = activity;
        bookView = this.activity.getBookView();
        this.dataSource = dataSource;

    }

    /**
     * This leaves activity and bookView null, so this panel can list notes only through the web
     * path.
     */
    public ExcerptPanel(WebReaderActivity activity, Bundle data, FlagProvider dataSource) {
        super(activity, data);
        this.dataSource = dataSource;

    }

    /**
     * 构建笔记操作对话框
     */
    private void setupDialog() {
        // The dialog is built after the list is filled and is rebuilt on each init call; the three
        // buttons reach this panel through their listeners.
        dialog = new FullWidthDialog(context, R.layout.reader_note_dialog, R.style.CustomDialog2);
        btnOpen = (Button) dialog.findViewById(R.id.btn_open);
        btnDelete = (Button) dialog.findViewById(R.id.btn_delete);
        btnDeleteAll = (Button) dialog.findViewById(R.id.btn_delete_all);
        tv_title = (TextView) dialog.findViewById(R.id.tv_title);

        layoutbg = (LinearLayout) dialog.findViewById(R.id.layout_bg);
        line = dialog.findViewById(R.id.title_line);
        line2 = dialog.findViewById(R.id.title_line2);
        line2 = dialog.findViewById(R.id.title_line2);
        line2.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        line.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
        layoutbg.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.AnimationCustomMenuAnim);
        // The window takes full screen width and half the screen height, so a 1080x1920 screen
        // gives a 1080x960 window anchored at the bottom.
        window.setLayout(UserManager.getScreenWidth(),
                (int) (UserManager.getScreenHeight() * 0.5));
        btnOpen.setText(R.string.str_reader_open_excerpt);
        btnDelete.setText(R.string.str_reader_delete_excerpt);
        btnDeleteAll.setText(R.string.str_reader_delete_all);


        btnOpen.setBackgroundResource(R.drawable.btn_base_background);
        btnDelete.setBackgroundResource(R.drawable.btn_base_background);
        btnDeleteAll.setBackgroundResource(R.drawable.btn_base_background);


        // Each listener is given this panel, whose fields hold the dialog, the adapters and the
        // lists.
        btnOpen.setOnClickListener(new ExcerptOpenClickListener(this));
        btnDelete.setOnClickListener(new ExcerptDeleteClickListener(this));
        btnDeleteAll.setOnClickListener(new ExcerptDeleteAllClickListener(this));

    }

    /**
     * Creates a fresh adapter from storage on every call instead of updating the old one.
     */
    final void refreshList() {
        if (readerMode == 1) {// 在线阅读
            ArrayList<ReaderConfig> webNotes = loadWebNotes();
            // An empty online list leaves the previous adapter on the list view, which stays
            // hidden behind the empty view.
            if (webNotes == null || webNotes.size() == 0) {
                this.showEmptyView();
                return;
            }
            adapterWeb = new WebNoteAdapter(this, listView, webNotes);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapterWeb);
            noneScrollView.setVisibility(View.GONE);

        } else {
            List<BookNote> list = loadBookNotes();
            // In the local branch the adapter is installed even for an empty list, so the old rows
            // are replaced before the empty view is shown.
            adapter = new BookNoteAdapter(this, listView, list);
            listView.setAdapter(adapter);
            if (list == null || list.size() == 0) {
                this.showEmptyView();
                return;
            }
            noneScrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示空白页面
     */
    final void showEmptyView() {
        ((ImageView) findViewById(R.id.imageNoContent)).setBackgroundResource(R.drawable.reader_nopostil);
        ((TextView) findViewById(R.id.TextView01)).setText(R.string.str_reader_excerpt_null);
        ((TextView) findViewById(R.id.TextView02)).setText(R.string.str_reader_excerpt_add);
        ((TextView) findViewById(R.id.TextView03)).setText(R.string.str_reader_excerpt_addmethod);
        // This needs init to have found noneScrollView and listView, which happens before
        // refreshList can reach this method.
        noneScrollView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Collects every note row for bookId as ReaderNote objects and never returns null. On a
     * database error it returns the rows read so far, and it returns an empty list when there are
     * none.
     */
    public ArrayList<ReaderNote> queryNotes(String bookId) {
        Cursor cursor = null;
        ArrayList<ReaderNote> list = new ArrayList<ReaderNote>();
        try {
            cursor = LocalBookmarkProvider.getInstance().getNotesByBook(bookId);
            // moveToFirst is false for an empty cursor, so the do-while body never runs on zero
            // rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ReaderNote ret = LocalBookmarkProvider.getInstance().cursorToNote(cursor, ReaderMarkType.NOTE);
                    list.add(ret);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally so it is released whether the loop ends normally or
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Order matters here: readerMode and webReader must be set before refreshList, and the layout
     * must be inflated before any findViewById call.
     */
    public void init() {
        if (dataSource != null) {
            readerMode = dataSource.getReaderFlag();
            if (readerMode == 1) {
                this.webReader = (WebReaderActivity) context;
            }

            try {

                rootView = (ViewGroup) View.inflate(context,
                        R.layout.reader_excerpt, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // If inflation runs out of memory, the panel is left without a list, an empty view
                // or a dialog.
                return;
            }
            listView = (ListView) findViewById(R.id.this_book_postil);
            noneScrollView = ((ScrollView) findViewById(R.id.ScrollView01));
            ((TextView) findViewById(R.id.title)).setBackgroundResource(R.drawable.title_layout_bg);
            refreshList();
            setupDialog();
        }

    }


    /**
     * 加载笔记列表
     */
    public List<BookNote> loadBookNotes() {
        // Returns a LinkedList, never null, which is empty when bookView is missing, the query
        // fails or nothing matches.
        List<BookNote> list = new LinkedList<BookNote>();
        list.clear();
        Cursor cursor = null;
        if (bookView != null) {
            // The current note of the book view is the query key and supplies totalPages for every
            // loaded note.
            BookNote bookNote = bookView.getCurrentNote();
            try {
                cursor = BookmarkProvider.getInstance().query(
                        bookNote, 3, true);
                // A fresh cursor starts before its first row, so moveToNext in the loop also reads
                // row one.
                if (cursor != null && cursor.getCount() >= 1) {
                    while (cursor.moveToNext()) {
                        // Fixed column positions fill the constructor; the remaining fields are
                        // looked up by column name.
                        BookNote bookmark = new BookNote(
                                cursor.getString(6),
                                0, cursor.getString(1), null,
                                cursor.getLong(12)
                        );
                        bookmark.position = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                        bookmark.totalPages = bookNote.totalPages;
                        bookmark.desc = cursor.getString(cursor.getColumnIndex("desc"));
                        bookmark.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                        bookmark.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
                        bookmark.chapterIdCloud = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
                        bookmark.cloudPoint = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                        bookmark.remark = cursor.getString(cursor.getColumnIndex("remark"));
                        list.add(bookmark);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * 加载笔记列表
     */
    public ArrayList<ReaderConfig> loadWebNotes() {
        // Fills one ReaderConfig per note row of the web reader's current book. It returns an
        // empty list when the reader, its view or its config is missing.
        ArrayList<ReaderConfig> list = new ArrayList<ReaderConfig>();
        if (webReader != null && webReader.readerView != null && webReader.readerView.getCurrentConfig() != null) {
            Cursor cursor = null;
            try {
                // The numeric book id from the config is turned into text for the query.
                cursor = LocalBookmarkProvider.getInstance().getNotesByBook(String.valueOf(webReader.readerView.getCurrentConfig().getBookId()));
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        ReaderConfig webMark = new ReaderConfig();
                        webMark.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        webMark.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        webMark.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        webMark.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        webMark.operateId = cursor.getString(cursor.getColumnIndex("_note_operateid"));
                        webMark.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        webMark.note = cursor.getString(cursor.getColumnIndex("_note"));
                        webMark.richKeyword = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
                        list.add(webMark);
                    } while (cursor.moveToNext());
                    cursor.close();

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }
}
