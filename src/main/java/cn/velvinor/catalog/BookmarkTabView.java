/*
 * Shows and edits the bookmark list of the reader's table of contents in one of three modes taken
 * from the settings flag. Mode 1 covers web-reader bookmarks kept in NoteStore, mode 3 PDF
 * bookmarks, and any other value book-view bookmarks; the last two are stored in BookUrlStore
 * under type 100. init inflates the layout, looks up the views and calls refreshList, which loads
 * the mode's list and shows either that list through a new adapter or the empty state. init then
 * builds the action dialog. The add methods save the current position and reload the list, while
 * the dialog's open, delete and delete-all listeners act on the row at selectedIndex through the
 * current mode's adapter.
 */
package cn.velvinor.catalog;

import android.widget.Toast;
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

import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.NoteStore;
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

/**
 * 书签
 *
 */

public class BookmarkTabView extends BaseTabView {
	/**
	 * Action dialog holding the open, delete and delete-all buttons; it stays null if building it
	 * ran out of memory, and then none of its buttons are wired.
	 */
	FullWidthDialog bookmarkDialog;
	TextView dialogTitleText;
	Button openButton;
	Button deleteButton;
	Button deleteAllButton;
	
	/**
	 * Row that the dialog's open and delete listeners act on; those listeners read it, and this
	 * class never sets it.
	 */
	int selectedIndex;
	
	/**
	 * Lists reloaded after adds and deletes; in mode 1 the open listener reads localBookmarks by
	 * selectedIndex.
	 */
	List<ReaderConfig> localBookmarks;
	List<BookNote> cloudBookmarks;
	List<BookNote> pdfBookmarks;
	
	private LinearLayout addMarkLayout;
	private LinearLayout cloudSyncTipLayout;
	private ListView bookmarkListView;
	private ScrollView emptyScrollView;
	private LinearLayout backgroundLayout;
	private View titleLine;
	private View titleLine2;
	
	private OutlineItem [] mItems;
	/**
	 * Value 1 selects web-reader bookmarks, and any value other than 1 or 3 selects the book view;
	 * init sets it from the settings flag, so it stays 0 when settings is null.
	 */
	int mode = 0; //3表示PDF阅读器书签
	/**
	 * Set only by the ReaderActivity constructor, so it is null on a web-reader tab, where the
	 * book-view add and load paths do nothing.
	 */
	BookView bookView;
	private ReaderActivity readerActivity;
	private FlagSource settings = null;
	
	/**
	 * Set only by the WebReaderActivity constructor; when it is null, loadLocalBookmarks returns
	 * an empty list and addWebBookmark does nothing.
	 */
	private WebReaderActivity webActivity;
	
	/**
	 * refreshList creates an adapter only when its mode's list is non-empty, so each adapter may
	 * be null until the first bookmark of its mode exists.
	 */
	LocalBookmarkAdapter localBookmarkAdapter = null;
	CloudBookmarkAdapter cloudBookmarkAdapter = null;
	PdfBookmarkAdapter pdfBookmarkAdapter = null;
	
	public BookmarkTabView(ReaderActivity context, Bundle bundle,
			FlagSource settings) {
		super(context, bundle);
		this.settings = settings;
		readerActivity = context;
		bookView = context.getBookView();
	}
	
	public BookmarkTabView(WebReaderActivity context, Bundle bundle,
			FlagSource settings) {
		super(context, bundle);
		this.settings = settings;
		this.webActivity = context;
	}
	
	/**
	 * Returns true for every note and type; addCloudBookmark calls it and does not use the result.
	 */
	private boolean confirm(BookNote bookNote, String type) {
		return true;
	}
	
	/**
	 * Finds the open PDF's outline entry whose page range contains pageIndex and stores the
	 * outline in the shared OutlineActivityData. Each entry covers its own page up to, but not
	 * including, the next entry's page, and the last entry covers every later page. With entries
	 * at pages 0, 5 and 12, page 7 matches entry 1 and page 20 matches the last entry. A page
	 * before the first entry, an empty outline or a null outline gives the no-chapter string.
	 */
	private String chapterTitleAt(int pageIndex){
		OutlineItem[] items =  MuPDFActivity.core.getOutline();
		if(items!=null){
			OutlineActivityData.get().items = items;
			mItems = OutlineActivityData.get().items;
			
		for (int i = 0; i < mItems.length; i++) {
			if (pageIndex >= mItems[mItems.length-1].page) {
				return mItems[mItems.length-1].title;
			}
			// The last entry is tested first, so at the final index the first half of this test
			// fails and mItems[i+1] is never read past the end.
			if (pageIndex >= mItems[i].page && pageIndex < mItems[i+1].page ){
				return mItems[i].title;
				
			}
		}
		return context.getResources()
				.getString(R.string.str_reader_menu_notchapt);
		}
		return context.getResources()
		.getString(R.string.str_reader_menu_notchapt);
	
		
		
	}
	
	/**
	 * Returns true for every note, so the delete listeners always take their deleting branch.
	 */
	final boolean canDelete(BookNote bookNote) {
		return true;
	}
	
	/**
	 * Returns true for a null or empty list; otherwise returns true only if canDelete accepts
	 * every note.
	 */
	final boolean canDeleteAll(List<BookNote> bookNotes) {
		if (bookNotes != null && bookNotes.size() > 0) {
			for (int i = 0; i < bookNotes.size(); i++) {
				if (!this.canDelete(bookNotes.get(i))) {
					return false;
				}
			}
		}
		return true;
	}
	
	//初始化
	public void init(){
		// Without settings, mode keeps its default of 0, which is book-view mode.
		if(settings != null){
			mode = settings.getReaderFlag();
		}
		
		// If inflating throws, the exception is printed and rootView keeps its previous value;
		// when rootView is null, no views are looked up and neither the list nor the dialog is set
		// up.
		try {
			rootView = (ViewGroup) View.inflate(context, R.layout.reader_bookmark, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(rootView != null){
			addMarkLayout = (LinearLayout) findViewById(R.id.mark_add);
			cloudSyncTipLayout = (LinearLayout) findViewById(R.id.mark_cloud_synchronization_tip);
			
			if(bookView != null){
				String bookId = bookView.getBookId();
				String bookstatus = new BookDataHelper().getBookStatus(context, bookId, UserManager.getUSER());
				// The cloud sync tip is hidden for books with status CM_ENDED or CM_SERIALIZED and
				// shown otherwise; refreshList repeats this check in its book-view branch.
				if("CM_ENDED".equals(bookstatus) || "CM_SERIALIZED".equals(bookstatus)){
					cloudSyncTipLayout.setVisibility(View.GONE);
				}else{				
					cloudSyncTipLayout.setVisibility(View.VISIBLE);
				}				
			}
			
			bookmarkListView = (ListView) findViewById(R.id.list_bookmark);
			emptyScrollView = (ScrollView) findViewById(R.id.ScrollView01);
			addMarkLayout.setOnClickListener(new AddBookmarkClickListener(this));

			((TextView)findViewById(R.id.title)).setBackgroundResource((R.drawable.title_layout_bg));
			
			// refreshList has to run after the lookups above because it touches the list, the
			// empty view and the sync tip.
			refreshList();
			initDialog();
		}
	}
	
	/**
	 * Builds the bottom action dialog, applies theme colours to its background, divider lines and
	 * title, and wires its three buttons to listeners that hold this view.
	 */
	private void initDialog() {
		try {
			// An OutOfMemoryError here is swallowed, which leaves bookmarkDialog null and skips
			// the rest of this method.
			bookmarkDialog = new FullWidthDialog(context, R.layout.reader_note_dialog, R.style.CustomDialog2);
		} catch (OutOfMemoryError e) {
		}
		if (bookmarkDialog != null) {
			openButton = (Button) bookmarkDialog.findViewById(R.id.btn_open);
			deleteButton = (Button) bookmarkDialog.findViewById(R.id.btn_delete);
			deleteAllButton = (Button) bookmarkDialog.findViewById(R.id.btn_delete_all);
			dialogTitleText = (TextView) bookmarkDialog.findViewById(R.id.tv_title);
			
			backgroundLayout = (LinearLayout)bookmarkDialog.findViewById(R.id.layout_bg);
			titleLine = (View)bookmarkDialog.findViewById(R.id.title_line);
			
			titleLine2 = (View)bookmarkDialog.findViewById(R.id.title_line2);
			
			titleLine2.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
			titleLine.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop_division_line));
			backgroundLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_bg_pop));
			dialogTitleText.setTextColor(context.getResources().getColor(R.color.theme_text_pop));
			
			bookmarkDialog.setCanceledOnTouchOutside(true);
			Window w = bookmarkDialog.getWindow();
			w.setGravity(Gravity.BOTTOM);
			w.setWindowAnimations(R.style.AnimationCustomMenuAnim);
			// The dialog is full screen width and half screen height cast to int, for example 1080
			// by 960 on a 1080 by 1920 screen.
			w.setLayout(UserManager.getScreenWidth(), (int)(UserManager.getScreenHeight()*0.5));
			
			openButton.setBackgroundResource(R.drawable.btn_base_background);
			deleteButton.setBackgroundResource(R.drawable.btn_base_background);
			deleteAllButton.setBackgroundResource(R.drawable.btn_base_background);
			
			openButton.setOnClickListener(new TocItemClickListener(this));
			deleteButton.setOnClickListener(new DeleteBookmarkClickListener(this));
			deleteAllButton.setOnClickListener(new DeleteAllBookmarkClickListener(this));
		}
	}
	
	/**
	 * Reloads the current mode's bookmarks and shows either the empty state or the list through a
	 * new adapter that receives the loaded list directly.
	 */
	private void refreshList(){
		if (mode == 1) {
			List<ReaderConfig> list = loadLocalBookmarks();
			if (list == null || list.size() == 0) {
				showEmptyState();
			} else {
				// A non-empty web or PDF list always shows the sync tip, while the book-view
				// branch below applies the book-status rule instead.
				cloudSyncTipLayout.setVisibility(View.VISIBLE);
				emptyScrollView.setVisibility(View.GONE);
				localBookmarkAdapter = new LocalBookmarkAdapter(this, bookmarkListView, list);
				bookmarkListView.setAdapter(localBookmarkAdapter);
				bookmarkListView.setVisibility(View.VISIBLE);
			}
		} else if (mode == 3) {
			List<BookNote> list = loadPdfBookmarks();
			if (list == null || list.size() == 0) {
				showEmptyState();
			} else {
				cloudSyncTipLayout.setVisibility(View.VISIBLE);
				emptyScrollView.setVisibility(View.GONE);
				pdfBookmarkAdapter = new PdfBookmarkAdapter(this, bookmarkListView, list);
				bookmarkListView.setAdapter(pdfBookmarkAdapter);
				bookmarkListView.setVisibility(View.VISIBLE);
			}
		} else {
			List<BookNote> list = loadCloudBookmarks();
			if (list == null || list.size() == 0) {
				showEmptyState();
			} else {
				if(bookView != null){
					String bookId = bookView.getBookId();
					String bookstatus = new BookDataHelper().getBookStatus(context, bookId, UserManager.getUSER());
					if("CM_ENDED".equals(bookstatus) || "CM_SERIALIZED".equals(bookstatus)){
						cloudSyncTipLayout.setVisibility(View.GONE);
					}else{				
						cloudSyncTipLayout.setVisibility(View.VISIBLE);
					}				
				}
				
				emptyScrollView.setVisibility(View.GONE);
				cloudBookmarkAdapter = new CloudBookmarkAdapter(this, bookmarkListView, list);
				bookmarkListView.setAdapter(cloudBookmarkAdapter);
				bookmarkListView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Hides the sync tip and the list and shows the empty view; it is used after an empty load and
	 * after the last bookmark is deleted.
	 */
	final void showEmptyState() {
		cloudSyncTipLayout.setVisibility(View.GONE);
		bookmarkListView.setVisibility(View.GONE);
		emptyScrollView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Saves the web reader's current position with a label made of the chapter title and a
	 * one-based page number, so page index 4 in chapter X gives X（第5页）. If NoteStore.hasBookmark
	 * reports the position as already saved, only a toast is shown; a null current config shows
	 * the failure toast.
	 */
	final void addWebBookmark() {
		if (webActivity != null && webActivity.readerView != null) {
			ReaderConfig rc = webActivity.readerView.getCurrentConfig();
			if (rc != null) {
				rc.setLabel(webActivity.readerView.getChapterById(rc.getChapterId()).title
						+ "（第" + (rc.getPageIndex() + 1) + "页）");
				
				if (NoteStore.getInstance().hasBookmark(rc)) {
					ToastUtil.createFromText("书签已存在", Toast.LENGTH_SHORT).show();
				} else {
					NoteStore.getInstance().saveNote(rc, ReaderMarkType.BOOKMARK, true);
					ToastUtil.createFromText("添加书签成功", Toast.LENGTH_SHORT).show();
					emptyScrollView.setVisibility(View.GONE);
					// With no adapter yet, refreshList builds one from a fresh load; otherwise the
					// field is reloaded and the existing adapter is notified.
					if (localBookmarkAdapter == null) {
						refreshList();
					} else {
						localBookmarks = loadLocalBookmarks();
						localBookmarkAdapter.notifyDataSetChanged();
						bookmarkListView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				ToastUtil.createFromText("添加书签失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Saves the book view's current note as a type-100 bookmark, the type the load methods query,
	 * using the book view's cloud flag. The store's return code chooses the outcome: -1 shows the
	 * failure toast, 0 the already-exists toast, and 1 reloads the list before the success toast.
	 */
	final void addCloudBookmark() {
		if (bookView != null) {
			BookNote
				bookNote = bookView.getCurrentNote();
			bookNote.type = 100;
			switch (BookUrlStore.getInstance().add(bookNote, true, bookView.isCloudEnabled())) {
			case -1: {
				ToastUtil.createFromResource(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
				break;
			}
			case 0: {
				if (bookView.isCloudEnabled()) {
					this.confirm(bookNote, "add");
				}
				ToastUtil.createFromResource(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				cloudBookmarks = loadCloudBookmarks();
				refreshList();
				ToastUtil.createFromResource(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
	
	//添加一个PDF书签
	final void addPdfBookmark() {
		// Requires the PDF viewer's static instance and page view, and saves nothing without them.
		// The note records the displayed page index as its position, the chapter from
		// chapterTitleAt and the document's page count, and is added with the cloud flag false;
		// return codes are handled as in addCloudBookmark.
		if (MuPDFActivity.instance != null && MuPDFActivity.mDocView != null) {
			int position = MuPDFActivity.mDocView.getDisplayedViewIndex();
			BookNote
				bookNote = new BookNote(MuPDFActivity.pdfPath, 0, null, null, 
						System.currentTimeMillis());
			bookNote.type = 100;
			bookNote.chapterName = this.chapterTitleAt(MuPDFActivity.mDocView.getDisplayedViewIndex());
			bookNote.position = position;
			bookNote.totalPages=MuPDFActivity.core.countPages();
			switch (BookUrlStore.getInstance().add(bookNote, true, false)) {
			case -1: {
				ToastUtil.createFromResource(R.string.str_reader_toast_addfail, Toast.LENGTH_SHORT).show();
				break;
			}
			case 0: {
				ToastUtil.createFromResource(R.string.str_reader_toast_failexist, Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				pdfBookmarks = loadPdfBookmarks();
				refreshList();
				ToastUtil.createFromResource(R.string.str_reader_toast_addsucc, Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
	
	/**
	 * Reads the web reader's bookmarks for the current book id into new configs that hold book id,
	 * chapter id, label and percent. The do-while reads a row before its first moveToNext, so it
	 * relies on a non-null cursor already sitting on its first row. Any exception is printed and
	 * the rows read so far are returned; without a web reader or current config the list is empty.
	 */
	public ArrayList<ReaderConfig> loadLocalBookmarks() {
		ArrayList<ReaderConfig> list = new ArrayList<ReaderConfig>();
		if (webActivity != null && webActivity.readerView != null && 
				webActivity.readerView.getCurrentConfig() != null) {
			Cursor c = null;
			try {
				c = NoteStore.getInstance().getBookmarksByBook(""+webActivity.readerView.getCurrentConfig().getBookId());
				if (c != null) {
					do {
						ReaderConfig rc = new ReaderConfig();
						rc.setBookId(c.getString(c.getColumnIndex("book_id")));
						rc.setChapterId(c.getString(c.getColumnIndex("chapter_id")));
						rc.setLabel(c.getString(c.getColumnIndex("_lable")));
						rc.setPercent(c.getFloat(c.getColumnIndex("_percent")));
						list.add(rc);
					} while (c.moveToNext());
					
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return list;
	}
	
	/**
	 * Queries type-100 notes that match the book view's current note and converts each row,
	 * reading some columns by fixed position (6, 1, 12) and others by name. Total pages come from
	 * the current note rather than the row, and createTime is replaced by the parsed
	 * localcreatetime column. The result is empty without a book view or with no rows, and after
	 * an exception it holds the rows read so far.
	 */
	public List<BookNote> loadCloudBookmarks() {
		List<BookNote> list = new LinkedList<BookNote>();
		list.clear();
		if (bookView != null) {
			BookNote bookNote = bookView.getCurrentNote();
			Cursor cursor = null;
			try {
				cursor = BookUrlStore.getInstance().query(bookNote, 100, true);
				if ((cursor != null) && (cursor.getCount() >= 1)) {
					while (cursor.moveToNext()) {
						BookNote bsc = new BookNote(cursor.getString(6), 0, cursor.getString(1), 
								null, cursor.getLong(12));
						bsc.position = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
						bsc.totalPages = bookNote.totalPages;
						bsc.desc = cursor.getString(cursor.getColumnIndex("desc"));
						bsc.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
						bsc.chapterName = cursor.getString(cursor.getColumnIndex("chaptername"));
						bsc.chapterIdCloud = cursor.getString(cursor.getColumnIndex("chapteridcloud"));
						bsc.cloudPoint = cursor.getLong(cursor.getColumnIndex("pointcloud"));
						bsc.createTime = CloudUtils.parseLocalTime(cursor
								.getString(cursor.getColumnIndexOrThrow("localcreatetime")));
						list.add(bsc);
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
	
	//加载PDF阅读器书签
	public List<BookNote> loadPdfBookmarks() {
		List<BookNote> list = new LinkedList<BookNote>();
		list.clear();
		// A probe note built from the open PDF's path selects the type-100 rows; each row is read
		// by position, with 6 and 12 passed to the constructor, 1 as chapter name, 10 as position,
		// 12 again as total pages and 13 as description.
		BookNote bookNote = new BookNote(MuPDFActivity.pdfPath, 0, null, null, System.currentTimeMillis());
		Cursor cursor = null;
		try {
			cursor = BookUrlStore.getInstance().query(bookNote, 100, true);
			if ((cursor != null) && (cursor.getCount() >= 1)) {
				while (cursor.moveToNext()) {
					BookNote bsc = new BookNote(cursor.getString(6), 0, null, null, cursor.getLong(12));
					bsc.chapterName = cursor.getString(1);
					bsc.position = cursor.getLong(10);
					bsc.totalPages = cursor.getLong(12);
					bsc.desc = cursor.getString(13);
					list.add(bsc);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
