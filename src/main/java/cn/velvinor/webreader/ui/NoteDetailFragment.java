/*
 * Shows a book's reading notes in a WebView page and lets the user edit them, show or hide chapter
 * titles, turn them into a picture and share them. onCreate reads the book id, name and edit
 * arguments, and onViewCreated builds the WebViewMgr bridge and loads either the note file being
 * edited or a notes page. Results from the page and from network work come back through the
 * package-visible methods, which share the state in editing, generatingPic, pendingShare and
 * sharePicUrl. Both the picture and the share action first ask the page to save its body, and
 * handleSnapshotResult then branches on pendingShare: it either zips and uploads a snapshot or
 * opens the share screen with the HTML body.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.share.ShareFragment;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.provider.book.NoteDatabase;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reader.ReaderNote;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;
import cn.velvinor.webreader.menu.BrightnessUtil;
import cn.velvinor.webreader.reader.ReaderMarkType;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives clicks from the five menu buttons through onClick, which switches on the view id.
 */
public class NoteDetailFragment extends BaseFragment implements View.OnClickListener {
	
	private WebViewMgr webViewMgr;
	private FrameLayout closeLayout, footerLayout, titleLayout;
	WebView noteWebView;
	private LinearLayout bgLayout, detailMenu;
	private ImageView closeButton, loadingImage;
	private TextView editButton, hideButton, picButton, shareButton, uploadView ,manageView, titleView, bookNameView;
	public boolean busyFlag = false;
	/**
	 * Set by showPicProgress and cleared when a picture finishes or fails; while it is true,
	 * onClick refuses both the picture and the share action.
	 */
	boolean generatingPic = false;
	RelativeLayout loadingLayout;
	FrameLayout menubarLayout;
	private WaitingDialog loadingDialog;
	/**
	 * Taken from the "bookid" argument; it is the key for the note queries, the name of the
	 * snapshot picture folder and, for online books, the prefix of the snapshot file names.
	 */
	String bookId = null;
	String bookName = null;
	/**
	 * createTime and lastModifyTime are filled by queryNotes from the first and last note rows,
	 * and are read back by returnDetailedNotes right after that query.
	 */
	private String createTime;
	private String lastModifyTime;
	
	/**
	 * Read from arguments only when isEditNote is set; otherwise it stays 0.
	 */
	int editNoteId;
	
	/**
	 * Mirrors the persisted preference under chapterVisiblePrefKey, and the hide button label
	 * follows it.
	 */
	private boolean chapterVisible = true;
	private String chapterVisiblePrefKey = "noteShowCapter";
	
	boolean  editing = false;
	/**
	 * True only when the book record exists and its status is not one of the local statuses
	 * checked in isOnlineBook.
	 */
	boolean fromBookCity = false;
	boolean isEditNote = false;
	
	String  editHtmlPath;
	
	/**
	 * While this is null, sharing first asks the page to save its body; once it is set, shareNote
	 * opens the share screen directly.
	 */
	String sharePicUrl;
	
	/**
	 * Set by shareNote; handleSnapshotResult, onPicGenerated, showPicProgress and onPicFailed all
	 * branch on it.
	 */
	private boolean pendingShare = false;	//是否进行分享
	boolean pendingFlag = false;
	
	float lastTextSize;
	
	/**
	 * Captured when the fragment is constructed; setupLayoutListener only logs it and passes its
	 * own screenHeight to the keyboard listener.
	 */
	int height = ReadingJoyApp.appInstance.getResources().getDisplayMetrics().heightPixels;
	
	/**
	 * Must run after findViews, because the button fields are null until then.
	 */
	private void bindListeners(View view){
		view.setOnTouchListener(new ConsumeTouchListener(this));
		editButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * Fills every view field and sets the initial visibility: the detail menu is shown, while the
	 * footer, book name, upload and manage views are hidden.
	 */
	private void findViews(View v){
		bgLayout = (LinearLayout) v.findViewById(R.id.bg_layout);
		
		noteWebView = (WebView) v.findViewById(R.id.noteWebView);
		closeLayout = (FrameLayout) v.findViewById(R.id.close_layout);
		footerLayout = (FrameLayout) v.findViewById(R.id.layout_footer);
		bookNameView = (TextView) v.findViewById(R.id.bookname);
		titleLayout = (FrameLayout) v.findViewById(R.id.title_layout);
		titleView = (TextView) v.findViewById(R.id.title_textview);
		menubarLayout = (FrameLayout) v.findViewById(R.id.note_menubar_layout);
		detailMenu = (LinearLayout) v.findViewById(R.id.note_detail_menu);
		
		titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
		
		editButton = (TextView) v.findViewById(R.id.note_deta_edit);
		hideButton = (TextView) v.findViewById(R.id.note_deta_hide);
		picButton = (TextView) v.findViewById(R.id.note_deta_pic);
		shareButton = (TextView) v.findViewById(R.id.note_deta_share);
		closeButton = (ImageView) v.findViewById(R.id.note_deta_close);
		uploadView = (TextView) v.findViewById(R.id.note_tv_upload);
		manageView = (TextView)v.findViewById(R.id.note_tv_manage);
		
		loadingImage = (ImageView) v.findViewById(R.id.pro_loading);
		loadingLayout = (RelativeLayout) v.findViewById(R.id.note_loading_layout);
		
		// A zero alpha byte makes the WebView transparent so the layout background shows through.
		noteWebView.setBackgroundColor(0x00FFFFFF);
		titleView.setText("阅读笔记");
		menubarLayout.setVisibility(View.VISIBLE);
		detailMenu.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.GONE);
		bookNameView.setVisibility(View.GONE);
		uploadView.setVisibility(View.GONE);
		manageView.setVisibility(View.GONE);
		// Below API 14 the edit button and its divider are hidden; setTextSize branches on the
		// same API level.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			editButton.setVisibility(View.GONE);
			v.findViewById(R.id.note_deta_line).setVisibility(View.GONE);
		}
	}
	
	private void uploadSnapshot(String localHtmlPath, String localPicPath, String localZipPath, 
			Map<String, String> files, String url, Map<String, String> addition){
		// Posts the upload to the UI thread; when the fragment has no activity nothing is uploaded
		// and the snapshot files stay on disk.
		if(activity != null)
			activity.runOnUiThread(new UploadNoteTask(this, files, url, addition, localZipPath,
					localHtmlPath, localPicPath));
	}
	
	private void initWebView(){
		// Must precede connect, which loads pages through webViewMgr.
		webViewMgr = new WebViewMgr(noteWebView, new WebViewJsListener(this));
	}
	
	/**
	 * 加载笔记页面：编辑已有笔记时加载其html文件，否则优先加载已存在的笔记页面，没有时加载内置页面
	 */
	private void connect(){
		// The dialog is created but not shown here; showPicProgress later replaces it with one it
		// shows.
		loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");
		String url = AppConfig.notesUrl;
		if(isEditNote)
			webViewMgr.loadUrl("file:///" + editHtmlPath);
		else{
			
			// When the configured notes URL contains the app's package identifier, the bundled
			// asset page is used; otherwise the configured URL is loaded only if notes.html exists
			// in the notes directory, with the asset as fallback.
			if(url.contains("com.iyd.reader.ReadingJoySWSW.junbo")){
				webViewMgr.loadUrl("file:///android_asset/webreader/note/notes.html");
			}else{
				File file = new File(AppConfig.notesDir+"notes.html");
				if(file.exists())
					webViewMgr.loadUrl(url);
				else
					webViewMgr.loadUrl("file:///android_asset/webreader/note/notes.html");
			}

		}
		
		//显示加载进度
		loadingLayout.setVisibility(View.VISIBLE);
		// The spinning animation stays visible until showWebView hides loadingLayout.
		Animation loadingAnim = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
		LinearInterpolator linear = new LinearInterpolator();
		loadingAnim.setInterpolator(linear);
		loadingImage.setAnimation(loadingAnim);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE makes the window shrink when the keyboard opens, and the global layout
		// listener from setupLayoutListener relies on that resize; onDestroy switches back to
		// ADJUST_NOTHING.
		getHostActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Bundle b = getArguments();
		if(b != null){
			bookId = b.getString("bookid");
			bookName = b.getString("bookName");
			
			//判断是否是编辑已有的笔记
			isEditNote = b.getBoolean("isEidtNote", false);
			
			// 判断是否是本地书
			fromBookCity = isOnlineBook();
			
			// editId and editHtmlPath are read only for an existing note; otherwise editHtmlPath
			// stays null, and connect never uses it in that case.
			if(isEditNote){
				editNoteId = b.getInt("editId");
				editHtmlPath = b.getString("editHtmlPath");
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.webreader_activity_note, container, false);
		findViews(view);
		// Gives the close area a pressed or focused look through the state list built below.
		StateListDrawable sl = createButtonBackground();
		closeLayout.setBackgroundDrawable(sl);
		//设置亮度
		if(BrightnessUtil.isCustomLightEnabled()){
			BrightnessUtil.setBrightness(BrightnessUtil.getLightValue(), activity);
		}
		
		titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
		noteWebView.setVisibility(View.VISIBLE);
		
		bindListeners(view);

		// Needs bgLayout, so it comes after findViews.
		setupLayoutListener();
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		
		// Refreshes the note list fragment, if present, so edits made here show up when the user
		// returns.
		Fragment fragment = activity.getFragment("fragment_note_list");
		if(fragment != null && fragment instanceof NoteFragment)
			((NoteFragment) fragment).refreshData();
		getHostActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Hides the keyboard only when some view holds focus, because the window token comes from
		// that view.
		if (activity.getCurrentFocus() != null)
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
			hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
		super.onDestroy();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The page is loaded only once the view exists, since connect touches loadingLayout and
		// loadingImage.
		initWebView();
		// 开始加载页面
		connect();
	}
	
	/**
	 * handleSnapshotResult sends the raw codes 0 and 1, which match FAILURE and START.
	 */
	private final int FAILURE = 0;
	private final int START = 1;
	private final int SUCCESS = 2;
	private final int FINISH = 3;
	
	Handler handler = new ScrollHandler(this);

	/**
	 * Replies to the page with all of the book's notes grouped by chapter, as {bookname,
	 * create_time, last_modify_time, detailed_notes:[{chapter_name, notes:[{content, annotation,
	 * create_time, operateid}]}]}, encoded by FileUtils.encode(…, 2) and sent as a quoted string.
	 * With no notes the encoded value is just an empty object. Any exception still answers the
	 * handle id, with an empty string.
	 */
	final void returnDetailedNotes(String m_hdl_id){
		Log.e("jdoe","非会员笔记  getDetailedNotes  被调用~~~~~~~~");
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// queryNotes also sets createTime and lastModifyTime, so it has to run before those
			// two puts.
			List<ReaderNote> detailedlist = queryNotes();
			if(detailedlist!=null && detailedlist.size()!=0){
				json.put("bookname", detailedlist.get(0).getBookName());
				json.put("create_time", createTime);
				json.put("last_modify_time", lastModifyTime);
				List<String> chapterIds = new ArrayList<String>();
				// Collects the distinct chapter keys in the order they first appear. The key is
				// appended only when the scan reaches the last index without a break. For example,
				// with [A,B], C gives lastMismatch=1 (size-1) and is added, while B breaks at i=1
				// with lastMismatch=0 and is skipped.
				for (ReaderNote note : detailedlist) {
					if (chapterIds.size() == 0) {
						chapterIds.add(note.getChapterId());
					} else {
						int lastMismatch = -1;
						for (int i = 0; i < chapterIds.size(); i++) {
							if (chapterIds.get(i).equals(note.getChapterId())) {
								break;
							} else {
								lastMismatch = i;
							}
						}
						if (lastMismatch == chapterIds.size() - 1)
							chapterIds.add(note.getChapterId());
					}

				}
				for (int i = 0; i < chapterIds.size(); i++) {
					// Passes each collected chapter key to the per-chapter query, so chapters keep
					// the order in which they first appear.
					List<ReaderNote> chapterNotes = queryChapterNotes(chapterIds.get(i));
					JSONArray notesJson = new JSONArray();
					for (int j = 0; j < chapterNotes.size(); j++) {
						JSONObject noteJson = new JSONObject();
						noteJson.put("content", chapterNotes.get(j).getSummary());
						noteJson.put("annotation", chapterNotes.get(j).note);
						noteJson.put("create_time", chapterNotes.get(j).localCreateTime);
						noteJson.put("operateid", chapterNotes.get(j).operateId);
						notesJson.put(noteJson);
					}
					JSONObject chapterJson = new JSONObject();
					chapterJson.put("notes", notesJson);
					// If a chapter query yields no rows, get(0) throws and the catch sends an
					// empty reply instead.
					chapterJson.put("chapter_name",chapterNotes.get(0).getChapterName());
					jsonArray.put(chapterJson);
				}
				json.put("detailed_notes", jsonArray);
			}
			// false makes callReturn wrap the encoded text in single quotes.
			callReturn(m_hdl_id, FileUtils.encode(json.toString(), 2),false);
		} catch (Exception e) {
			Log.e("jdoe","非会员笔记  getDetailedNotes  JSON Exception");
		    e.printStackTrace();
		    callReturn(m_hdl_id, "", false);
		}
	}

	/**
	 * Turns the book's notes for one chapter key into ReaderNote objects. The do-while reads the
	 * current row before moving, so it relies on the cursor already sitting on its first row. On
	 * an exception it returns whatever was collected so far.
	 */
	private List<ReaderNote> queryChapterNotes(String chapterName){
		List<ReaderNote> noteslist = new ArrayList<ReaderNote>();
		Cursor cursor = null;
		try {
			cursor = NoteStore.getInstance().getChapterNotes(String.valueOf(bookId), chapterName);
			if (cursor != null) {
				do {
					ReaderNote note = NoteStore.getInstance().cursorToNote(cursor, ReaderMarkType.NOTE);
					noteslist.add(note);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return noteslist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return noteslist;
	}
	
	private List<ReaderNote> queryNotes(){
		List<ReaderNote> noteslist = new ArrayList<ReaderNote>();
		Cursor cursor = null;
		try {
			// String.valueOf turns a null bookId into the text "null" rather than throwing.
			cursor = NoteStore.getInstance().getNotesByBook(String.valueOf(bookId));
			if (cursor != null) {
				// The first and last rows give the earliest and latest localcreatetime, so both
				// values depend on the row order that getNotesByBook returns.
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex("localcreatetime");
					createTime = cursor.getString(index);
				}
				if (cursor.moveToLast()) {
					int index = cursor.getColumnIndex("localcreatetime");
					lastModifyTime = cursor.getString(index);
				}
				// Rewinds after moveToLast so the loop below starts at the first row.
				cursor.moveToFirst();
				do {
					ReaderNote note = NoteStore.getInstance().cursorToNote(cursor, ReaderMarkType.NOTE);
					noteslist.add(note);
				} while (cursor.moveToNext());
				cursor.close();
			}
			return noteslist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return noteslist;
	}
	
	/**
	 * A StateListDrawable uses the first added state that matches, so pressed is checked before
	 * focused, disabled and selected, and the empty set added last is the default drawable.
	 */
	private StateListDrawable createButtonBackground(){
		StateListDrawable sl = new StateListDrawable();
		Drawable dr = getHostActivity().getResources().getDrawable(R.drawable.bottom_bg);
		Drawable pressed = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
		Drawable focused = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
		
        sl.addState(new int[] { android.R.attr.state_pressed }, pressed);
        sl.addState(new int[] { android.R.attr.state_focused }, focused);
        // The negated attribute matches views that are disabled.
        sl.addState(new int[] { -android.R.attr.state_enabled }, focused);
        sl.addState(new int[] { android.R.attr.state_selected }, focused);
        sl.addState(new int[] {}, dr);
		return sl;
	}
	
	/**
	 * Handles the page's saved body from the "data" field. When no share is pending, it copies the
	 * referenced images, writes the HTML, zips both and uploads the zip. When a share is pending,
	 * it hands the decoded HTML to the share screen. An empty body sends FAILURE (0) to the
	 * handler.
	 */
	final void handleSnapshotResult(JSONObject json) throws IOException{
		String content = json.optString("data");
		if (TextUtils.isEmpty(content)) {
			handler.sendEmptyMessage(0);
		} else {
			content = FileUtils.decode(content);
		  if(!pendingShare){
			handler.sendEmptyMessage(1);
			// 保存快照到本地并且压缩 
			String date = "";
			// For an online book the name is bookId plus the current millis: bookId "123" at
			// millis 5000 gives "1235000", so the files become "1235000.html" and "1235000.zip" in
			// snapshotDir.
			if(fromBookCity)
				date = new StringBuilder().append(bookId).append(System.currentTimeMillis()).toString();
			else
				date = new StringBuilder().append(System.currentTimeMillis()).toString();
			
			String localHtmlPath = new StringBuilder().append(AppConfig.snapshotDir)
					.append(date).append(".html").toString();
			String localPicPath = new StringBuilder().append(AppConfig.snapshotDir)
					.append(bookId).toString();
			String zipPath = new StringBuilder().append(AppConfig.snapshotDir).append(date)
					.append(".zip").toString();

			boolean hasPic = false;//html页面中是否有图片

			boolean result = false;

			// 拷贝图片
			File picFlie = new File(localPicPath);
			// Matches a src attribute with an optional opening quote, up to the next quote, '>' or
			// whitespace.
			String regGoal = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
			Pattern p = Pattern.compile(regGoal);
			Matcher m = p.matcher(content);
			if (!picFlie.exists()) {
				picFlie.mkdirs();
			}

			while (m.find()) {

				String goal = m.group();
				// Strips the leading five characters and the final one: the match src="img/a.png"
				// (length 15) becomes substring(5, 14) = img/a.png.
				goal = goal.substring(5, goal.length() - 1);

				File src = new File(AppConfig.notesDir + goal);
				String dest = AppConfig.snapshotDir + goal;
				// Skips any reference whose canonical path leaves notesDir or snapshotDir, for
				// example one containing "../".
				if (!isWithin(AppConfig.notesDir, src)
						|| !isWithin(AppConfig.snapshotDir, new File(dest)))
					continue;
				if (src.exists()) {
					FileInputStream fis = new FileInputStream(src);
					result = FileUtils.saveStreamToFile(fis,
							dest, false);
					// hasPic becomes true if at least one image copy succeeds, even when others
					// fail.
					if (result)
						hasPic = true;
				}
			}

			result = FileUtils.saveStringToFile(content, localHtmlPath, false);

			if (result) {
				// 将图片和html文件进行压缩

				ArrayList<File> flist = new ArrayList<File>();
				// The picture folder goes into the zip only when some image was copied.
				if (hasPic)
					flist.add(new File(localPicPath));
				flist.add(new File(localHtmlPath));
				File zipFlie = new File(zipPath);
				FileUtils.zipFiles(flist, zipFlie);

				// A missing zip ends the attempt through onPicFailed, with no upload.
				if (!zipFlie.exists()) {
					onPicFailed();
					return;
				}

				Map<String, String> files = new HashMap<String, String>();
				files.put("data", zipPath);

				// Copies the user map so the book fields can be added; is_local is the inverse of
				// fromBookCity.
				Map<String, String> addition = new HashMap<String, String>(
						ApiHelper.buildUserMap(""));

				addition.put("book_id", bookId);
				addition.put("book_name", bookName);
				addition.put("is_local", String.valueOf(!fromBookCity));

				uploadSnapshot(localHtmlPath, localPicPath, zipPath, files,
						"http://api.reader.example/mobile/reader/bs/note/snapshot/pic",
						addition);
			} else {
				// 保存文件失败
				handler.sendEmptyMessage(0);
			}
		  }else{
			  // Clears the flag before handing off, so the next save takes the upload path again.
			  pendingShare = false;
			  Bundle bundle = new Bundle();
			  	bundle.putString("msg", "#阅读笔记#摘自#" + bookName + "#@示例阅读");
				bundle.putString("id", bookId);
				bundle.putString("bookName", bookName);
				bundle.putString("body", content);
				bundle.putBoolean("isbookcity", fromBookCity);
				// The subject is chosen the same way in openShareFragment: book_note_snapshot when
				// editing an existing note, otherwise book_note.
				if(isEditNote)
					bundle.putString("subject", "book_note_snapshot");
				else
					bundle.putString("subject", "book_note");
				activity.runOnUiThread(new ShowFragmentTask(this, bundle));
		  }
		}
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling from
	 * passing as inside: with base /a/notes the prefix is "/a/notes/", so /a/notes2/x fails.
	 */
	private static boolean isWithin(String base, File file) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Stamps the note row with the edit time and isUpload "2", then records a sync action. A note
	 * with no serverId gets doAction "add" in the sync table, using the same values, while one
	 * that has a serverId is marked "update". With no sync row, only the main table changes. It
	 * returns the number of rows updated in the main table.
	 */
	final int markNoteUpdated(String detailId, long updateTime) {
		ContentValues cv = new ContentValues();
		cv.put("eidtDate", Long.valueOf(updateTime));
		cv.put("isUpload", "2");
		int updatedRows = NoteDatabase.getInstance().update(cv, " _id = ?",
				new String[] { detailId });
		EditNote editNote = NoteSyncDb.queryNoteById(detailId);
		if (editNote != null && TextUtils.isEmpty(editNote.serverId)) {
			cv.put("doAction", "add");
			NoteDatabase.getInstance().updateSync(cv, " _id = ?",
					new String[] { detailId });
		} else if (editNote != null && !TextUtils.isEmpty(editNote.serverId)) {
			NoteSyncDb.markAction(editNote, "update");
		}
		return updatedRows;
	}
	
	/**
	 * On the share path it dismisses the dialog that showPicProgress opened and goes straight to
	 * the share screen; otherwise it downloads the picture at the given URL.
	 */
	final void onPicGenerated(String result){
		if(pendingShare){
			loadingDialog.dismiss();
			generatingPic = false;
			pendingShare = false;
			openShareFragment();
		} else {
			requestPicture(result);
		}
	}
	
	private void requestPicture(final String result) {
	  if (result != null) {
			AsyncHttpClient fh = new AsyncHttpClient();
			// Routes the download through the JVM proxy settings when a proxy host is set.
			if (System.getProperty("http.proxyHost") != null) // the JVM's proxy (the stand-in server here)
				fh.setProxy(System.getProperty("http.proxyHost"), Integer.parseInt(System.getProperty("http.proxyPort")));
			fh.get(result,	
					new SaveImageHandler(this));

		} else {
			// A null URL ends generation here, so the buttons work again.
			generatingPic = false;
			ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Without a picture URL it marks a pending share and asks the page to save its body, and
	 * handleSnapshotResult then completes the share.
	 */
	private void shareNote(){
		if(sharePicUrl == null){
			pendingShare = true;
			requestBodySave();
		}else{
			openShareFragment();
		}
	}
	
	private void openShareFragment(){
		if(getHostActivity() != null){
			// Stores the URL in shared settings before opening the share screen, and does nothing
			// if the fragment has no host activity.
			ReadingJoyApp.sysService.putString("sharePicUrl", sharePicUrl);
			pendingShare = false;
			Bundle b = new Bundle();
			b.putString("msg", "#阅读笔记#摘自#" + bookName + "#@示例阅读");
			b.putString("id", bookId);
			b.putString("bookName", bookName);
			b.putString("icon", sharePicUrl);
			b.putString("spreadUrl", sharePicUrl);
			b.putBoolean("isbookcity", fromBookCity);
			if(isEditNote)
				b.putString("subject", "book_note_snapshot");
			else
				b.putString("subject", "book_note");
			activity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(),
					true, b);
		}
	}
	
	/**
	 * A missing book record, or any of the three local status values, yields false, meaning a
	 * local book.
	 */
	private boolean isOnlineBook(){
		boolean ret = false;
		BookDataHelper bookDataHelper = new BookDataHelper();
		BookEntry book = bookDataHelper.getBookByIdAndUser(activity, bookId,
				UserManager.getUSER());
		if (book != null) {
			String status = book.bookStatus;
			if (!("本机".equals(status)
					|| "import".equals(status) || "wifibook"
						.equals(status)))
				ret = true;
		}
		return ret;
	}
	
	private void requestBodySave() {
		// The page's reply comes back asynchronously, so any pendingShare change must be made
		// before this call, as shareNote does.
		noteWebView.loadUrl("javascript:saveBodyFile()");
	}
	
	private void enterEdit(){
		// Focus moves to the WebView first, so typing after the page enters edit mode lands there.
		noteWebView.requestFocus();
		noteWebView.loadUrl("javascript:edit('true')");
		ToastUtil.createFromText("点击，开始编辑", Toast.LENGTH_SHORT).show();
		editButton.setText("保存");
		editing = true;
	}
	
	final void exitEdit(){
		// Edit mode is turned off before the page is told to save its HTML file.
		noteWebView.loadUrl("javascript:edit('false')");
		noteWebView.loadUrl("javascript:saveHtmlFile()");
		editButton.setText("编辑");
		editing = false;
	}
	
	final void restoreChapterState(){
		// Defaults to visible; show and hide also rewrite the preference, so the stored value is
		// unchanged.
		chapterVisible = ReadingJoyApp.sysService.getBoolean(chapterVisiblePrefKey, true);
		if(chapterVisible){
			showChapterNames();
		}else{
			hideChapterNames();
		}
	}
	
	private void setupLayoutListener(){
		// The display height is handed to SoftKeyboardListener, which runs on each global layout
		// of bgLayout, including the resize that ADJUST_RESIZE causes when the keyboard opens.
		int screenHeight = getHostActivity().getWindowManager().getDefaultDisplay().getHeight();
		showLog("screen height---" + height);
		final View root = bgLayout;
		ViewTreeObserver vto = root. getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new SoftKeyboardListener(this, root, screenHeight));
	}
	
	final void showPicProgress() {
		if(!pendingShare){
			ToastUtil.createFromText("图片生成中，完成后将自动保存到相册", Toast.LENGTH_SHORT).show();
		}else{
			// On the share path it shows a fresh blocking dialog, which onPicGenerated or
			// onPicFailed dismisses.
			loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");
			loadingDialog.show();
		}
		generatingPic = true;
	}

	final void onPicFailed() {
		// Clears the busy flag on both paths, so the picture and share buttons work again.
		generatingPic = false;
		if(pendingShare){
			loadingDialog.dismiss();
			ToastUtil.createFromText("分享失败", Toast.LENGTH_SHORT).show();
			pendingShare = false;
		}else{
			ToastUtil.createFromText("生成图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 隐藏webview
	 */
	final void hideWebView() {
		noteWebView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示webview，隐藏加载动画
	 */
	final void showWebView() {
		noteWebView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	public void showLog(String string){
		Log.i("asmith", string);
	}
	
	/**
	 * Each path is deleted only if it exists. The folder loop removes direct children only, and
	 * File.delete does not remove non-empty directories, so nested content stays.
	 */
	final void deleteFiles(String zipPath, String htmlPath, String folderPath){
		File file1 = new File(zipPath);
		if(file1.exists())
			file1.delete();
		File file2 = new File(htmlPath);
		if(file2.exists())
			file2.delete();
		File folder = new File(folderPath);
		if(folder.exists()){
			File[] subFiles = folder.listFiles();
			if(subFiles != null){
				for(File file : subFiles){
					file.delete();
				}
				folder.delete();
			}else{
				folder.delete();
			}
			
		}
	}
	

	/**
	 * hideChapterNames and showChapterNames each update the button label, call the page and
	 * persist the choice.
	 */
	public void hideChapterNames(){
		hideButton.setText("显示章节名");
		noteWebView.loadUrl("javascript:showChapter('hide')");
		chapterVisible = false;
		ReadingJoyApp.sysService.putBoolean(chapterVisiblePrefKey, false);
	}
	
	public void showChapterNames(){
		hideButton.setText("隐藏章节名");
		noteWebView.loadUrl("javascript:showChapter('show')");
		chapterVisible = true;
		ReadingJoyApp.sysService.putBoolean(chapterVisiblePrefKey, true);
	}
	
	@SuppressLint("NewApi")
	public void setTextSize(float textsize){
		// Below API 14 the size is bucketed into the fixed TextSize steps: 12 is above 11.25 and
		// at most 14.5, so it maps to NORMAL.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			 if(textsize <= 8){
		        	this.noteWebView.getSettings().setTextSize(TextSize.SMALLEST);
		        }else if(8 < textsize && textsize <= 11.25){
		        	this.noteWebView.getSettings().setTextSize(TextSize.SMALLER);
		        }else if(11.25 < textsize && textsize <= 14.5){
		        	this.noteWebView.getSettings().setTextSize(TextSize.NORMAL);
		        }else if(14.5 < textsize && textsize <= 18.75){
		        	this.noteWebView.getSettings().setTextSize(TextSize.LARGER);
		        }else {
		        	this.noteWebView.getSettings().setTextSize(TextSize.LARGEST);
		        }
		}else{
			// Newer devices use a zoom percent relative to the default fixed font size: with a
			// default of 13, textsize 16 gives 123.07, truncated to 123.
			float size = noteWebView.getSettings().getDefaultFixedFontSize();
			float current = (textsize/size)*100;
			noteWebView.getSettings().setTextZoom((int)current);
		}
			
	}
	
	/**
	 * Null id and null value are replaced by empty strings, and ifs.bridge.ready() is called
	 * before each reply. When nonStringValue is true the value is inserted as raw JavaScript;
	 * otherwise it is quoted, so id "h1" and value "abc" give
	 * javascript:ifs.bridge.callreturn('h1','abc').
	 */
	protected void callReturn(String m_hdl_id, String value,
			boolean nonStringValue) {

		if (m_hdl_id == null)
			m_hdl_id = "";
		Log.e("jdoe","非会员笔记  callReturn  m_hdl_id :" + m_hdl_id+" , value = "+value);
		if (value == null)
			value = new String("");
		noteWebView.loadUrl("javascript:ifs.bridge.ready()");
		if (nonStringValue)
			noteWebView.loadUrl("javascript:ifs.bridge.callreturn('" + m_hdl_id
					+ "'," + value + ")");
		else
			noteWebView.loadUrl("javascript:ifs.bridge.callreturn('" + m_hdl_id
					+ "','" + value + "')");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_deta_edit:
			if(editing){
				exitEdit();
			}else{
				enterEdit();
			}
			
			break;
		case R.id.note_deta_hide:
			if(chapterVisible){
				hideChapterNames();
			}else{
				showChapterNames();
			}
			break;
		case R.id.note_deta_pic:
			// The picture and share cases both require a network, no picture in progress, and edit
			// mode ended (which saves the HTML) before they start.
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromResource(R.string.str_neterror_nonet,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (generatingPic) {
				ToastUtil.createFromText("正在生成图片，请耐心等待",
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (editing)
				exitEdit();

			// pendingShare is false on this path, so the saved body takes the snapshot-upload
			// branch of handleSnapshotResult.
			NotePicHelper.prepare(activity, bookId, bookName, !fromBookCity);
			requestBodySave();

			break;
		case R.id.note_deta_share:
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromResource(R.string.str_neterror_nonet,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (generatingPic) {
				ToastUtil.createFromText("正在生成图片，请耐心等待",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (editing)
				exitEdit();
			
			shareNote();
			break;
		case R.id.note_deta_close:
			if (activity.getCurrentFocus() != null)
			((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
			hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
			// While editing, closing first shows the save popup instead of closing the page.
			if (editing) {
				new SaveNotePopup(this).show();
			} else {
				closePage();
			}
			break;
		default:
			break;
		}
	}

	
}
