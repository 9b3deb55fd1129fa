/*
 * Shows a book's reading notes as one list, built by merging note bookmarks from NoteStore with
 * editable notes from NoteSyncDb; when that list is empty it switches to a WebView page instead.
 * The boolean array checkedStates runs parallel to noteItems by index, and the manage-mode actions
 * (select all, delete, export) all read it. onCreate builds the helpers, onCreateView inflates and
 * wires the views, and onViewCreated creates the WebViewMgr. onResume then rebuilds the list, so
 * the empty page can load through that WebViewMgr. Upload runs on its own thread, and results
 * reach the fragment as messages to handler.
 */
package cn.velvinor.webreader.ui;

import android.widget.Toast;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.catalog.ExportNoteFragment;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.webreader.reader.ReaderConfig;
import cn.velvinor.webreader.reader.ReaderMarkType;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔记页面
 *
 */
public class NoteFragment extends BaseFragment implements View.OnClickListener{
	
	String pendingText="";
	
	boolean showNotes = true;
	List<NoteItem> noteItems = null;//从数据库中读取的笔记信息列表
	/**
	 * Selection flags, one per entry of noteItems at the same index; initCheckedStates allocates a
	 * fresh all-false array each time buildNoteItems produces a non-empty list.
	 */
	boolean[] checkedStates = null;
	boolean isManageMode = false;	//true为管理模式
	/**
	 * Remembered across rebuilds: each rebuild resets checkedStates to all false, so onResume
	 * calls selectAll again to restore a full selection.
	 */
	boolean isAllSelected = false;
	private WebViewMgr  webViewManager;
	private TextView titleText;
	private NoteListAdapter noteAdapter;
	/**
	 * Created only in showEmptyPage; showLoading and hideLoading use it without a null check, so
	 * the empty page must have been shown first.
	 */
	WaitingDialog loadingDialog = null;
	NoteSyncManager noteDataHelper;
	private FrameLayout titleLayout;
	private LinearLayout cloudSyncTip;
	private FrameLayout footerLayout;
	private FrameLayout menubarLayout;
	WebView noteWebView;
	private ListView noteListView;
	private FrameLayout closeLayout;
	private TextView manageText;
	private TextView uploadText;
	private LinearLayout manageMenu;
	private TextView exportText;
	TextView selectAllText;
	private TextView deleteText;
	private TextView cancelText;
	LinearLayout detailMenu;
	private TextView bookNameText;
	private String bookId;
	private ApiRequest syncManager = null;
	private Bundle arguments = null;
	/**
	 * Receives messages from ApiRequest and from the upload path, which sends 112 when starting
	 * the upload thread throws.
	 */
	Handler handler = new NoteMessageHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	/**
	 * Runs in onCreate, before any view exists, and gives the helpers the application instance
	 * rather than the fragment's activity.
	 */
	private void initData() {
		bookId = NoteSyncDb.getSyncVersion();	
		noteDataHelper = new NoteSyncManager(ReadingJoyApp.appInstance);
		syncManager = new ApiRequest(ReadingJoyApp.appInstance, handler);
	}

	public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.webreader_activity_note, container,false);
		initViews(view);
		bindListeners(view);
		return view;
	}

	public void onResume(){
		super.onResume();
		// Rebuilds the list and adapter on every resume, so changes made while another screen was
		// in front show up here.
		connect();
		if (isAllSelected){
			selectAll();
		}
	}
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// WebViewMgr needs noteWebView, so it can only be created after onCreateView has run
		// initViews.
		initWebViewManager();
	}
	private void initWebViewManager() {
		webViewManager = new WebViewMgr(noteWebView, new NoteWebViewListener(this));
	}

	/**
	 * Starts in list mode: the title bar and close button are visible, while the book name, footer
	 * and both menus stay hidden until manage mode or the empty page needs them.
	 */
	private void initViews(View view){
		noteListView =  (ListView) view.findViewById(R.id.note_lv_showitem);
		closeLayout = (FrameLayout)view.findViewById(R.id.close_layout);
		footerLayout = (FrameLayout)view.findViewById(R.id.layout_footer);
		bookNameText = (TextView)view.findViewById(R.id.bookname);
		titleLayout = (FrameLayout)view.findViewById(R.id.title_layout);
		titleText = (TextView)view.findViewById(R.id.title_textview);
		cloudSyncTip = (LinearLayout)view.findViewById(R.id.mark_cloud_synchronization_tip);
		noteWebView = (WebView)view.findViewById(R.id.noteWebView);
	
		titleLayout.setBackgroundResource(R.drawable.title_layout_bg);
		titleText.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
		StateListDrawable drawable = createButtonBackground();
		closeLayout.setBackgroundDrawable(drawable);
		bookNameText.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
		closeLayout.setVisibility(View.VISIBLE);
		menubarLayout=(FrameLayout)view.findViewById(R.id.note_menubar_layout);
		manageText = (TextView) view.findViewById(R.id.note_tv_manage);
		uploadText = (TextView) view.findViewById(R.id.note_tv_upload);
		
		manageMenu = (LinearLayout) view.findViewById(R.id.ll_note_manage_menu);
		exportText = (TextView) view.findViewById(R.id.note_tv_manage_export);
		selectAllText = (TextView) view.findViewById(R.id.note_tv_manage_select_all);
		cancelText = (TextView) view.findViewById(R.id.note_tv_manage_cancle);
		deleteText = (TextView) view.findViewById(R.id.note_tv_manage_delete);
		
		detailMenu = (LinearLayout) view.findViewById(R.id.note_detail_menu);
		manageMenu.setVisibility(View.GONE);
		detailMenu.setVisibility(View.GONE);
		manageText.setVisibility(View.VISIBLE);
		detailMenu.setVisibility(View.GONE);
		
	}
	/**
	 * Manage, upload, cancel, delete, export and select-all all go to this fragment's onClick; the
	 * close button, list rows and root view get their own listener classes.
	 */
	private void bindListeners(View view) {
		view.setOnTouchListener(new BlockingTouchListener(this));
		closeLayout.setOnClickListener(new NoteClickListener(this));
		noteListView.setOnItemClickListener(new NoteItemClickListener(this));
		manageText.setOnClickListener(this);
		uploadText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		deleteText.setOnClickListener(this);
		exportText.setOnClickListener(this);
		selectAllText.setOnClickListener(this);
	}
	private void connect() {
		// Replaces noteItems, and with it checkedStates, before deciding which page to show.
		noteItems = buildNoteItems();
		//item数量为0时显示本地提示界面
		if(noteItems!=null&&noteItems.size()>0){
			cloudSyncTip.setVisibility(View.GONE);
			bookNameText.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			noteWebView.setVisibility(View.GONE);
			noteListView.setVisibility(View.VISIBLE);
			// A new adapter is set on each call, so the list never keeps rows from the previous
			// noteItems.
			noteAdapter = new NoteListAdapter(this, getHostActivity());
			noteListView.setAdapter(noteAdapter);
		}else{
			//如果没有笔记就显示本地的提示界面
			 showEmptyPage();
		}
	}
		
	final Bundle getBundle() {
		return arguments;
	}
	
	final void setBundle(Bundle bundle) {
		this.arguments = bundle;
	}

	/**
	 * StateListDrawable picks the first state set that matches, in the order added, so pressed
	 * wins over focused and the empty set at the end is the default; the negated enabled attribute
	 * matches a disabled view.
	 */
	private StateListDrawable createButtonBackground() {
		StateListDrawable drawable = new StateListDrawable();
		Drawable unSelectedPressed = getHostActivity().getResources().getDrawable(R.drawable.bottom_bg);
		Drawable selectedPressed = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
		Drawable selectedUnpressed = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);

		drawable.addState(new int[] { android.R.attr.state_pressed }, selectedPressed);
        drawable.addState(new int[] { android.R.attr.state_focused }, selectedUnpressed);
        drawable.addState(new int[] { -android.R.attr.state_enabled }, selectedUnpressed);
        drawable.addState(new int[] { android.R.attr.state_selected }, selectedUnpressed);
        drawable.addState(new int[] { }, unSelectedPressed);
        
		return drawable;
	}
	
	/**
	 * Switches to page mode: the WebView replaces the list, and the footer with the book-name
	 * caption replaces the title bar.
	 */
	private void showEmptyPage()
	{
		menubarLayout.setVisibility(View.VISIBLE);
		noteWebView.setVisibility(View.VISIBLE);
		noteListView.setVisibility(View.GONE);
		loadingDialog = WaitingDialog.createSimple(activity, "载入中，请稍候...");
				
		cloudSyncTip.setVisibility(View.GONE);
		bookNameText.setVisibility(View.VISIBLE);
		bookNameText.setText("阅读笔记");
		footerLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.GONE);
		closeLayout.setVisibility(View.VISIBLE);
		manageMenu.setVisibility(View.GONE);
		detailMenu.setVisibility(View.GONE);
		
		// The notes directory is loaded only if its path lacks the package name and exists on
		// disk; in every other case the bundled help.html is shown.
		String filePath = AppConfig.notesDir;
		if(!filePath.contains("com.iyd.reader.ReadingJoySWSW.junbo"))
		{	
			File file = new File(filePath);
			if (file.exists()){
				webViewManager.loadUrl(filePath);
			}else{
				webViewManager.loadUrl("file:///android_asset/webreader/note/help.html");
			}
		}else{
			webViewManager.loadUrl("file:///android_asset/webreader/note/help.html");
		}

	}
	/*
	 * 查询所有笔记书签
	 */
	private List<ReaderConfig> queryNoteBookmarks() {
		List<ReaderConfig> bmItems = new ArrayList<ReaderConfig>();
		Cursor c = null;
		List<String> hasNotes = new ArrayList<String>();
		try {
			c =NoteStore.getInstance().getAllNotes();
			showLog("----getallbookmark----c size--" + c.getCount());
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ReaderConfig note = NoteStore.getInstance().cursorToNote(c,ReaderMarkType.NOTE);
						if ((note != null) && !hasNotes.contains(note.getBookId())) {
							hasNotes.add(note.getBookId());
							bmItems.add(note);
						}
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bmItems;
	}
	final void showLoading() {
		// The WebView is hidden while the dialog is up so the half-loaded page does not show
		// behind it.
		noteWebView.setVisibility(View.INVISIBLE);
		loadingDialog.show();
	}
	
	final void hideLoading() {
		noteWebView.setVisibility(View.VISIBLE);
		loadingDialog.dismiss();
	}
	public void showLog(String info){
	}
	private void showDeleteConfirm(){
		// The selection is copied out before the dialog opens, so the dialog works on these items
		// even if checkedStates changes afterwards.
		final ArrayList<NoteItem> selectedNotes = getSelectedNotes();
		DeleteNoteDialog dialog = new DeleteNoteDialog(this,ReadingJoyApp.appInstance, getView(),
				"删除笔记", "确定删除所选图书的笔记和批注？", false, false,
				"", selectedNotes);
		dialog.show(0);
	}
	
	/**
	 * Queues a download of the note's snapshotUrl to filepath; completion is handled by
	 * NoteDownloadListener, which is bound to both this fragment and the item.
	 */
	public void downloadItem(EditNote item, String filepath){
		showLog("进入download方法");
		DulTaskManager dm = DulTaskManager.getInstance(ReadingJoyApp.appInstance);
		NoteDownloadListener taskListener = new NoteDownloadListener(this,item);
		
		dm.addUrlTaskLegacy(item.snapshotUrl, filepath, taskListener);
	}
	
	/**
	 * Orders the list so that each bookmark is followed by the edit notes with the same book id,
	 * and any unmatched edit notes come at the end. Example: bookmarks [A, B] and notes [n1(B),
	 * n2(C), n3(A)] yield [A, n3, B, n1, n2]. Matched notes are removed from the list returned by
	 * NoteSyncDb.getAllNotes, so each note appears only once.
	 */
	public List<NoteItem> buildNoteItems() {
		List<NoteItem> items = new ArrayList<NoteItem>();
		ArrayList<EditNote> notes = (ArrayList<EditNote>) NoteSyncDb
				.getAllNotes();
		ArrayList<ReaderConfig> noteBookmarks = (ArrayList<ReaderConfig>) queryNoteBookmarks();
		// Returns early with an empty list, leaving checkedStates untouched.
		if ((noteBookmarks == null || noteBookmarks.size() <= 0) && (notes == null || notes.size() <= 0)) {
			return items;
		}
		NoteItem item = null;
		int i = 0;
		// queryNoteBookmarks always returns a list, possibly empty, so this loop is reached with a
		// non-null list.
		for (i = 0; i < noteBookmarks.size(); i++) {
			String noteBookId = noteBookmarks.get(i).getBookId();
			item = new NoteItem();
			item.isEditNote = false;
			item.bookItem = noteBookmarks.get(i);
			items.add(item);
			if (notes != null && notes.size() > 0) {
				for (int j = 0; j < notes.size(); j++) {
					if (notes.get(j).bookId.equals(noteBookId)) {
						item = new NoteItem();
						item.editNote = notes.get(j);
						item.isEditNote = true;
						items.add(item);
						notes.remove(j);
						// Stepping j back keeps the index on the element that slid into the
						// removed slot; without it the note after each match would be skipped.
						j--;
					}
				}
			}
		}
		if (notes != null && notes.size() > 0) {
			for (i = 0; i < notes.size(); i++) {
				item = new NoteItem();
				item.editNote = notes.get(i);
				item.isEditNote = true;
				items.add(item);
			}
		}
		initCheckedStates(items);
		return items;
	}
	private void initCheckedStates(List<NoteItem> noteItems) {
		if (noteItems == null || noteItems.size() == 0) {
			return;
		}
		// Same length as the item list, so a row position indexes both arrays directly.
		checkedStates = new boolean[noteItems.size()];
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_tv_manage:
			// Old checks are cleared only when entering manage mode from outside it, not on a
			// repeated tap.
			if(!isManageMode && checkedStates != null && noteAdapter != null)
			{
				deselectAll();
			}
			isManageMode = true;
			// Setting the adapter again makes the ListView rebuild every row for the new mode.
			noteListView.setAdapter(noteAdapter);
			manageMenu.setVisibility(View.VISIBLE);
			closeLayout.setVisibility(View.GONE);
			break;
		case R.id.note_tv_upload:
			// Checks the network before starting the upload thread; with no network, only a
			// resource toast is shown.
			if(!AppConfig.isAvailable())
			{
				ToastUtil.createFromResource(R.string.str_neterror_nonet,
						Toast.LENGTH_SHORT).show();
				return ;
			}
			try{
				showLog("blist_size----"+noteItems.size());
				showToast("开始上传，笔记将保存到cloudnotes.example");
				Thread syncThread = new Thread(new NoteUploadRunnable(this));
				syncThread.start();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(112);
			}
			break;
		case R.id.note_tv_manage_cancle:
			isManageMode = false;
			noteListView.setAdapter(noteAdapter);
			manageMenu.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.note_tv_manage_delete:
			if(noteItems == null || noteItems.size() <= 0)
			{
				showToast("当前无删除项");
				return ;
			}
			boolean nothingToDelete = true;
			// Delete proceeds only if at least one flag is set.
			for(int i = 0;i < checkedStates.length; i++)
			{
				if(checkedStates[i])
				{
					nothingToDelete = false;
				}
			}
			if(nothingToDelete)
			{
				showToast("请选择需要删除的笔记");
				return ;
			}
			showDeleteConfirm();
			break;
		case R.id.note_tv_manage_select_all:
			if(noteItems == null || noteItems.size() <= 0)
			{
				showToast("当前无选择项");
				return ;
			}
			// A single button toggles between selecting and clearing everything, based on
			// isAllSelected.
			if(isAllSelected)
			{
				deselectAll();
			}
			else
			{
				selectAll();
			}
			break;
		case R.id.note_tv_manage_export:
			// Export checks the network first, then needs a non-empty list and at least one
			// checked item before calling exportSelected.
			if(!AppConfig.isAvailable())
			{
				ToastUtil.createFromResource(R.string.str_neterror_nonet,
						Toast.LENGTH_SHORT).show();
				return ;
			}
			if(noteItems == null || noteItems.size() <= 0)
			{
				showToast("当前无导出项");
				return ;
			}
			boolean nothingToExport = true;
			for(int i = 0;i < checkedStates.length; i++)
			{
				if(checkedStates[i])
				{
					nothingToExport = false;
				}
			}
			if(nothingToExport)
			{
				showToast("请选择需要导出的笔记");
				return ;
			}
			exportSelected();
			break;
		}
	}
	public void refreshData() {
		// Rebuilding replaces checkedStates, so any selection made before a delete is cleared.
		noteItems =buildNoteItems();
		if(noteAdapter != null && noteItems != null && noteItems.size() >= 0)
			noteAdapter.notifyDataSetChanged();
		//如果删除后数据为空，显示本地提示界面
		if(noteItems==null||noteItems.size()<=0){
			showEmptyPage();
		}
		// Dismisses a loading dialog left over from showEmptyPage if it is still up.
		if(loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	public void showToast(String info)
	{
		ToastUtil.createFromText(info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Changes the button label so the same button then clears the selection; notifyDataSetChanged
	 * redraws the rows to reflect the new flags.
	 */
	public void selectAll()
	{
		for(int i = 0; i < checkedStates.length; i++)
		{
			checkedStates[i] = true;
		}
		isAllSelected = true;
		selectAllText.setText("取消全选");
		noteAdapter.notifyDataSetChanged();
	}
	
	public void deselectAll()
	{
		for(int i = 0; i < checkedStates.length; i++)
		{
			checkedStates[i] = false;
		}
		isAllSelected = false;
		noteAdapter.notifyDataSetChanged();
		selectAllText.setText("全选");
	}
	public void exportSelected()
	{
		ArrayList<NoteItem> selectedNotes = new ArrayList<NoteItem>();
		for(int i = 0; i < checkedStates.length; i++)
		{
			if(checkedStates[i])
			{
				selectedNotes.add(noteItems.get(i));
			}
		}
		Bundle data = new Bundle();
		data.putSerializable("noteLists", selectedNotes);
		activity.showIydFragment(ExportNoteFragment.class, "fragment_note_export", true, data);
	}
	public ArrayList<NoteItem> getSelectedNotes()
	{
		ArrayList<NoteItem> selectedNotes = new ArrayList<NoteItem>();
		for(int i = 0; i < checkedStates.length; i++)
		{
			if(checkedStates[i])
			{
				selectedNotes.add(noteItems.get(i));
			}
		}
		return selectedNotes;
	}
}
