/*
 * Routes a tap on a shelf book to one outcome: a book-info page, the notes list, a toast, a
 * download through BookDownloadService, an update popup, or a reader activity chosen by the file's
 * extension. onBookClick stores the entry in currentBook and in the static bookMap, and the popup
 * listeners and download callbacks read them back through their owner reference. Before a download
 * service starts, a callback is put in the activity's mDownloadHashMap under the book id, and that
 * callback reacts to the download's status intents. The note, download and popup paths cast
 * mContext to IydBaseActivity, so the context must be one.
 */
package cn.velvinor.ui.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.member.note.NoteFragment;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfJumpFragment;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.bookcity.bookinfo;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装书撞点点击的几种方法
 * 
 */
public class BookClickHandler {

	/**
	 * Static flag shared by every instance; it is reset to false just before ReaderActivity is
	 * launched.
	 */
	public static boolean readerOpened = false;
	/**
	 * Reset at the start of each openBook and set to true only when the PDF viewer is actually
	 * started.
	 */
	public static boolean pdfOpened = false;
	private final int defaultFlag = 0;
	ShelfDataSource callback;
	BookEntry currentBook;
	Handler handler;
	Context mContext;
	private BookShelfView bookShelfView;
	/**
	 * Each clicked entry is stored under its book id, so a later click on the same id replaces the
	 * earlier entry; nothing here removes entries.
	 */
	public static Map<String, BookEntry> bookMap = new HashMap<String, BookEntry>();

	public BookClickHandler(Context context, ShelfDataSource callback) {
		handler = new ToastHandler(this);
		this.mContext = context;
		this.callback = callback;
	}

	/**
	 * Same as the two-argument constructor, but also keeps the shelf view; the other constructor
	 * leaves bookShelfView null.
	 */
	public BookClickHandler(Context context, BookShelfView bookShelfView, ShelfDataSource callback) {
		handler = new ToastHandler(this);;
		this.mContext = context;
		this.bookShelfView = bookShelfView;
		this.callback = callback;

	}

	@SuppressLint("SdCardPath")
    private void openBook(String bookName, String bookUrl, int id, String bookId,
			String bookstatus) {
		// The current id is recorded before any branch, so it is set even when only the PDF
		// library download starts.
		callback.setCurrentBookId(bookId);
		if (bookUrl != null && !"".equals(bookUrl)) {
			String tempurl = AppConfig.appDir + ".iyd" + "/iydbiji.txt";
			bookUrl.equals(tempurl);
		}
		System.out.println("bookurl: " + bookUrl);
		pdfOpened = false;

		String lowurl = bookUrl.toLowerCase();

		// The branch is chosen from the lowercased url, so "Book.PDF" reaches the PDF viewer just
		// as "book.pdf" does.
		if (lowurl.endsWith(".pdf")) {
			// The PDF viewer needs a native library in the app's private files; when it is absent,
			// this tap fetches the library instead of opening the book.
			File file = new File("/data/data/com.iyd.reader.ReadingJoySWSW.junbo/files/libmupdf.so");
			if (!file.exists()) {
				downloadPdfLib down = new downloadPdfLib(mContext);
				// If a library download is already running, the user only gets a toast, so a
				// second download is not started.
				if (down.getPdfDownloadingFlag()) {
					ToastUtil.createFromResource(
									R.string.str_pdf_downloading,
									Toast.LENGTH_SHORT).show();
				} else {
					down.downLib();
				}
			} else {
				pdfOpened = true;
				Uri uri = Uri.parse(bookUrl);
				// Only a non-empty id is marked as opened; a file with no id still opens but stays
				// unmarked.
				if (bookId != null && !bookId.equals("")) {
					callback.markBookOpened(bookId);
				}
				Intent intent = new Intent(mContext, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				mContext.startActivity(intent);
			}
		} else if (lowurl.endsWith(".epub")) {
			Uri uri = Uri.parse(bookUrl);

			if (bookId != null && !bookId.equals("")) {
				callback.markBookOpened(bookId);
			}
			Intent intent = new Intent(mContext, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			// work_dir is fixed at 1 on every reader launch here, while download requests take it
			// from getMemberWorkDir.
			intent.putExtra("work_dir", 1);
			intent.setData(uri);
			mContext.startActivity(intent);

		} else {
			// This check uses the url as given, not lowercased, and sends note files to the notes
			// list instead of a reader.
			if (bookUrl.endsWith("iydbiji.iyd") || bookUrl.endsWith("iydbiji.txt")) {
				((IydBaseActivity)mContext).showIydFragment(NoteFragment.class, "fragment_member_note_list", true, null);
			} else if (bookUrl.contains("/.memberBooks/epub/")) {
				if (bookId != null && !bookId.equals("")) {
					callback.markBookOpened(bookId);
				}
				// Books under the member epub folder get no data Uri; the reader is given only the
				// book id.
				Intent intent = new Intent(mContext, WebReaderActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("bookid", bookId);
				intent.putExtra("work_dir", 1);
				mContext.startActivity(intent);
			} else {
				readerOpened = false;
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.setClass(mContext, ReaderActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing ReaderActivity in the task forward
				// and clears the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (bookUrl != null) {
					// Here the id is trimmed first, so an id made only of spaces is not marked.
					if (bookId != null && !bookId.trim().equals("")
							&& !bookUrl.endsWith("iydbiji.iyd")
							&& !bookUrl.endsWith("iydbiji.txt")) {
						callback.markBookOpened(bookId);
					}

					intent.setAction(Intent.ACTION_VIEW);
					bundle.putString("bookname", bookName);
					bundle.putString("origin", "interior");
					bundle.putInt("work_dir", 1);
					bundle.putString("bookId", bookId);
					intent.putExtras(bundle);
					intent.setData(Uri.parse(bookUrl));
				}
				mContext.startActivity(intent);
			}

		}
		// The shelf is told to refresh after every branch, including the note and library-download
		// cases.
		ShelfUtil.notifyShelfChanged(mContext, true);
	}

	/**
	 * Starts a full download for a book whose file is missing. A null or empty id, or a download
	 * already running for it, returns at once. chapterId is null when there is no cloud bookmark,
	 * and checkBookmark is sent as the "bookmark" extra. The callback is stored before
	 * startService, so it is in place when the service reports.
	 */
	private void downloadBook(String bookId, String chapterId, boolean checkBookmark) {
		if (bookId == null || bookId.contentEquals("")) {
			return;
		}

		if (ShelfUtil.isDownloading(mContext, bookId)) {
			return;
		}

		((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
		((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new DownloadBookCallback(this, bookId, chapterId));

		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("getbookinfo", true);
		bundle.putBoolean("bookmark", checkBookmark);
		bundle.putInt("work_dir", getMemberWorkDir());
		bundle.putBoolean("saveDirByMemberState", false);
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}
	
	/**
	 * Reads the user's subscription on every call and returns 1 for a member, 0 otherwise, so a
	 * change in membership applies to the next request.
	 */
	static int getMemberWorkDir() {
		boolean isMember = SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember;
		return isMember ? 1 : 0;
	}

    /**
     * Starts a download that resumes at a chosen chapter: the last chapter for an epub book,
     * otherwise the latest downloaded one. The DownloadStartCallback stored for the id opens that
     * chapter once the download succeeds. A null or empty id does nothing.
     */
    final void downloadBookWithChapter(String bookId) {
        if (bookId != null && !bookId.contentEquals("")) {
            String chapterId="";
            if(new BookReadManager(mContext, 1).isEpubBook(bookId)){
                chapterId=new BookReadManager(mContext, 1).getLastChapterId(bookId);
            }else{
                chapterId=new BookReadManager(mContext, 1).getLatestDownloadedChapterId(bookId);
            }
            ((IydBaseActivity)mContext).showGetNetDataDialog(bookId);
            ((IydBaseActivity)mContext).mDownloadHashMap.put(bookId, new DownloadStartCallback(this, bookId, chapterId));



            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putString("packorder", "0");
            bundle.putBoolean("getbookinfo", true);
            bundle.putInt("work_dir", getMemberWorkDir());
            bundle.putString("chapterid", chapterId);
            bundle.putBoolean("isDownloadCurChapter", false);

            Intent intent = new Intent(mContext, BookDownloadService.class);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }
    }

	/**
	 * Posts the toast with runOnUiThread, so it may be called from any thread, but mContext must
	 * be an Activity.
	 */
	private void showToast(final String message) {
		((Activity) mContext).runOnUiThread(new ToastRunnable(this, message));
	}

	/**
	 * Opens whatever entry onBookClick stored last; ReadNowListener also calls it after the popup
	 * closes.
	 */
	final void openCurrentBook() {
		openBook(currentBook.name, currentBook.url, currentBook._id,
				currentBook.bookId, currentBook.bookStatus);
	}

	/**
	 * Builds the update popup with three choices: download and read (DownloadNowListener), chapter
	 * list (ShowChapterListListener) and later (ReadNowListener). It is anchored at the bottom of
	 * the shelf jump fragment's container if that fragment exists, else at the combined shelf's
	 * anchor view; if neither exists, the popup is built but not shown.
	 */
	private void showUpdatePopup() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = layoutInflater.inflate(R.layout.custom_popup_layout,null);
		conentView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		int width = LayoutParams.MATCH_PARENT;
		int height = LayoutParams.WRAP_CONTENT;
		// The last argument makes the popup focusable, which lets the content view's key listener
		// receive the back key.
		final PopupWindow popupWindow = new PopupWindow(conentView, width,
				height, true);
		TextView customTitleTextView = (TextView) conentView
				.findViewById(R.id.custom_title_textview);
		customTitleTextView.setText(R.string.str_shelf_update_remain);
		TextView mgsTextView = (TextView) conentView
				.findViewById(R.id.msg_textview);
		mgsTextView.setText(R.string.str_shelf_new_chapter_lookup);
		Button buttonOne = (Button) conentView.findViewById(R.id.btn_ok);
		Button buttonTow = (Button) conentView.findViewById(R.id.btn_mid);
		Button buttonThree = (Button) conentView.findViewById(R.id.btn_cancel);
		View titleDivisionLine=conentView.findViewById(R.id.titleBodySpliteLine);
		titleDivisionLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
		customTitleTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
		mgsTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));

		// The middle button is set visible here so the popup offers three choices.
		buttonTow.setVisibility(View.VISIBLE);
		buttonOne.setText(R.string.str_shelf_download_read);
		buttonTow.setText(R.string.str_shelf_see_chapter);
		buttonThree.setText(R.string.str_shelf_later);

		buttonOne.setBackgroundResource(R.drawable.btn_base_background_opposite);
		buttonTow.setBackgroundResource(R.drawable.btn_base_background);
		buttonThree.setBackgroundResource(R.drawable.btn_base_background);
		buttonOne.setOnClickListener(new DownloadNowListener(this, popupWindow));
		buttonTow
				.setOnClickListener(new ShowChapterListListener(this, popupWindow));
		buttonThree.setOnClickListener(new ReadNowListener(this, popupWindow));

		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		PaintDrawable dr = new PaintDrawable(0);
		popupWindow.setBackgroundDrawable(dr);
		conentView.setOnKeyListener(new PopupKeyListener(this,
				popupWindow));

		ShelfJumpFragment shelfJumpFragment = null;
		
		// The fragment is looked up only when the context is an IydBaseActivity; otherwise the
		// combined shelf anchor is tried.
		if (mContext instanceof IydBaseActivity) {
			shelfJumpFragment = (ShelfJumpFragment) ((IydBaseActivity) mContext).getFragment("shelfjumpfragment");
		} 
		
		if (shelfJumpFragment != null) {
			popupWindow.showAtLocation(shelfJumpFragment.getJumpContainer(),
					Gravity.BOTTOM, 0, 0);
		} else if (ComBinedBookShelfView.instance != null && ComBinedBookShelfView.instance.getAnchorView() != null) {
			popupWindow.showAtLocation(ComBinedBookShelfView.instance.getAnchorView(),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Opens the book-info activity with an info address and a catalogue address for the id. A
	 * currentBook whose status is "cmfavor" switches the info address to a different path. The
	 * status comes from the last clicked entry, not from the arguments.
	 */
	public void openBookInfo(String bookId, String bookname) {
		String url = "http://s.bookstore.example/mobile/reader/bs/book/bookInfo?book_id=" + bookId;
		if (currentBook != null
				&& currentBook.bookStatus.equals("cmfavor")) {
			url = "http://s.bookstore.example/mobile/reader/bs/jidi/bookInfo?book_id=" + bookId;
		}
		
		String urlall = "http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id=" + bookId ;
		
		Intent intent = new Intent();
		intent.setClass(mContext, bookinfo.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("bookid", bookId);
		bundle.putString("catalogueUrl",urlall);
		bundle.putString("bookname", bookname);
		intent.putExtras(bundle);
		
		mContext.startActivity(intent);
		
	}

	
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}

	/**
	 * Checks run in order: info statuses, note files, empty url, unzipping, downloading, missing
	 * file, then the update mark. The first match decides what happens. Each early return leaves
	 * currentBook and bookMap already updated.
	 */
	public void onBookClick(final BookEntry entry) {
		
		bookMap.put(entry.bookId, entry);
		this.currentBook = entry;
		callback.setCurrentBookId(entry.bookId);
		final String bookId = entry.bookId;
		String bookstatus = entry.bookStatus;
		// A null url becomes "" so the suffix checks below cannot throw.
		String lowUrl = entry.url == null ? "" : entry.url.toLowerCase();

		// These three statuses open the info page and never touch a file; the second status
		// literal is kept as an escaped string.
		if ("favor".equals(bookstatus)
				|| "\u63a8\u8350".equals(bookstatus)
				|| "cmfavor".equals(bookstatus)) {
			openBookInfo(entry.bookId, entry.name);
		} else if (lowUrl.endsWith("iydbiji.iyd")
				|| lowUrl.endsWith("iydbiji.txt")) {
			((IydBaseActivity)mContext).showIydFragment(NoteFragment.class, "fragment_member_note_list", true, null);
		} else if (entry.url == null || entry.url.equals("")) {
			showToast(mContext.getString(R.string.str_shelf_book_get_wrong));
		} else {
			// The user is told when the book is being unzipped or downloaded; the book's name is
			// formatted into the message, and the tap ends there.
			if (BookDownLoadUtil.isUnzipping(entry.bookId)) {
				showToast(StringFormatter.stringSprintf(mContext.getString(R.string.str_decompression_toast_text), entry.name));
				return;
			}
			
			if (BookDownLoadUtil.isDownloading(entry.bookId)) {
				showToast(StringFormatter.stringSprintf(
						mContext.getString(R.string.str_book_is_downloading), entry.name));
				return;
			}
			File file = new File(entry.url);
			if (!file.exists()) {
				CloudBookmark info = CloudUtils.findBookmark(bookId, mContext);
				// With no local file and no cloud bookmark, the whole book is downloaded from no
				// chapter, with the bookmark flag true.
				if (info == null) {
					downloadBook(entry.bookId, null, true);
					return;
				}

				file = new File(entry.url);
				// With a bookmark, the file must exist and the bookmarked chapter must be stored
				// locally; otherwise that chapter is downloaded.
				if (!file.exists()
						|| !CloudUtils.hasLocalFile(bookId, info.chapterId)) {
					// A bookmark without a chapter id cannot set a start point, so the user gets
					// an error toast and no download starts.
					if (info.chapterId == null) {
						ToastUtil.createFromResource(
										R.string.str_common_chapterid_error,
										Toast.LENGTH_LONG).show();
						return;
					}
					downloadBook(entry.bookId, info.chapterId, false);
					return;
				}
			}

			// A marked id shows the update popup instead of opening at once, and each popup button
			// marks the id again before it acts.
			if (BookIdStore.getInstance().isMarked(entry.bookId)) {
				showUpdatePopup();
			} else {
				openCurrentBook();
			}

		}
		
	}

}
