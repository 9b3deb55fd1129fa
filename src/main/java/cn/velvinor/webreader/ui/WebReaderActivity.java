/*
 * An Android activity that shows one book in a ReaderView and manages the note toolbar, help
 * overlays, dialogs and reading position around it. onCreate picks a layout by SDK level and
 * screen width, reads work_dir and bookid from the intent, initialises readerView with the
 * matching book directory, registers broadcast receivers, applies reader settings and opens a
 * chapter from the intent or from saved state. workDir decides every store lookup: 1 uses
 * LocalBookmarkProvider and the alternate book directory, any other value uses NoteStore and the
 * normal one. A screen wake lock plus a delayed AutoSleepTask on a static handler is restarted on
 * resume and on user activity, and it is released on pause. onPause and onDestroy save an AUTO
 * position mark, and onDestroy also unregisters receivers and may start a cloud sync.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.share.ShareFragment;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BitmapPool;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.cloud.CloudBookmarkSync;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.cloud.CloudNoteClient;
import cn.velvinor.cloud.CloudSyncHelper;
import cn.velvinor.comment.BookCommentFragment;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.LocalBookmarkProvider;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.shelf.ShelfUtil;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.menu.BrightnessUtil;
import cn.velvinor.webreader.menu.CustomBgFragment;
import cn.velvinor.webreader.menu.MoreSettingsFragment;
import cn.velvinor.webreader.menu.ReaderMenuFragment;
import cn.velvinor.webreader.menu.ReaderThemeHelper;
import cn.velvinor.webreader.menu.style.ReaderStyleFactory;
import cn.velvinor.webreader.reader.ReaderColorUtil;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderMarkType;
import cn.velvinor.webreader.reader.ReaderView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

@SuppressLint({ "WorldReadableFiles", "SetJavaScriptEnabled" })
public class WebReaderActivity extends IydBaseActivity {

	// Set true only after readerView.init succeeds in onCreate, so it stays false when setup
	// throws before that point.
	public boolean readerReady = false;
	public ReaderView readerView;
	LinearLayout helpLayout;
	LinearLayout helpLayoutSmall;
	LinearLayout helpLayoutSmallUp;
	public Button entryNoteButton;
	public RelativeLayout noteMenu;
	public Button exitButton;
	public Button previousButton;
	public Button nextButton;
	public Button deleteButton;
	public Button searchButton;
	public Button copyButton;
	public Button commentButton;
	public Button shareButton;
	// 1 selects the alternate book directory and LocalBookmarkProvider for notes and auto marks;
	// any other value selects the normal directory and NoteStore. It is read from the "work_dir"
	// extra in onCreate and again in onNewIntent.
	public int workDir = 0;
	ImageButton coverButton;
	public RelativeLayout waitPicLayout;
	public static int sReadCount = 0;

	private AutoSleepTask autoSleepTask;
	// Static, so one handler is shared by every instance of this activity; it carries the
	// auto-sleep task and the delayed message 1 posted from onCreate.
	private static Handler handler = new ReaderHandler();
	// Minutes value from MoreSettingsFragment.getLightTimer(); zero or less disables auto sleep in
	// resetAutoSleep.
	private int autoSleepMinutes;
	// Taken from the intent's data URI path or the "open_file" extra, then overwritten by
	// openChapter whenever it receives a non-null book id; used as the fallback id and as the
	// argument to readerView.openBook.
	private String openedFilePath;
	// Last position requested through openChapter; onSaveInstanceState writes its book id, chapter
	// id and percent so that onCreate can reopen it.
	public ReaderConfig currentPosition;
	private UpdateListReceiver updateListReceiver;
	private DownloadRefreshReceiver downloadRefreshReceiver;
	// Key under which a DownloadCallback is kept in mDownloadHashMap; also sent in the download
	// broadcast from onDestroy.
	public String bookId;

	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
	private BroadcastReceiver finishReceiver;
	// Null whenever no lock is held by this activity, which lets acquireWakeLock create the lock
	// only once.
	private PowerManager.WakeLock wakeLock = null;
	private FrameLayout readerBgLayout;
	// Set true at the end of onCreate even after a setup failure, and again in onNewIntent; the
	// delayed runnable in onDestroy only collects garbage while it is false.
	private boolean contentLoaded;
	final void logDebug(String msg) {
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]","WebReaderActivity "+msg, false);
	}

	// Any value of 1 gives a delay of 1000*60*2 = 120000 ms. Every other positive value gives
	// 300000 ms, so a setting of, for example, 10 still sleeps after five minutes. Each call
	// replaces the pending task, so the timer restarts.
	private void scheduleAutoSleep(int val) {
		if (autoSleepTask != null) {
			handler.removeCallbacks(autoSleepTask);
		}
		// A new task object is made for each call, and the reference kept here is the one later
		// removed from the handler.
		autoSleepTask = new AutoSleepTask(this);
		if(1==val){
			handler.postDelayed(autoSleepTask, 1000*60*2);
		}else{
			handler.postDelayed(autoSleepTask, 1000*60*5);
		}
	}

	// Starts the system crop action on the picked image. Aspect ratio and output size come from
	// the bundled txt_reader_bg drawable, so a 480x800 drawable asks for a 480:800 crop saved as a
	// 480x800 PNG. The result is written to the crop file and comes back as request 21.
	private void cropImage(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds false the whole drawable is decoded just to fill outWidth
			// and outHeight; an OutOfMemoryError here skips the crop without notice.
			options.inJustDecodeBounds = false;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.txt_reader_bg, options);
			intent.putExtra("aspectX", options.outWidth);
			intent.putExtra("aspectY", options.outHeight);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("outputX", options.outWidth);
			intent.putExtra("outputY", options.outHeight);
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("output", getCropOutputUri());
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			startActivityForResult(intent, 21); // 从gallery选择图片修改背景裁剪图片
		} catch (OutOfMemoryError e) {
		}
	}

	// Null or empty ids are skipped. Otherwise a DownloadCallback is put under the id; onDestroy
	// and onNewIntent remove it again.
	private void addDownloadListener(String bookId) {
		logDebug("addDownloadRefreshMap bookId = "+bookId);
		if(bookId!=null && !bookId.equals("")){
			mDownloadHashMap.put(bookId, new DownloadCallback(this));
		}
	}
	// Writes the mode both to the global key and to the current user's store; getDayNightMode
	// reads only the global key.
	public static void saveDayNightMode(int mode) {
		ReadingJoyApp.sysService.putInt("DayNightMode", mode);
		FontSizeStore.putUserInt(UserManager.getUSER(), "DayNightMode", mode);
	}

	// The menu fragment receives openedFilePath under "bookid", not the bookId field, together
	// with workDir, and is shown under the tag that hideMenu and isMenuShowing look up.
	final void showMenu() {
		final Bundle args = new Bundle();
		args.putString("bookid", openedFilePath);
		args.putInt("work_dir", workDir);
		showIydFragment(ReaderMenuFragment.class, "fragment_web_reader_menu",
				true, args);
	}

	private void hideMenu() {
		// Only the menu fragment is closed; other fragments on the back stack stay in place.
		final Fragment menufragment = getSupportFragmentManager().findFragmentByTag(
				"fragment_web_reader_menu");
		if (menufragment != null) {
			((BaseFragment) menufragment).closePage();
		}
	}

	private Uri getCropOutputUri() {
		return Uri.fromFile(getCropOutputFile());
	}

	// 裁剪图片的路径
	private File getCropOutputFile() {
		File file = new File(AppConfig.cropImagePath);
		File dir = file.getParentFile();
		// Parent folders and an empty file are created so the crop activity has a target; an
		// IOException is only logged and the File is returned anyway.
		if (!dir.exists()) { 
			dir.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	private void acquireWakeLock() {
		// Creating the lock only when none is held keeps repeated resetAutoSleep calls from
		// stacking several screen-bright locks.
		if (wakeLock == null) {
			final String tag = "ReaderActivityBKLight";
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, tag);
			wakeLock.acquire();
		}

	}

	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Nulled after release so the next acquireWakeLock builds a fresh lock.
			wakeLock = null;
		}
	}

	private void onIdleStub() {
	}

	private void registerUpdateReceiver() {
		// Registered in onCreate and unregistered in onDestroy only when the field is non-null, so
		// a setup failure before this point leaves nothing to unregister.
		updateListReceiver = new UpdateListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("iyd.broadcast.update.list");
		registerReceiver(updateListReceiver, filter);
	}

	// Reads the client version name and code from the application instance and hands them to
	// UpdateMgr with a fresh UpdateExitCallback; it is static and does not touch any activity
	// state.
	static void checkAppUpdate() {
		UpdateExitCallback updateCallback = new UpdateExitCallback();
		String versionName = DeviceInfo.getClientVersion(ReadingJoyApp.appInstance);
		int versionCode = DeviceInfo.getVersionCode(ReadingJoyApp.appInstance);
		UpdateMgr.getInstance(ReadingJoyApp.appInstance).checkUpdateAppInfo(
				4, versionName, versionCode, updateCallback);
	}

	// One-button prompt: the cancel button is hidden, and OK is handled by PromptOkClickListener
	// with the dialog passed in. showEndorseDialog falls back to this when no note id is given.
	final void showPromptDialog() {
		final FullWidthDialog exitDialog = new FullWidthDialog(this,
				R.layout.customdialog, R.style.CustomDialog2);
		TextView title = (TextView) exitDialog.findViewById(R.id.tv_title);
		title.setText(R.string.str_common_prompt);
		title.setTextColor(getResources().getColor(R.color.theme_text_pop));
		TextView content = (TextView) exitDialog.findViewById(R.id.tv_message);
		content.setVisibility(View.VISIBLE);
		content.setText(R.string.str_reader_prompt);
		content.setTextColor(getResources().getColor(R.color.theme_text_pop));
		LinearLayout layout_bg = (LinearLayout) exitDialog
				.findViewById(R.id.layout_bg);
		layout_bg.setBackgroundColor(getResources().getColor(
				R.color.theme_bg_pop));
		View view = (View) exitDialog.findViewById(R.id.menu_line); // 分隔线
		view.setBackgroundColor(getResources().getColor(
				R.color.theme_bg_pop_division_line));
		Button ok = (Button) exitDialog.findViewById(R.id.btn_ok);
		ok.setText(R.string.str_common_btn_ok);
		Button cancel = (Button) exitDialog.findViewById(R.id.btn_cancel);
		cancel.setVisibility(View.GONE);
		ok.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancel.setBackgroundResource(R.drawable.btn_base_background);
		ok.setOnClickListener(new PromptOkClickListener(this, exitDialog));
		Window window = exitDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationCustomMenuAnim);

		// Full screen width and 40 percent of the height, truncated by the int cast; a
		// 1280-pixel-high screen gives 512 pixels.
		window.setLayout(UserManager.getScreenWidth(),
				(int) (UserManager.getScreenHeight() * 0.4));

		exitDialog.show();

	}

	private void registerDownloadRefreshReceiver() {
		downloadRefreshReceiver = new DownloadRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.velvinor.dlwholebook.refresh");
		registerReceiver(downloadRefreshReceiver, filter);
	}

	// Fetches the selected note's "_rich_keyword" text from the store chosen by workDir and opens
	// ShareFragment with it. Each early exit (no readerView, no selected id, null cursor, no row
	// or null text) shows the same failure toast.
	final void shareNote() {
		if (readerView == null) {
			ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String noteID = readerView.getSelectedNoteId();
		String rich_keyword = null;
		if (noteID != null) {
			if (workDir == 0) {
				Cursor sNoteShareCursor = NoteStore.getInstance()
						.getNoteByOperateId(noteID);

				if (sNoteShareCursor != null) {
					if (sNoteShareCursor.moveToFirst()) {
						rich_keyword = sNoteShareCursor
								.getString(sNoteShareCursor
										.getColumnIndex("_rich_keyword"));
					}
					sNoteShareCursor.close();
				} else {
					ToastUtil.createFromText("分享失败",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (rich_keyword == null) {
					ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
					return;
				} 
			} else {
				Cursor sNoteShareCursor = LocalBookmarkProvider.getInstance()
						.getNoteByOperateId(noteID);
				if (sNoteShareCursor != null) {
					if (sNoteShareCursor.moveToFirst()) {
						rich_keyword = sNoteShareCursor
								.getString(sNoteShareCursor
										.getColumnIndex("_rich_keyword"));
					}
					sNoteShareCursor.close();
				} else {
					ToastUtil.createFromText("分享失败",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (rich_keyword == null) {
					ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// This local bookId comes from readerView and hides the field of the same name within
			// this block.
			String bookId = readerView.getBookId();
			String bookName = readerView.getBookName();
			BookEntry entry = new BookDataHelper().getBookByIdAndUser(
					iydApp, bookId, UserManager.getUSER());
			// The book is marked as a book-city title unless it has no entry for this user or its
			// status is "import" or "本机".
			boolean isUpload = true;
			if (entry == null) {
				isUpload = false;
			} else {
				if (entry.bookStatus.equals("import")
						|| entry.bookStatus.equals("本机")) {
					isUpload = false;
				}
			}

			Bundle data = new Bundle();
			data.putString("msg", "#阅读笔记#" + "摘自" + "#" + bookName + "#"
					+ "@示例阅读");
			data.putString("id", bookId);
			data.putString("bookName", bookName);
			data.putString("body", rich_keyword);
			data.putBoolean("isbookcity", isUpload);
			data.putString("subject", "book_note");
			showIydFragment(ShareFragment.class,
					ShareFragment.class.getName(), true, data);
		} else {
			ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void registerFinishReceiver() {
		// Kept in a field so onDestroy can unregister it when setup reached this call.
		finishReceiver = new FinishReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("iyd.action.finish_webreader_activity");
		registerReceiver(finishReceiver, filter);
	}

	private void registerBatteryReceiver() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is also called with the
		// current battery state right after registration.
		IntentFilter intent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		intent.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intent);
	}

	private void registerTimeTickReceiver() {
		// ACTION_TIME_TICK is sent once a minute and is only delivered to receivers registered in
		// code like this one.
		IntentFilter intent = new IntentFilter(Intent.ACTION_TIME_TICK);
		intent.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(timeTickReceiver, intent);
	}

	// Returns true when the menu fragment is visible or when any entry is on the back stack. A
	// non-menu fragment on the back stack therefore also counts, and onMenuKey then calls
	// hideMenu, which finds no menu to close.
	private boolean isMenuShowing() {
		int backStackEntryCount = getSupportFragmentManager()
				.getBackStackEntryCount();
		System.out.println("qqqq=" + backStackEntryCount);
		Fragment menufragment = getFragment("fragment_web_reader_menu");
		if (menufragment == null) {
			if (backStackEntryCount > 0) {
				return true;
			}
		} else {
			if (menufragment.isVisible()) {
				return true;
			} else {
				if (backStackEntryCount > 0) {
					return true;
				}
			}
		}
		return false;
	}

	// 保存阅读进度，返回是否需要同步
	private boolean saveProgressAndCheckCloud() {
		// readerView must be non-null here. The AUTO mark is saved before the sync check, so the
		// check sees the latest position.
		final ReaderConfig position = readerView.getCurrentConfig();
		if (position != null) {
			if (workDir == 1) {
				LocalBookmarkProvider.getInstance().saveNote(position,
						ReaderMarkType.AUTO, false);
			} else {
				NoteStore.getInstance().saveNote(
						position, ReaderMarkType.AUTO,true);
			}

		}

		// The result is whether CloudSyncHelper reports pending work; onDestroy ORs it with the
		// two checks below.
		CloudSyncHelper helper = new CloudSyncHelper(iydApp);
		return helper.needSync();
	}

	private boolean isCloudNotesPending() {
		CloudBookmarkSync sync = new CloudBookmarkSync(iydApp);
		return sync.needSync();
	}

	private boolean isCloudBookPending() {
		CloudNoteClient client = new CloudNoteClient(iydApp);
		return client.needSync();
	}

	public static int getDayNightMode() {
		// Defaults to 0, which updateToolsButton treats as day mode; any other value selects the
		// night icon.
		int mode = ReadingJoyApp.sysService.getInt("DayNightMode", 0);
		return mode;
	}

	// Must run after readerView.init, since it configures click area, theme and turn effect on the
	// view. It also loads autoSleepMinutes before onResume calls resetAutoSleep.
	private void applyReaderSettings() {
		autoSleepMinutes = MoreSettingsFragment.getLightTimer();
		// Brightness is only forced when the custom light option is on; onResume applies the
		// system brightness when that option is set instead.
		if (BrightnessUtil.isCustomLightEnabled()) {
			BrightnessUtil.setBrightness(BrightnessUtil.getLightValue()
					, this);
		}
		readerView.setClickArea(MoreSettingsFragment.getClickArea());
		ReaderThemeHelper.refreshTheme(this,false);
		readerView.setTurnEffect(MoreSettingsFragment.getTurnEffect());
	}
	
	public void onFontSizeChanged(float val){
		ReaderLog.debug("size="+val);
	}

	public void openChapter(final String bookid, final String chatperTitle,
			float percent) {
		// Non-forced open: the reader is not told the position before opening.
		openChapter(bookid, chatperTitle, percent, false);
	}

	// A null bookid keeps the current openedFilePath, and a non-null one replaces it. A null
	// chapter opens the book through openBook, otherwise openPosition is used. For example,
	// openChapter(null, "c3", 0.5f, false) keeps the current file and opens chapter c3 at 0.5.
	// With force true the position is pushed into readerView before either open call.
	public void openChapter(final String bookid, final String chatperTitle,
			float percent, boolean force) {
		currentPosition = new ReaderConfig();
		currentPosition.setBookId(bookid);
		if (currentPosition.getBookId() == null) {
			currentPosition.setBookId(openedFilePath);
		} else {
			openedFilePath = currentPosition.getBookId();
		}
		currentPosition.setChapterId(chatperTitle);
		currentPosition.setPercent(percent);
		if (currentPosition.getChapterId() == null) {
			System.out.println("自动书签" + openedFilePath);
			if (force) {
				readerView.setPosition(currentPosition);
			}
			readerView.openBook(openedFilePath);
		} else {
			System.out.println("指定章节" + currentPosition);
			if (force) {
				readerView.setPosition(currentPosition);
			}
			readerView.openPosition(currentPosition);
		}
	}

	public void setAutoSleepMinutes(int minute) {
		// Applies immediately: resetAutoSleep releases the lock for zero or less, or restarts the
		// timer for a positive value.
		autoSleepMinutes = minute;
		resetAutoSleep();
	}

	public void setChapterFontSize(int fontsize) {
		// The size is stored for the chapter currently shown, so it needs readerView to have a
		// current config.
		if (readerView != null) {
			String chapterId = readerView.getCurrentConfig().getChapterId();
			readerView.setChapterFontSize(chapterId, fontsize);
		}
	}

	public void saveBatteryColor(int color) {
		ReadingJoyApp.sysService.putInt("Reader_BatteryColor", color);
	}

	public void onMenuKey() {
		if (isMenuShowing()) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	// Called from onResume, setAutoSleepMinutes and onUserActivity, so each touch acquires the
	// lock if needed and pushes the sleep deadline back.
	public void resetAutoSleep() {
		if (autoSleepMinutes <= 0) {
			stopAutoSleep();
		} else {
			acquireWakeLock();
			scheduleAutoSleep(autoSleepMinutes);
		}
	}

	protected void stopAutoSleep() {
		// Releases the wake lock without removing a pending AutoSleepTask; onDestroy removes that
		// task separately.
		onIdleStub();
		releaseWakeLock();
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the exit uses the mirror of the slide animation set in
		// onCreate.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	// Shows a help overlay once for each combination of turn effect 3 or any other effect, and
	// landscape or portrait. Each combination has its own flag that is cleared as the overlay
	// appears. The large layout changes helpLayout's background per case; the small layout only
	// has two fixed views, the "Up" one for effect 3 and the other for every other effect.
	public void showHelpOverlay() {
		try {
			if (MoreSettingsFragment.getTurnEffect() == 3) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (ReadingJoyApp.sysService.getBoolean("isShowWebReaderHelpHorUP",true)) {
						ReadingJoyApp.sysService.putBoolean("isShowWebReaderHelpHorUP", false);
						if (helpLayout != null) {
							helpLayout.setBackgroundResource(R.drawable.reader_help2_up);
							helpLayout.setVisibility(View.VISIBLE);
						} else {
							helpLayoutSmallUp.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (ReadingJoyApp.sysService.getBoolean("isShowWebReaderHelpVerUP", true)) {
						ReadingJoyApp.sysService.putBoolean("isShowWebReaderHelpVerUP", false);
						if (helpLayout != null) {
							helpLayout.setBackgroundResource(R.drawable.reader_help_up);
							helpLayout.setVisibility(View.VISIBLE);
						} else {
							helpLayoutSmallUp.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (ReadingJoyApp.sysService.getBoolean("isShowWebReaderHelpHor", true)) {
						ReadingJoyApp.sysService.putBoolean("isShowWebReaderHelpHor", false);
						if (helpLayout != null) {
							helpLayout.setBackgroundResource(R.drawable.reader_help2);
							helpLayout.setVisibility(View.VISIBLE);
						} else {
							helpLayoutSmall.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (ReadingJoyApp.sysService.getBoolean("isShowWebReaderHelpVer", true)) {
						ReadingJoyApp.sysService.putBoolean("isShowWebReaderHelpVer", false);
						if (helpLayout != null) {
							helpLayout.setBackgroundResource(R.drawable.reader_help);
							helpLayout.setVisibility(View.VISIBLE);
						} else {
							helpLayoutSmall.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public boolean isLoading() {
		// Treats a visible wait-picture layout as "still loading"; before onCreate finds that view
		// it reports false.
		return waitPicLayout != null
				&& waitPicLayout.getVisibility() == View.VISIBLE;
	}

	public void onUserActivity(MotionEvent ev) {
		resetAutoSleep();
	}

	// Edits the note for bid in a dialog, prefilled from the store chosen by workDir with the
	// cursor at the end, or showing a hint when there is no text. A null bid shows the plain
	// prompt dialog instead.
	public void showEndorseDialog(final String bid) {
		if (bid == null) {
			showPromptDialog();
		} else {
			final FullWidthDialog d = new FullWidthDialog(this,
					R.layout.customdialog, R.style.CustomDialog);
			LinearLayout layout_bg = (LinearLayout) d.findViewById(R.id.layout_bg);
			TextView title = (TextView) d.findViewById(R.id.tv_title);
			View view = (View) d.findViewById(R.id.menu_line);
			title.setText(R.string.str_reader_endorse);
			layout_bg.setBackgroundColor(getResources().getColor(R.color.theme_bg_pop));
			title.setTextColor(getResources().getColor(
					R.color.theme_text_pop));
			view.setBackgroundColor(getResources().getColor(R.color.theme_bg_pop_division_line));
			TextView content = (TextView) d.findViewById(R.id.tv_message);
			content.setVisibility(View.GONE);
			content.setTextColor(getResources().getColor(R.color.theme_text_pop));
			Button ok = (Button) d.findViewById(R.id.btn_ok);
			Button cancel = (Button) d.findViewById(R.id.btn_cancel);
			ok.setText(R.string.str_common_util_baocun);
			ok.setBackgroundResource(R.drawable.btn_base_background_opposite);
			cancel.setBackgroundResource(R.drawable.btn_base_background);
			final EditText et = (EditText) d.findViewById(R.id.et01);
			String note = null;
			if (workDir == 1) {
				note = LocalBookmarkProvider.getInstance()
						.getNoteText(
								bid);
			} else {
				note = NoteStore.getInstance().getNoteText(
						bid);
			}
			if (note != null && note.length() > 0) {
				et.setText(note);
				et.setSelection(note.length());
			} else {
				et.setHint(R.string.str_reader_inputendor);
			}
			et.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new EndorseSaveClickListener(this, et, d, bid));
			cancel.setOnClickListener(new EndorseCancelClickListener(this, d));
			d.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 21:// 裁剪从相册选择的图片后的回调
			if (Activity.RESULT_OK == resultCode) {
				File file = new File(AppConfig.cropImagePath);
				Bitmap dstBmp = null;
				if (file.exists()) {
					dstBmp = ReaderThemeHelper.createBackgroundBitmap(iydApp,
							AppConfig.cropImagePath,true);
				} else {
					// This return, and the ones in case 22, also skip the super.onActivityResult
					// call at the end.
					return;
				}
				if (dstBmp != null) {
					// The custom background is marked active with backId 9 before the menu
					// fragment, the theme and the reader view are refreshed, so each of them reads
					// the new settings.
					ReadingJoyApp.sysService.putBoolean("isPicBg", true);
					ReadingJoyApp.sysService.putBoolean("isSet", true);
					ReadingJoyApp.sysService.putInt("backId", 9);
					if (CustomBgFragment.instance != null) {
						CustomBgFragment.instance.applyBackground(true);
					}
					ReaderThemeHelper.refreshTheme(this,true);
					if (readerView != null) {
						readerView.refreshBackground();
					}
				}
			}

			break;

		case 22:// 选取图片用媒体库调用
			Uri uri;
			if (Activity.RESULT_OK == resultCode && data != null) {
				uri = data.getData();
				if (uri != null) {
					cropImage(uri);
				} else {
					return;
				}
			} else {
				return;
			}
			break;

		default:
			if (resultCode == Activity.RESULT_OK && data != null) {
				String bid = data.getStringExtra("bookid");
				String cid = data.getStringExtra("chapterid");
				float percent = data.getFloatExtra("percent", 0);
				openChapter(bid, cid, percent); 
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		// buttonBrightness is written on the attributes object that the window returns.
		getWindow().getAttributes().buttonBrightness = 0;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		try {
			// The call uses only FLAG_FULLSCREEN as its mask, and FLAG_FORCE_NOT_FULLSCREEN lies
			// outside that mask, so this branch just clears fullscreen and the status bar stays
			// visible.
			final boolean showStatusBar = ReadingJoyApp.sysService.getBoolean("LayoutStyleStatus",false);
			if (showStatusBar) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setRequestedOrientation(MoreSettingsFragment.getScreenRotate());

			// The large layout is used on Honeycomb or later with a screen wider than 480 pixels
			// and provides helpLayout; otherwise the small layout provides the two small help
			// views. The help fields of the layout not chosen stay null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& ((ReadingJoyApp)getApplication()).getScreenWidth() > 480) {
				setContentView(R.layout.webreader_activity_reader);
				helpLayout = (LinearLayout) findViewById(R.id.help_layout);
				helpLayout.setOnClickListener(new HelpClickListener(this));
			} else {
				setContentView(R.layout.webreader_activity_reader_small);
				helpLayoutSmall = (LinearLayout) findViewById(R.id.help_layout_webreader_small);
				helpLayoutSmallUp = (LinearLayout) findViewById(R.id.help_layout_webreader_small_up);
				helpLayoutSmall
						.setOnClickListener(new HelpSmallClickListener(this));
				helpLayoutSmallUp
						.setOnClickListener(new HelpSmallUpClickListener(this));
			}

			readerBgLayout = (FrameLayout) findViewById(R.id.reader_bg_layout);
			readerView = (ReaderView) findViewById(R.id.reader);

			// workDir must be read before readerView.init, because it picks the directory passed
			// to init.
			workDir = getIntent().getIntExtra("work_dir", 0);
			bookId = getIntent().getStringExtra("bookid");
			addDownloadListener(bookId);
			logDebug("mBookId = "+bookId);

			String path = null;
			if (workDir == 1) {
				path = AppConfig.getAltBookDir();
			} else {
				path = AppConfig.getBookDir();
			}
			// Initialised before the listener and openChapter calls below, which need a ready
			// reader.
			readerView.init(new ReaderPathListener(this), path);
			readerReady = true;

			waitPicLayout = (RelativeLayout) findViewById(R.id.wait_pic);
			coverButton = (ImageButton) findViewById(R.id.cover);

			noteMenu = (RelativeLayout) findViewById(R.id.note_menu);
			entryNoteButton = (Button) findViewById(R.id.entry_note_buttom);

			exitButton = (Button) findViewById(R.id.exit_button);
			previousButton = (Button) findViewById(R.id.previous_button);
			nextButton = (Button) findViewById(R.id.next_button);
			searchButton = (Button) findViewById(R.id.search_button);
			shareButton = (Button) findViewById(R.id.share_button);
			shareButton.setOnClickListener(new ShareClickListener(this));
			searchButton.setOnClickListener(new SearchClickListener(this));
			copyButton = (Button) findViewById(R.id.copy_button);
			copyButton.setOnClickListener(new CopyClickListener(this));
			deleteButton = (Button) findViewById(R.id.del_button);
			deleteButton.setOnClickListener(new DeleteClickListener(this));
			commentButton = (Button) findViewById(R.id.comment_button);
			commentButton.setOnClickListener(new CommentClickListener(this));
			updateToolsButton();

			entryNoteButton.setOnClickListener(new ReaderMenuToggleListener(this));
			exitButton.setOnClickListener(new ExitNoteClickListener(this));
			previousButton.setOnClickListener(new PreviousPageClickListener(this));
			nextButton.setOnClickListener(new NextPageClickListener(this));
			readerView.setReaderListener(new ReaderListener(this));

			final Intent intent = getIntent();
			// bid comes from the same "bookid" extra as the bookId field; the file path comes from
			// the data URI when there is one, otherwise from "open_file".
			openedFilePath = null;
			String bid = null;
			if (intent != null) {
				Uri uri = intent.getData();
				bid = intent.getStringExtra("bookid");
				if (uri != null) {
					openedFilePath = uri.getPath();
				} else {
					openedFilePath = intent.getStringExtra("open_file");
				}
			}

			// The cover is shown only the first time a book is opened: the per-book "HadShowCover"
			// flag is set before the image is loaded. An OutOfMemoryError leaves the cover hidden,
			// and the flag stays set.
			if (bid != null && !ReadingJoyApp.sysService.getBoolean(
					"HadShowCover" + bookId, false)) {
				ReadingJoyApp.sysService.putBoolean("HadShowCover" + bookId,
						true);
				String imgPath = BookReadManager.getLocalPath(this, bookId);
				if (imgPath != null && !imgPath.equals("")) {
					try {
						BitmapDrawable drawable = new BitmapDrawable(imgPath);
						coverButton.setBackgroundDrawable(drawable);
						coverButton.setVisibility(View.VISIBLE);
					} catch (OutOfMemoryError e) {
					}
				}
			}
			coverButton.setOnTouchListener(new ReaderTapTouchListener(this));

			showHelpOverlay();
			registerUpdateReceiver();
			registerBatteryReceiver();
			registerTimeTickReceiver();
			registerFinishReceiver();
			registerDownloadRefreshReceiver();

			applyReaderSettings();

			// State saved by onSaveInstanceState wins over the launch intent, so a recreated
			// activity reopens the last requested position.
			if (savedInstanceState == null) {
				openChapter(intent.getStringExtra("bookid"),
						intent.getStringExtra("chapterid"), intent
								.getFloatExtra("percent", 0f));
			} else {
				openChapter(savedInstanceState.getString("bookid"),
						savedInstanceState.getString("chapterid"),
						savedInstanceState.getFloat("percent"));
			}

			// The static flag is cleared at once, so only the first reader opened after the flag
			// is set posts message 1, delayed 30 seconds on the shared handler.
			if (ReadingJoyApp.checkUpdateOnStart) {
				ReadingJoyApp.checkUpdateOnStart = false;
				if (AppConfig.isAvailable()) {
					final Message message = new Message();
					message.what = 1;
					handler.sendMessageDelayed(message, 30000);
				}
			}
			UserManager.setReaderOpened(true);
		} catch (Throwable e) {
			e.printStackTrace();
			ToastUtil.createFromText(getResources().getString(
					R.string.str_pdf_open_failed),1).show();
			finish();
			System.gc();
		}
		contentLoaded = true;
	}

	@Override
	protected void onDestroy() {
		if (workDir == 1) {
			UserManager.setReaderOpened(false);
			ShelfUtil.notifyShelfChanged(iydApp, true);
		} else {
			UserManager.setReaderOpened(false);
			ShelfUtil.notifyShelfChanged(iydApp, true);
		}

		// These three receivers are created inside onCreate's try block, so they can be null when
		// setup failed early.
		if (updateListReceiver != null) {
			unregisterReceiver(updateListReceiver);
		}
		if (downloadRefreshReceiver != null) {
			unregisterReceiver(downloadRefreshReceiver);
		}
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
		stopAutoSleep();
		// The battery and time receivers always exist as fields but may never have been
		// registered; unregisterReceiver throws IllegalArgumentException in that case, which this
		// catch swallows.
		try {
			unregisterReceiver(batteryReceiver);
			unregisterReceiver(timeTickReceiver);
			BitmapPool.recycleAll();
		} catch (Exception e) {
		}

		// saveProgressAndCheckCloud runs first, so the AUTO position is always saved. If it
		// returns true, the other two checks are skipped by short-circuit evaluation.
		if (saveProgressAndCheckCloud() || isCloudNotesPending()
				|| isCloudBookPending()) {
			CloudManager cloud = CloudManager.getInstance();
			cloud.startSync();
		}

		logDebug("onDestroy mBookId = "+bookId);
		// For a non-empty id, broadcasts the download action with status 11, limited to this
		// package, and then drops the id's download callback.
		if(bookId!=null && !bookId.equals("")){
			final Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.putExtra("bookId", bookId);
			intent.putExtra("status", 11);
			intent.setAction("action.cn.iyd.swsw.book.download");
			sendBroadcast(intent);
			mDownloadHashMap.remove(bookId);
		}

		if (waitPicLayout != null) {
			waitPicLayout.setBackgroundDrawable(null);// 清除整屏图片占用的内存
		}
		try {
			// Points the AudioManager's private mContext field at the application instance through
			// reflection. A missing or inaccessible field is only logged.
			final AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			final Field f = am.getClass().getDeclaredField("mContext");
			f.setAccessible(true);
			f.set(am, ReadingJoyApp.appInstance);
			f.setAccessible(false);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if (readerView != null) {
			NoteStore.getInstance().uploadNoteImages(
					readerView.getBookId());
		}
		// Two seconds later a full collection runs, but only while contentLoaded is false.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
                    if(!contentLoaded ) {
                        System.gc();
                        Runtime.getRuntime().runFinalization();
                        Runtime.getRuntime().gc();   //java回收器进行垃圾回收
                    }

			}
		}, 2000);
		super.onDestroy();
		// Clears the style factory's static context and removes the pending sleep task from the
		// static handler so it cannot run after this activity is gone.
		ReaderStyleFactory.mContext = null;
		if (handler != null) {
			handler.removeCallbacks(autoSleepTask);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key does nothing while the book comment fragment is present; otherwise it
			// toggles the reader menu.
			if (isFragmentExist(BookCommentFragment.class.getName())) {
				return true;
			} else {
				onMenuKey();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys turn pages only when the volume-key setting is 0; onKeyUp consumes the
			// matching release in the same case.
			if (MoreSettingsFragment.getVolumeKey() == 0) {
				readerView.pageUp();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (MoreSettingsFragment.getVolumeKey() == 0) {
				readerView.pageDown();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a back stack, the share and comment fragments get their own back handling; any
			// other fragment is popped. An exception here falls through to super.onKeyDown.
			if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
				try {
					if (isFragmentExist(ShareFragment.class.getName())) {
						((ShareFragment) getFragment(ShareFragment.class.getName())).showSharePopup();
						return true;
					} else if (isFragmentExist(BookCommentFragment.class.getName())) {
						((BookCommentFragment) getFragment(BookCommentFragment.class.getName())).showShareDialog();
						return true;
					} else {
						getSupportFragmentManager().popBackStack();
						return true;
					}
				} catch (Exception e) {
				}
			} else {
				// With no back stack, a hidden note-toolbar entry button means the note menu is
				// open, so back closes it. Otherwise the reader is marked closed and the activity
				// finishes.
				if (!entryNoteButton.isShown()) {
					readerView.hideNoteMenu();
					return true;
				} else {
					UserManager.setReaderOpened(false);
					finish();
				}

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (MoreSettingsFragment.getVolumeKey() == 0) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (MoreSettingsFragment.getVolumeKey() == 0) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent data) {
		if (data != null) {
			workDir = data.getIntExtra("work_dir", 0);
			String path = null;
			if (workDir == 1) {
				path = AppConfig.getAltBookDir();
			} else {
				path = AppConfig.getBookDir();
			}
			System.out.println("workPaht:" + path + " 5555555555555555555555");
			readerView.init(new ReaderPathListener(this), path);
			openChapter(data.getStringExtra("bookid"),
					data.getStringExtra("chapterid"), data.getFloatExtra(
							"percent", 0f), true);

			if (bookId != null) {
				mDownloadHashMap.remove(bookId);
			}
			bookId = data.getStringExtra("bookid");
			addDownloadListener(bookId);

		}
		contentLoaded = true;
		super.onNewIntent(data);
		// A fragment tagged "fragment_simplecommon" left over from the previous content is
		// removed.
		if (isFragmentExist("fragment_simplecommon"))
			removeFragment();
	}

	@Override
	protected void onPause() {
		// The wake lock is released while paused; onResume acquires it again through
		// resetAutoSleep.
		stopAutoSleep();
		super.onPause();
		// Same AUTO mark save as saveProgressAndCheckCloud, with the same store choice and flags,
		// so the position survives a pause without destroy.
		ReaderConfig position = readerView.getCurrentConfig();
		if (position != null) {
			if (workDir == 1) {
				LocalBookmarkProvider.getInstance().saveNote(position,
						ReaderMarkType.AUTO, false);
			} else {
				NoteStore.getInstance().saveNote(
						position, ReaderMarkType.AUTO,true);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// workDir 1 requires the current user's subscription to be a member; otherwise the
		// activity finishes, although the rest of onResume still runs.
		if (workDir == 1) {
			if (!SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember) {
				finish();
			}
		}
		resetAutoSleep();
		if (BrightnessUtil.isSystemLightEnabled()) {
			BrightnessUtil.setSystemBrightness(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved before the first openChapter; onCreate then reads null ids and a
		// percent of 0.
		if (currentPosition != null) {
			outState.putString("bookid", currentPosition.getBookId());
			outState.putString("chapterid", currentPosition.getChapterId());
			outState.putFloat("percent", currentPosition.getPercent());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	}

	public void updateToolsButton() {
		try {
			// Mode 0 gives the day icon and any other value the night icon; an OutOfMemoryError
			// while loading it is only logged.
			if (getDayNightMode() == 0) {
				entryNoteButton
						.setBackgroundResource(R.drawable.webreader_linetools_day);
			} else {
				entryNoteButton
						.setBackgroundResource(R.drawable.webreader_linetools_night);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	public void applyMenuBackground() {
		readerView.setTheme("none",
				ReaderColorUtil.getColor(ReaderMenuFragment.COLOR_NIGHT_BLUE),
				ReaderMenuFragment.COLOR_CHARCOAL);
	}

	/** The text of the selected note, or null when no note is selected. */
	final String getSelectedNoteText() {
		// Uses the same lookup as shareNote but shows no toasts. It also returns null when the
		// cursor is null or has no row.
		String id = readerView != null ? readerView.getSelectedNoteId() : null;
		if (id == null) {
			return null;
		}
		Cursor c = workDir == 1 ? LocalBookmarkProvider.getInstance().getNoteByOperateId(id)
				: NoteStore.getInstance().getNoteByOperateId(id);
		String text = null;
		if (c != null) {
			if (c.moveToFirst()) {
				text = c.getString(c.getColumnIndex("_rich_keyword"));
			}
			c.close();
		}
		return text;
	}

	public void showEndorseForCurrent() {
		// With no selected note, showEndorseDialog receives null and shows the plain prompt
		// dialog.
		showEndorseDialog(readerView.getSelectedNoteId());
	}
}
