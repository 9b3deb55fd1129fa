/*
 * Shows the user's reading notes. connect fills noteList with one entry per book from
 * LocalBookmarkProvider, each followed by that book's edited notes from EditNoteDbHelper, and
 * either lists them through NoteAdapter or, when there are none, shows a help page in a WebView.
 * noteList and checkedStates are parallel by row position and are shared with the adapter,
 * CheckedChangeListener and the delete dialog. Manage mode adds checkboxes, select-all, and
 * deletion behind DeleteNoteDialog. Order matters: onCreateView finds views and binds listeners,
 * onViewCreated creates webViewMgr, and only then does onResume call connect, whose empty path
 * loads through webViewMgr.
 */
package cn.velvinor.ui.member.note;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.EditNoteDbHelper;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.EditNote;
import cn.velvinor.webreader.ui.NoteItem;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记主界面。
 */
public class NoteFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout syncTipLayout;


    /**
     * Created in onViewCreated; showEmptyState needs it, so it must exist before connect runs.
     */
    private WebViewMgr webViewMgr;
    private ListView listView;
    private NoteAdapter noteAdapter;
    TextView selectAllView;
    WebView webView;
    private FrameLayout footerLayout;
    /**
     * Rows in display order, each book entry directly followed by its edited notes. Each load
     * replaces the list rather than changing it in place.
     */
    List<NoteItem> noteList = null;
    /**
     * checkedStates[i] is the checkbox of noteList row i. A load with a non-empty list recreates
     * it all false; an empty list leaves the old array as it is.
     */
    boolean[] checkedStates = null;
    /**
     * Read by NoteAdapter.getView to choose checkbox or icon rows; after changing it, the adapter
     * has to be set again or notified.
     */
    boolean manageMode = false;
    /**
     * True only while every checkbox is set; kept in step by CheckedChangeListener, selectAll and
     * deselectAll, and applied again by onResume after a reload.
     */
    boolean allSelected = false;
    private TextView bookNameView;
    private FrameLayout titleLayout;
    private TextView uploadView;
    private TextView manageView;
    private TextView exportView;
    private TextView deleteView;
    private TextView cancelView;
    private LinearLayout manageMenu;
    LinearLayout detailMenu;
    private FrameLayout menubarLayout;
    /**
     * Created only by showEmptyState; showLoading and hideLoading, driven by the web page's
     * progress, rely on it.
     */
    private WaitingDialog loadingDialog;
    private TextView titleView;
    private FrameLayout closeLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webreader_activity_note, container, false);
        initViews(view);
        bindListeners(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // connect replaces noteList and resets checkedStates, so a select-all state held before
        // the pause is applied again to the fresh array.
        connect();
        if (allSelected) {
            selectAll();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_tv_manage:
                // Entering manage mode from normal mode starts with nothing checked; pressing
                // manage while already in manage mode keeps the current selection.
                if (manageMode == false && checkedStates != null && noteAdapter != null) {
                    deselectAll();
                }

                manageMode = true;
                // Setting the same adapter again makes the ListView rebuild its rows, so getView
                // now draws checkboxes.
                listView.setAdapter(noteAdapter);
                manageMenu.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.GONE);
                break;
            case R.id.note_tv_upload:
                showToast("该功能正在完善中");
                break;
            case R.id.note_tv_manage_select_all:
                // Select-all toggles only when there are rows; a null or empty list only gets a
                // toast.
                if (noteList != null && noteList.size() > 0) {
                    toggleSelectAll();
                } else {
                    showToast("当前选择项");
                }

                break;
            case R.id.note_tv_manage_cancle:
                manageMode = false;
                // Setting the adapter again redraws the rows with icons and no row click
                // listeners.
                listView.setAdapter(noteAdapter);
                manageMenu.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.note_tv_manage_delete:
                if (noteList != null && noteList.size() > 0) {
                    boolean selectEmpty = true;
                    // The delete dialog opens only if at least one slot in checkedStates is true.
                    for (int i = 0; i < checkedStates.length; i++) {
                        if (checkedStates[i] == true) {
                            selectEmpty = false;
                        }
                    }


                    if (selectEmpty) {
                        showToast("请选择需要删除的笔记");
                    } else {
                        // DeleteNoteDialog.onConfirm performs the deletion and reload; nothing is
                        // deleted before then.
                        new DeleteNoteDialog(this, ReadingJoyApp.appInstance, getView(), "删除笔记", "确定删除所选图书的笔记和批注？", false, false, "").show(0);

                    }
                } else {
                    showToast("当前无删除项");
                }

                break;
            case R.id.note_tv_manage_export:
                if (noteList != null && noteList.size() > 0) {
                    showToast("导出功能完善中");
                } else {
                    showToast("当前无导出项");
                }

                break;
        }
    }

    private void bindListeners(View view) {
        view.setOnTouchListener(new TouchConsumer(this));
        closeLayout.setOnClickListener(new CloseClickListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        manageView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        exportView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    /**
     * Looks up views and sets the starting layout: title bar and close button shown; book name,
     * footer, manage and detail menus, upload and export hidden.
     */
    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.note_lv_showitem);
        closeLayout = (FrameLayout) view.findViewById(R.id.close_layout);
        footerLayout = (FrameLayout) view.findViewById(R.id.layout_footer);
        bookNameView = (TextView) view.findViewById(R.id.bookname);
        titleLayout = (FrameLayout) view.findViewById(R.id.title_layout);
        titleView = (TextView) view.findViewById(R.id.title_textview);
        syncTipLayout = (LinearLayout) view.findViewById(R.id.mark_cloud_synchronization_tip);
        webView = (WebView) view.findViewById(R.id.noteWebView);
        titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
        titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
        StateListDrawable drawable = createTabDrawable();
        closeLayout.setBackgroundDrawable(drawable);
        view.findViewById(R.id.member_note_line).setVisibility(View.INVISIBLE);
        bookNameView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.VISIBLE);
        menubarLayout = (FrameLayout) view.findViewById(R.id.note_menubar_layout);
        manageView = (TextView) view.findViewById(R.id.note_tv_manage);
        uploadView = (TextView) view.findViewById(R.id.note_tv_upload);
        manageMenu = (LinearLayout) view.findViewById(R.id.ll_note_manage_menu);
        exportView = (TextView) view.findViewById(R.id.note_tv_manage_export);
        selectAllView = (TextView) view.findViewById(R.id.note_tv_manage_select_all);
        cancelView = (TextView) view.findViewById(R.id.note_tv_manage_cancle);
        deleteView = (TextView) view.findViewById(R.id.note_tv_manage_delete);
        detailMenu = (LinearLayout) view.findViewById(R.id.note_detail_menu);
        view.findViewById(R.id.member_note_line).setVisibility(View.GONE);
        manageMenu.setVisibility(View.GONE);
        detailMenu.setVisibility(View.GONE);
        uploadView.setVisibility(View.GONE);
        exportView.setVisibility(View.GONE);
    }

    private void initWebView() {

        webViewMgr = new WebViewMgr(webView, new NoteWebListener(this));

    }

    private void connect() {
        // The list loads first and checkedStates is then sized from it. An empty result falls to
        // the help web page; otherwise a new adapter bound to this fragment is attached.
        noteList = loadNoteItems();
        initCheckedStates();
        if ((noteList == null || noteList.size() <= 0)) {
            showEmptyState();
        } else {
            syncTipLayout.setVisibility(View.GONE);
            bookNameView.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            noteAdapter = new NoteAdapter(this, getHostActivity());
            listView.setAdapter(noteAdapter);
        }
    }

    /**
     * Maps the cursor's current row to a ReaderNote by column name; the caller positions and
     * closes the cursor.
     */
    private ReaderNote buildNoteRecord(Cursor cursor) {
        ReaderNote bookMark = new ReaderNote();
        bookMark.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
        bookMark.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
        bookMark.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        bookMark.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
        bookMark.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
        bookMark.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
        bookMark.note = cursor.getString(cursor.getColumnIndex("_note"));
        bookMark.noteStart = cursor.getInt(cursor.getColumnIndex("_note_start"));
        bookMark.noteEnd = cursor.getInt(cursor.getColumnIndex("_note_end"));
        bookMark.operateId = cursor.getString(cursor.getColumnIndex("_note_operateid"));
        bookMark.color = cursor.getString(cursor.getColumnIndex("_note_color"));
        bookMark.localCreateTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
        bookMark.richKeyword = cursor.getString(cursor.getColumnIndex("_rich_keyword"));
        return bookMark;
    }


    /**
     * Background for the close button: pressed, focused, disabled and selected states use the
     * pressed tab image, and anything else uses the bottom background. StateListDrawable takes the
     * first matching entry, so the empty default set must stay last or it would match every state.
     */
    private StateListDrawable createTabDrawable() {
        StateListDrawable d = new StateListDrawable();
        Drawable back = getHostActivity().getResources().getDrawable(R.drawable.bottom_bg);
        Drawable pressed = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
        Drawable select = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{android.R.attr.state_focused}, select);

        // A negative attribute matches when that state is absent, here when the view is disabled.
        d.addState(new int[]{-android.R.attr.state_enabled}, select);
        d.addState(new int[]{android.R.attr.state_selected}, select);
        // 默认背景
        d.addState(new int[]{}, back);
        return d;
    }

    /**
     * Empty state: hides the list, shows the menu bar, book name header and footer, and loads a
     * help page into the WebView.
     */
    private void showEmptyState() {
        menubarLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");
        syncTipLayout.setVisibility(View.GONE);
        bookNameView.setVisibility(View.VISIBLE);
        bookNameView.setText("阅读笔记");
        footerLayout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);
        manageMenu.setVisibility(View.GONE);
        detailMenu.setVisibility(View.GONE);
        String firstLoadUrl = AppConfig.noteHelpPath;
        // Falls back to the bundled asset page when the configured path contains the package name
        // or no file exists there; otherwise the configured file is loaded.
        if (firstLoadUrl.contains("com.iyd.reader.ReadingJoySWSW.junbo") || !new File(firstLoadUrl).exists())
            webViewMgr.loadUrl("file:///android_asset/webreader/note/help.html");//加载默认的资源页
        else
            webViewMgr.loadUrl(firstLoadUrl);
    }

    /**
     * With a null or empty list, checkedStates keeps its previous array.
     */
    private void initCheckedStates() {
        if (noteList != null && noteList.size() != 0)
            checkedStates = new boolean[noteList.size()];
    }

    /**
     * Walks all bookmark notes, keeps the first row of each book id and follows it directly with
     * that book's edited notes. For cursor book ids A, B, A the result is A, A's edits, B, B's
     * edits, and the second A is skipped. Any exception stops the scan, and the entries gathered
     * so far are returned.
     */
    private List<NoteItem> loadNoteItems() {
        List<NoteItem> list = new ArrayList<NoteItem>();
        Cursor cursor = null;
        try {
            cursor = LocalBookmarkProvider.getInstance().getAllNotes();
            if (cursor != null) {

                ArrayList<String> idlist = new ArrayList<String>();
                if (cursor.moveToFirst()) {
                    do {
                        NoteItem item = new NoteItem();
                        item.bookItem = buildNoteRecord(cursor);
                        if (item.bookItem != null) {
                            // continue in a do-while jumps to the moveToNext condition, so a
                            // duplicate still advances the cursor.
                            if (idlist.contains(item.bookItem.getBookId()))
                                continue;
                            idlist.add(item.bookItem.getBookId());
                            list.add(item);
                        }
                        // Edited notes are looked up only for a kept row with a non-empty book id.
                        if (item.bookItem != null && !TextUtils.isEmpty(item.bookItem.getBookId())) {
                            List<EditNote> editlist = loadEditNotes(item.bookItem.getBookId());
                            if (editlist != null) {
                                for (int j = 0; j < editlist.size(); j++) {
                                    NoteItem editItem = new NoteItem();
                                    editItem.isEditNote = true;
                                    editItem.editNote = editlist.get(j);
                                    list.add(editItem);
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }


        return list;
    }


    /**
     * Called by NoteWebListener while a page is below full progress; the web view is hidden behind
     * the loading dialog.
     */
    final void showLoading() {
        webView.setVisibility(View.INVISIBLE);
        loadingDialog.show();
    }

    final void hideLoading() {
        webView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
    }

    /**
     * 查询编辑的笔记。
     *
     * @param bookId 图书ID。
     * @return 图书编辑的笔记列表。
     */
    public List<EditNote> loadEditNotes(String bookId) {
        // Returns null rather than an empty list when there are no rows, and callers check for
        // null. The cursor is closed on both paths.
        Cursor cursor = EditNoteDbHelper.getInstance().query("bookId = ?", new String[]{bookId}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null)
                cursor.close();
            return null;
        }
        List<EditNote> dataList = new ArrayList<EditNote>();
        do {
            EditNote editNote = new EditNote();
            editNote._id = cursor.getInt(cursor.getColumnIndex("_id"));
            editNote.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
            editNote.clientId = cursor.getString(cursor.getColumnIndex("clientId"));
            editNote.serverId = cursor.getString(cursor.getColumnIndex("serverId"));
            editNote.htmlPath = cursor.getString(cursor.getColumnIndex("htmlPath"));
            // Columns such as eidtDate and cloudPath are read by these exact names and map to
            // createTime and snapshotUrl.
            editNote.createTime = cursor.getLong(cursor.getColumnIndex("eidtDate"));
            editNote.snapshotUrl = cursor.getString(cursor.getColumnIndex("cloudPath"));
            editNote.uploadState = cursor.getString(cursor.getColumnIndex("isUpload"));
            editNote.bookName = cursor.getString(cursor.getColumnIndex("bookname"));
            dataList.add(editNote);
        } while (cursor.moveToNext());
        cursor.close();
        return dataList;
    }

    /**
     * 删除编辑的笔记。
     *
     * @param editNoteId 编辑笔记ID。
     * @return 删除返回 true。
     */
    public boolean deleteEditNote(String editNoteId) {
        // Returns true unless the helper reports a negative row count.
        int rs = EditNoteDbHelper.getInstance().delete("_id = ?", new String[]{editNoteId});
        return rs >= 0 ? true : false;
    }

    public void showToast(String message) {
        ToastUtil.createFromText(message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 重新加载笔记列表数据。
     */
    public void reloadNotes() {
        // NoteAdapter reads noteList from this fragment on every call, so notifying it is enough
        // to show the new list. An empty result switches to the help page instead.
        noteList = loadNoteItems();
        initCheckedStates();
        if (noteAdapter != null && noteList != null && noteList.size() >= 0) {
            noteAdapter.notifyDataSetChanged();
        }
        if (noteList != null && noteList.size() > 0) {

        } else {
            showEmptyState();
        }
    }

    /**
     * 全选。
     */
    public void selectAll() {
        // Assumes checkedStates and noteAdapter exist, which holds only after connect has found at
        // least one note.
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = true;
        }

        allSelected = true;
        noteAdapter.notifyDataSetChanged();
        selectAllView.setText("取消全选");
    }

    /**
     * 在全选与取消全选之间切换。
     */
    public void toggleSelectAll() {
        // allSelected decides the direction of the toggle.
        if (allSelected) {
            deselectAll();
        } else {
            selectAll();
        }
    }

    /**
     * Same preconditions as selectAll; clears every slot and sets the label back to its select
     * text.
     */
    public void deselectAll() {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }

        allSelected = false;
        noteAdapter.notifyDataSetChanged();
        selectAllView.setText("全选");

    }

    /**
     * 删除选中的笔记、也可能是编辑的笔记。
     */
    public void deleteSelectedNotes() {
        // Works on the current noteList and checkedStates, so it must run before any reload. A
        // checked book row deletes all of its local bookmark records by book id and, if the book
        // is found for the current user, removes its URL from BookmarkProvider. A checked
        // edited-note row deletes only that row by its _id. Each failed row shows a toast, and the
        // loop goes on.
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                NoteItem noteItem = noteList.get(i);
                if (!noteItem.isEditNote) {
                    boolean rs = LocalBookmarkProvider.getInstance().deleteBookRecords(noteItem.bookItem.getBookId());
                    BookDao bookDao = new BookDao();
                    BookEntry be = bookDao.getBookById(activity, noteItem.bookItem.getBookId(), UserManager.getUSER());

                    if (be != null) {
                        BookmarkProvider.getInstance().removeUrl(be.url, true);
                    }
                    if (!rs) {
                        showToast("笔记删除失败,请重试");
                    }
                } else {
                    boolean rs = deleteEditNote(String.valueOf(noteItem.editNote._id));
                    if (!rs) {
                        showToast("笔记删除失败,请重试");
                    }
                }
            }
        }

    }

}
