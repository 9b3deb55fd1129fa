package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import cn.velvinor.bookcity.DownloadRecord;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.CloudBookmark;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.BookIdStore;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfJumpFragment;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.ui.NoteFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.iyd.bookcity.bookinfo;
import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.util.FileHelper;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;

/**
 * Opens a book tapped on the main (non-member) shelf: detail page for favourites, note list for
 * note files, download when the file is missing, update popup for books marked in BookIdStore,
 * else the reader for its format. cn.velvinor.ui.member.BookClickHandler is the member twin.
 */
public class BookClickListener {

	/** Set for a second when a reader is started, so a double tap does not open two readers. */
	public static boolean clickLocked = false;

	Context mContext;
	BookEntry currentBook;
	final ShelfBookUpdater bookUpdater;
	final Handler toastHandler;
	DownloadManager mDownloadManager;
	DownloadHelper downloadUtil;
	/** Name of the file of the last "OpenOtherFile" download. */
	String downloadFileName;

	public BookClickListener(Context context, ShelfBookUpdater bookUpdater) {
		this.mContext = context;
		this.bookUpdater = bookUpdater;
		this.toastHandler = new ToastHandler(this);
		this.mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		this.downloadUtil = new DownloadHelper(mDownloadManager);
		mDownloadManager.addListener(context, new DownloadStatusListener(this));
	}

	/** 1 (member directory) for members, else 0; read on every call. */
	public static int getWorkDir() {
		return SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember ? 1 : 0;
	}

	static void log(String msg) {
		Log.d("BookClickListener", msg);
	}

	/** Shows the download state of one shelf book. */
	static void refreshShelf(BookClickListener listener, BookEntry item, int progress, boolean failed) {
		if (listener != null && item != null) {
			listener.updateDownloadProgress(item.name, progress, failed);
		}
	}

	/** A finished download opens its book only while the host activity is in the foreground. */
	boolean shouldOpenBook() {
		if (mContext instanceof IydBaseActivity) {
			IydBaseActivity activity = (IydBaseActivity) mContext;
			return activity.hasResume && !activity.isFinishing();
		}
		return false;
	}

	void refreshState(Context context) {
		ShelfUtil.notifyShelfChanged(context, false);
	}

	/** Directory an EPUB file is unpacked to: the epub cache plus the file name without suffix. */
	String getUnzipPath(String fileName) {
		String name = fileName == null ? "" : new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return AppConfig.epubCachePath + name;
	}

	void deleteRecursively(File file) {
		FileHelper.deleteFile(file);
	}

	void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Refreshes the shelf for a download's progress; a failure also shows a toast. */
	void updateDownloadProgress(String name, int progress, boolean failed) {
		if (failed) {
			toastHandler.obtainMessage(0, name + mContext.getString(R.string.str_download_fail)).sendToTarget();
		}
		ShelfUtil.notifyShelfChanged(mContext, failed || progress >= 100);
	}

	/** Opens the current book (the one last tapped) when its id matches. */
	void openBook(String bookId) {
		if (currentBook != null && bookId != null && bookId.equals(currentBook.bookId)) {
			openFile(currentBook.name, currentBook.url, currentBook.bookId);
		}
	}

	/** Opens a serialized China-Mobile book: the CM download service fetches its first chapter. */
	void openCmSerializedBook(String bookId) {
		DownloadRecord record = new BookDataHelper().getCmBook(mContext, bookId, UserManager.getUSER());
		if (record == null) {
			return;
		}
		((IydBaseActivity) mContext).mDownloadHashMap.put(bookId,
				new CMDownloadCallback(this, bookId, null, record.cmBookId, null));
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookId);
		bundle.putString("cmBookId", record.cmBookId);
		bundle.putBoolean("isDownloadAllChapter", false);
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", 0);
		bundle.putBoolean("isDownloadCurChapter", false);
		Intent intent = new Intent(mContext, CMBookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
		((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
	}

	/** Downloads the current book again from its stored chapter (update popup, first button). */
	void syncBook() {
		String bookId = currentBook.bookId;
		if (bookId == null || bookId.length() == 0) {
			return;
		}
		int workDir = getWorkDir();
		BookReadManager readManager = new BookReadManager(mContext, workDir);
		String chapterId = readManager.isEpubBook(bookId) ? readManager.getLastChapterId(bookId)
				: readManager.getLatestDownloadedChapterId(bookId);
		((IydBaseActivity) mContext).showGetNetDataDialog(bookId);
		((IydBaseActivity) mContext).mDownloadHashMap.put(bookId,
				new BookDownloadCallbackNoCache(this, bookId, chapterId));
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", workDir);
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("isDownloadCurChapter", false);
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}

	/** Starts the download of a book without a local file (none while one runs). */
	private void downloadBook(String bookId, String chapterId) {
		if (bookId == null || bookId.length() == 0 || ShelfUtil.isDownloading(mContext, bookId)) {
			return;
		}
		IydBaseActivity activity = (IydBaseActivity) mContext;
		activity.showGetNetDataDialog(bookId);
		activity.mDownloadHashMap.put(bookId,
				new BookDownloadCallback(this, bookId, activity.mDownloadHashMap, chapterId));
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("getbookinfo", true);
		bundle.putBoolean("bookmark", true);
		bundle.putInt("work_dir", getWorkDir());
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}

	/**
	 * Picks the viewer by suffix: PDF (MuPDF, once its library is present), EPUB, else text. Note
	 * files never get here: onBookClick opens the note list for them first.
	 */
	private void openFile(String name, String url, String bookId) {
		String lowUrl = url.toLowerCase();
		if (lowUrl.endsWith(".pdf") && !new File(mContext.getFilesDir(), "libmupdf.so").exists()) {
			downloadPdfLib down = new downloadPdfLib(mContext);
			if (down.getPdfDownloadingFlag()) {
				ToastUtil.createFromResource(R.string.str_pdf_downloading, Toast.LENGTH_SHORT).show();
			} else {
				down.downLib();
			}
			return;
		}
		if (bookId != null && bookId.trim().length() != 0) {
			bookUpdater.markBookUpdated(bookId);
		}
		Intent intent;
		if (lowUrl.endsWith(".pdf")) {
			intent = new Intent(mContext, MuPDFActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
		} else if (lowUrl.endsWith(".epub")) {
			intent = new Intent(mContext, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("work_dir", 0);
			intent.setData(Uri.parse(url));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("bookname", name);
			bundle.putString("origin", "interior");
			bundle.putInt("work_dir", 0);
			bundle.putString("bookId", bookId);
			intent = new Intent(mContext, ReaderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtras(bundle);
			intent.setData(Uri.parse(url));
		}
		startReader(intent);
		ShelfUtil.notifyShelfChanged(mContext, true);
	}

	private void startReader(Intent intent) {
		clickLocked = true;
		toastHandler.postDelayed(new Runnable() {
			public void run() {
				clickLocked = false;
			}
		}, 1000);
		mContext.startActivity(intent);
	}

	/** Book detail page ("cmfavor" entries use the CM detail path). */
	private void openBookInfo(BookEntry entry) {
		String url = "http://s.bookstore.example/mobile/reader/bs/book/bookInfo?book_id=" + entry.bookId;
		if ("cmfavor".equals(entry.bookStatus)) {
			url = "http://s.bookstore.example/mobile/reader/bs/jidi/bookInfo?book_id=" + entry.bookId;
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("bookid", entry.bookId);
		bundle.putString("catalogueUrl",
				"http://s.bookstore.example/mobile/reader/bs/book/chapterList?is_split=false&book_id=" + entry.bookId);
		bundle.putString("bookname", entry.name);
		Intent intent = new Intent(mContext, bookinfo.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	/** Popup for a book with new chapters: download now, show chapters, or read now. */
	private void showUpdatePopup() {
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.custom_popup_layout, null);
		contentView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		((TextView) contentView.findViewById(R.id.custom_title_textview)).setText(R.string.str_shelf_update_remain);
		((TextView) contentView.findViewById(R.id.msg_textview)).setText(R.string.str_shelf_new_chapter_lookup);
		Button downloadButton = (Button) contentView.findViewById(R.id.btn_ok);
		Button chapterButton = (Button) contentView.findViewById(R.id.btn_mid);
		Button readButton = (Button) contentView.findViewById(R.id.btn_cancel);
		chapterButton.setVisibility(View.VISIBLE);
		downloadButton.setText(R.string.str_shelf_download_read);
		chapterButton.setText(R.string.str_shelf_see_chapter);
		readButton.setText(R.string.str_shelf_later);
		downloadButton.setOnClickListener(new SyncClickListener(this, popupWindow));
		chapterButton.setOnClickListener(new CatalogueClickListener(this, popupWindow));
		readButton.setOnClickListener(new OpenBookClickListener(this, popupWindow));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new PopupKeyDismissListener(this, popupWindow));

		View anchor = null;
		if (mContext instanceof IydBaseActivity) {
			ShelfJumpFragment fragment = (ShelfJumpFragment) ((IydBaseActivity) mContext).getFragment("shelfjumpfragment");
			if (fragment != null) {
				anchor = fragment.getJumpContainer();
			}
		}
		if (anchor == null && ComBinedBookShelfView.instance != null) {
			anchor = ComBinedBookShelfView.instance.getAnchorView();
		}
		if (anchor != null) {
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	private void showToast(String message) {
		((Activity) mContext).runOnUiThread(new ToastRunnable(this, message));
	}

	/**
	 * Handles a tap on a shelf book: favourites open the detail page, note files the note list;
	 * unzipping or downloading books only toast; a missing file is downloaded (from the cloud
	 * bookmark's chapter when there is one); else the book opens, after the update popup when
	 * BookIdStore marks it.
	 */
	public void onBookClick(BookEntry entry) {
		if (clickLocked) {
			return;
		}
		this.currentBook = entry;
		String lowUrl = entry.url == null ? "" : entry.url.toLowerCase();
		if ("favor".equals(entry.bookStatus) || "\u63a8\u8350".equals(entry.bookStatus)
				|| "cmfavor".equals(entry.bookStatus)) {
			openBookInfo(entry);
		} else if (lowUrl.endsWith("iydbiji.iyd") || lowUrl.endsWith("iydbiji.txt")) {
			((IydBaseActivity) mContext).showIydFragment(NoteFragment.class, "fragment_note_list", true, null);
		} else if (lowUrl.length() == 0) {
			showToast(mContext.getString(R.string.str_shelf_book_get_wrong));
		} else if (BookDownLoadUtil.isUnzipping(entry.bookId)) {
			showToast(StringFormatter.stringSprintf(mContext.getString(R.string.str_decompression_toast_text), entry.name));
		} else if (BookDownLoadUtil.isDownloading(entry.bookId)) {
			showToast(StringFormatter.stringSprintf(mContext.getString(R.string.str_book_is_downloading), entry.name));
		} else if (!new File(entry.url).exists()) {
			CloudBookmark info = CloudUtils.findBookmark(entry.bookId, mContext);
			if (info == null) {
				downloadBook(entry.bookId, null);
			} else if (info.chapterId == null) {
				ToastUtil.createFromResource(R.string.str_common_chapterid_error, Toast.LENGTH_LONG).show();
			} else {
				downloadBook(entry.bookId, info.chapterId);
			}
		} else if (BookIdStore.getInstance().isMarked(entry.bookId)) {
			showUpdatePopup();
		} else {
			openFile(entry.name, entry.url, entry.bookId);
		}
	}
}
