/*
 * onCreate builds a FrameLayout holding the BookView, a bottom selection bar and a hidden help
 * overlay, then openBook loads the book named by the intent; onNewIntent saves the current place
 * and opens the new book in the same screen. The reading place is kept per file path in a private
 * preferences file, written on every pause and before a book switch, and read back only after the
 * pages are laid out. Text size, margins, screen-on timer, orientation, tap areas and volume-key
 * behaviour are all read from FontSizeStore. Download status for the open book reaches a
 * BookDownloadStatusListener registered in mDownloadHashMap under bookId and removed in onDestroy.
 * In pdfMode the screen only hosts its menu over the PDF viewer and closes when that menu is left.
 */
package cn.velvinor.iyd;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookcity.BookFormatDetector;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.menu.ReaderBottomMenuFragment;
import cn.velvinor.iyd.menu.TextSelectionMenu;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookNote;
import com.iyd.readeriyd.BookView;

/**
 * The local reader for text books: shows a {@link BookView}, turns pages by taps and the volume
 * keys, hosts the "TxtReader*" menus and the selection bar (copy, note, search, share, endorse).
 */
public class ReaderActivity extends IydBaseActivity {
	private static final String TAG = "ReaderActivity";
	/**
	 * Name of the private preferences file that maps a book's file path to the float returned by
	 * getReadProgress.
	 */
	private static final String PROGRESS_PREFS = "txt_reader_progress";

	/**
	 * These public fields are read directly by BookDownloadStatusListener; bookId is also the key
	 * of this book's entry in mDownloadHashMap.
	 */
	public BookView bookView;
	public String bookId;
	/**
	 * Passed on unchanged to BookDownloadService; the value 1 turns the last flag of bookView.open
	 * to false.
	 */
	public int workDir;
	public String currentChapterId;
	/** A chapter the reader was asked for but does not hold, while it is fetched; null otherwise. */
	public String fetchingChapterId;
	/**
	 * Made visible by showHelpHint; added last to the root, so it covers both the book and the
	 * selection bar.
	 */
	public View epubHelpLayout;
	/** Started by the PDF viewer for its menu, outline and bookmarks: a chosen page is the result. */
	public boolean pdfMode;
	private LinearLayout selectionBar;
	public TextSelectionMenu selectionMenu;
	/**
	 * -1 when nothing is selected, BookView.SELECTION_ID for a fresh selection, otherwise the note
	 * id returned by select or addNote.
	 */
	private int currentCommentId = -1;
	/**
	 * A Handler made without a Looper binds to the constructing thread, here the UI thread, so
	 * both delayed runnables run there.
	 */
	private final Handler handler = new Handler();
	private SubscribeBroadcastReceiver subscribeReceiver;
	/** The forced-update check, run once a process, half a minute into reading. */
	private final Runnable updateCheck = new Runnable() {
		@Override
		public void run() {
			UpdateMgr.getInstance(ReadingJoyApp.appInstance).checkUpdateAppInfo(4,
					DeviceInfo.getClientVersion(ReadingJoyApp.appInstance),
					DeviceInfo.getVersionCode(ReadingJoyApp.appInstance), new UpdateCallbackImpl());
		}
	};
	/**
	 * Ends the screen-on period started by setLockTimeout; afterwards the system's own screen
	 * timeout applies again.
	 */
	private final Runnable lockTimeout = new Runnable() {
		@Override
		public void run() {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The stored orientation is requested before any content is set, so the first layout
		// already uses it.
		applyOrientation(FontSizeStore.getOrientation());
		FrameLayout root = new FrameLayout(this);
		bookView = new BookView(this);
		root.addView(bookView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		selectionBar = buildSelectionBar();
		root.addView(selectionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		TextView help = new TextView(this);
		help.setText(R.string.str_reader_help);
		help.setGravity(Gravity.CENTER);
		help.setBackgroundColor(0xaa000000);
		help.setTextColor(Color.WHITE);
		help.setVisibility(View.GONE);
		// The help overlay fills the screen, so a tap anywhere on it reaches this listener instead
		// of the page.
		help.setOnClickListener(new HideInfoClickListener(this));
		epubHelpLayout = help;
		root.addView(help, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		bookView.setOnTouchListener(new PageTouchListener());
		// openBook can call finish() when the file will not open, but onCreate still runs on, so
		// the receiver is registered and later unregistered in onDestroy.
		openBook(intent);
		subscribeReceiver = new SubscribeBroadcastReceiver(this);
		registerReceiver(subscribeReceiver, new IntentFilter("action.cn.iyd.cmSubscribe"));
		// checkUpdateOnStart is process-wide; clearing it here means only the first reader opened
		// in a process schedules the check, 30000 ms later, and onDestroy cancels it if still
		// pending.
		if (ReadingJoyApp.checkUpdateOnStart) {
			ReadingJoyApp.checkUpdateOnStart = false;
			if (AppConfig.isAvailable()) {
				handler.postDelayed(updateCheck, 30000);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaced first so that later getIntent calls, such as the extras showMenu hands the
		// menu, describe the new book.
		setIntent(intent);
		// Saves the old book's place under its file path before openBook replaces the view's
		// content.
		saveProgress();
		openBook(intent);
	}

	/** Opens the book of the intent (data Uri, extras bookid/bookId, bookname, work_dir, chapterid). */
	private void openBook(Intent intent) {
		Uri data = intent.getData();
		// Both spellings of the extra are accepted; when both are present, bookid wins.
		bookId = intent.getStringExtra("bookid");
		if (bookId == null) {
			bookId = intent.getStringExtra("bookId");
		}
		workDir = intent.getIntExtra("work_dir", 0);
		String bookName = intent.getStringExtra("bookname");
		String path = data != null ? data.getPath() : null;
		BookFormatDetector detector = BookFormatDetector.getInstance(this);
		// PDF mode needs a path the detector classes as PDF and a loaded MuPDFActivity core; the
		// screen then only shows its menu and reports RESULT_OK.
		pdfMode = path != null && detector.detectFormat(path) == detector.TYPE_PDF && MuPDFActivity.core != null;
		if (pdfMode) {
			bookId = path;
			setResult(RESULT_OK);
			showMenu();
			return;
		}
		// A missing path or a failed open shows a toast and finishes; when no id extra was given,
		// the path itself is the key passed to open.
		if (path == null || !bookView.open(path, bookId != null ? bookId : path, bookName, workDir != 1)) {
			ToastUtil.createFromResource(R.string.str_reader_open_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (bookId == null) {
			bookId = path;
		}
		// Terminal statuses (success, first chapter, failure, no chapter) make the listener remove
		// this entry itself; otherwise onDestroy does.
		mDownloadHashMap.put(bookId, new BookDownloadStatusListener(this));
		// the pages are laid out at the reader's size before the saved place is sought
		updateLayoutMetrics();
		SharedPreferences prefs = getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
		// Progress is keyed by file path, not bookId; with nothing saved the jump goes to 0, the
		// start.
		bookView.jumpToProgress(prefs.getFloat(path, 0f));
		String chapterId = intent.getStringExtra("chapterid");
		// Example: with chapterid "c5" not found locally, the reader stays at the saved place
		// while "c5" is requested below; with no chapterid, fetchingChapterId is null.
		fetchingChapterId = chapterId != null && !bookView.jumpToChapter(chapterId) ? chapterId : null;
		if (fetchingChapterId != null) {
			// not on the device: fetched as a page's chapter read fetches it; it opens once it lands
			showGetNetDataDialog(bookId);
			// The service gets the same bookid, chapterid and work_dir values this intent carried.
			startService(new Intent(this, BookDownloadService.class).putExtra("bookid", bookId)
					.putExtra("chapterid", chapterId).putExtra("work_dir", workDir));
		}
		// Taken after both jumps, so it names the chapter actually on screen.
		currentChapterId = bookView.getChapterId();
		// Each opened book restarts the screen-on timer from the stored light-timer setting.
		setLockTimeout(FontSizeStore.getLightTimer());
	}

	private LinearLayout buildSelectionBar() {
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setVisibility(View.GONE);
		// Button order is copy, note, search, share, endorse; updateLineActionColors casts every
		// child to Button, so only Buttons may be added to this bar.
		addBarButton(bar, R.string.str_reader_copy, new CopySelectionClickListener(this));
		addBarButton(bar, R.string.str_reader_note, new NoteSelectionClickListener(this));
		addBarButton(bar, R.string.str_reader_search, new SearchSelectionClickListener(this));
		addBarButton(bar, R.string.str_reader_share, new SelectionActionClickListener(this));
		addBarButton(bar, R.string.str_reader_endorse, new ShowMenuClickListener(this));
		return bar;
	}

	private void addBarButton(LinearLayout bar, int text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		// Width 0 with weight 1 gives each of the five buttons an equal share of the bar's width.
		bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	/** Taps: left third back, right third on, middle the menu; long press selects a line. */
	private class PageTouchListener implements View.OnTouchListener {
		private final GestureDetector detector = new GestureDetector(ReaderActivity.this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// GestureDetector reports the tap or long press of a gesture only if onDown
				// returned true.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onPageTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				BookView.BookInfo info = bookView.getBookInfo();
				// The range always starts at the read position and runs up to 60 characters,
				// clipped to the book's length; the press point only places the popup. Example:
				// readPosition 1000 and length 1030 select 1000..1030.
				currentCommentId = bookView.select((int) info.readPosition, (int) Math.min(info.length, info.readPosition + 60));
				if (currentCommentId == BookView.SELECTION_ID) {
					// fresh text: the selection popup; a note already there: the line bar
					if (selectionMenu == null) {
						selectionMenu = new TextSelectionMenu(ReaderActivity.this);
					}
					selectionMenu.showAtPosition(currentCommentId, (int) e.getRawX(), (int) e.getRawY());
					return;
				}
				// -1 hides the bar; a note id shows it, coloured for the current read mode.
				selectionBar.setVisibility(currentCommentId == -1 ? View.GONE : View.VISIBLE);
				updateLineActionColors();
			}
		});

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Since onDown always returns true, this listener consumes every touch sequence on the
			// book view.
			return detector.onTouchEvent(event);
		}
	}

	private void onPageTap(float x, float y) {
		// While the bar shows, a tap only closes it and clears the selection id; no page turns.
		if (selectionBar.getVisibility() == View.VISIBLE) {
			selectionBar.setVisibility(View.GONE);
			currentCommentId = -1;
			return;
		}
		boolean upDown = FontSizeStore.getClickAreaMode() == 1;
		// The tap as a fraction of the view's width, or of its height in up/down mode. Example: x
		// 900 on a 1080-wide view gives 0.83, past 2/3, so the next page.
		float pos = upDown ? y / bookView.getHeight() : x / bookView.getWidth();
		if (pos < 1f / 3) {
			turnPage(false);
		} else if (pos > 2f / 3) {
			turnPage(true);
		} else {
			showMenu();
		}
	}

	private void turnPage(boolean next) {
		// A false return means there was no page in that direction; a toast tells the reader the
		// first or last page is reached.
		boolean moved = next ? bookView.pageDown() : bookView.pageUp();
		if (!moved) {
			ToastUtil.createFromResource(next ? R.string.str_reader_last_page : R.string.str_reader_first_page, Toast.LENGTH_SHORT).show();
		}
		// Updated even when the page did not move, so it always matches the view.
		currentChapterId = bookView.getChapterId();
	}

	public void showMenu() {
		// The tag check keeps a second menu from stacking when a tap or the menu key arrives while
		// one is already open.
		if (!isFragmentExist("TxtReaderMenu")) {
			showIydFragment(ReaderBottomMenuFragment.class, "TxtReaderMenu", true, getIntent().getExtras());
		}
	}

	public BookView getBookView() {
		return bookView;
	}

	/** Id of the selected text, or -1 when nothing is selected. */
	public int getCurrentCommentId() {
		return currentCommentId;
	}

	public void showPromptDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.str_reader_select_first)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** The note dialog for the selected text. */
	public void showEndorseDialog() {
		if (currentCommentId == -1) {
			showPromptDialog();
			return;
		}
		// Only a fresh selection is turned into a note here; an existing note id is edited as it
		// is.
		if (currentCommentId == BookView.SELECTION_ID) {
			// the remark is stored on a note, so the selection becomes one first
			currentCommentId = bookView.addNote(currentCommentId);
		}
		FullWidthDialog d = new FullWidthDialog(this, R.layout.customdialog, R.style.CustomDialog);
		TextView title = (TextView) d.findViewById(R.id.tv_title);
		title.setText(R.string.str_reader_endorse);
		d.findViewById(R.id.tv_message).setVisibility(View.GONE);
		EditText et = (EditText) d.findViewById(R.id.et01);
		String note = bookView.getNoteText(currentCommentId);
		et.setText(note);
		et.setSelection(note.length());
		((Button) d.findViewById(R.id.btn_ok)).setOnClickListener(new NoteSaveClickListener(this, et, d));
		((Button) d.findViewById(R.id.btn_cancel)).setOnClickListener(new DialogCancelClickListener(this, d));
		d.show();
	}

	/** Shares note id through the share sheet. */
	public void shareNote(int id) {
		// Empty or missing text for the id shows a failure toast, and nothing is shared.
		String body = bookView.getSelectedText(id);
		if (body == null || body.length() == 0) {
			ToastUtil.createFromResource(R.string.str_share_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		String bookName = bookView.getBookName();
		Bundle data = new Bundle();
		data.putString("msg", "#阅读笔记#" + "摘自" + "#" + bookName + "#" + "@示例阅读");
		data.putString("id", bookId);
		data.putString("bookName", bookName);
		data.putString("body", body);
		data.putBoolean("isbookcity", bookView.isBookCity());
		data.putString("subject", "book_note");
		// The share fragment takes its class name as tag and the bundle built above as arguments.
		showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, data);
	}

	/** Keeps the screen on: code 1 for ten minutes, 2 for thirty; 0 follows the system. */
	public void setLockTimeout(int code) {
		// Any pending timeout is dropped first, so a new setting restarts the timer rather than
		// adding a second one.
		handler.removeCallbacks(lockTimeout);
		// Code 1 gives 10 minutes, 2 gives 30, any other value 0; e.g. code 2 posts lockTimeout
		// after 30 * 60000 = 1800000 ms.
		int minutes = code == 1 ? 10 : code == 2 ? 30 : 0;
		if (minutes > 0) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			handler.postDelayed(lockTimeout, minutes * 60000L);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** -1 follows the sensor, 0 portrait, 1 landscape. */
	public void setOrientation(int orientation) {
		FontSizeStore.setOrientation(orientation);
		applyOrientation(orientation);
	}

	/** Turns the screen as orientation says, without saving it. */
	private void applyOrientation(int orientation) {
		// Any value other than 0 or 1, such as -1, lets the sensor decide.
		if (orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public void showHelpHint() {
		epubHelpLayout.setVisibility(View.VISIBLE);
	}

	/** Lays the pages out again after a change of size, spacing or margins. */
	public void updateLayoutMetrics() {
		// FontSizeSettings calls this through its activity, so it returns quietly if the view has
		// not been created yet.
		if (bookView == null) {
			return;
		}
		// The larger of the left and right margins pads both sides equally.
		int side = FontSizeStore.getHorizontalMargin();
		bookView.setPadding(side, FontSizeStore.getTopMargin(), side, FontSizeStore.getBottomMargin());
		// The stored size is in sp, and scaledDensity converts it to pixels; e.g. 20 sp at
		// scaledDensity 3 gives 60 px.
		bookView.setTextSize(FontSizeStore.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
		// Runs after both setters, so the reset uses the new padding and text size together.
		bookView.resetContent();
	}

	/** Colours the selection bar for day or night. */
	public void updateLineActionColors() {
		// Read mode 1 is night; any other stored value is treated as day.
		boolean night = FontSizeStore.getReadMode(this) == 1;
		int color = night ? Color.LTGRAY : Color.BLACK;
		for (int i = 0; i < selectionBar.getChildCount(); i++) {
			((Button) selectionBar.getChildAt(i)).setTextColor(color);
		}
	}

	public void updateLineViewButtonBackground() {
		boolean night = FontSizeStore.getReadMode(this) == 1;
		// Sets only the bar's background; updateLineActionColors sets the button text colours
		// separately.
		selectionBar.setBackgroundColor(night ? Color.DKGRAY : Color.WHITE);
	}

	/** A chapter of a serial book arrived in the background: read the chapter list again. */
	public void handleSubscribeInBackground(Intent intent) {
		if (bookView != null && bookView.filePath != null) {
			// the book's file grew: read it again and stay on the page
			BookNote place = bookView.getCurrentNote();
			// Reopened with the view's own id, name and flag, so the book keeps its identity while
			// its longer file is read.
			bookView.open(bookView.filePath, bookView.getBookId(), bookView.getBookName(), bookView.isBookCity());
			// As in openBook, layout is redone before the jump so the saved note is sought in
			// pages of the current size.
			updateLayoutMetrics();
			bookView.jumpToNote(place);
		}
	}

	public void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys turn pages only in mode 0, down going forward and up going back; returning
		// true keeps the volume from changing. In mode 1 they go on to super.
		if (FontSizeStore.getVolumeKeyMode() == 0 && bookView != null
				&& (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
			return true;
		}
		// The menu key always opens the menu, whatever the volume-key mode.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// over the PDF viewer this screen is only its menu: leaving the menu leaves the screen
		if (pdfMode && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void popFg(String tag) {
		super.popFg(tag);
		// In PDF mode, closing the table of contents also ends this screen, returning to the
		// viewer.
		if (pdfMode && "fragment_toc".equals(tag)) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause keeps the place even if the process is later killed without
		// onDestroy.
		saveProgress();
	}

	private void saveProgress() {
		if (bookView != null && bookView.filePath != null) {
			// commit writes synchronously, so the place is stored before onPause returns.
			getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit()
					.putFloat(bookView.filePath, bookView.getReadProgress()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed so neither runs after the activity is gone.
		handler.removeCallbacks(lockTimeout);
		handler.removeCallbacks(updateCheck);
		mDownloadHashMap.remove(bookId);
		// The null check covers an activity destroyed before onCreate reached the receiver's
		// registration.
		if (subscribeReceiver != null) {
			unregisterReceiver(subscribeReceiver);
		}
		super.onDestroy();
	}
}
