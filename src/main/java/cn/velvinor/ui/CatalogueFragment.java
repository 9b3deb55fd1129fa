/*
 * Shows a book's table of contents as a web page loaded from the catalogueUrl argument, with a
 * close/refresh menu added at the bottom and a download-whole-book button in the header. The page
 * reports the book id through handleJsCall, and a support_buy_type call also decides whether that
 * button shows. Tapping the button runs startDownload, which either reports a download already
 * running or starts BookDownloadService and registers a DownloadResultListener. A refresh
 * broadcast receiver lives from onCreate to onDestroy.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.WebPageFragment;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.BookInfo;
import cn.velvinor.service.strings.StringFormatter;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

public class CatalogueFragment extends WebPageFragment implements View.OnClickListener {

	private String url = ""; 	

	/**
	 * Reads the stored book for the current user and copies five of its fields into a new
	 * BookInfo. A null or empty id, a missing entry or any exception gives null. Callers use the
	 * result only for the book's name.
	 */
	final BookInfo loadBookInfo(String bookId) {
		BookInfo	bookInfo = null	;
		// get book info
		if (bookId == null || bookId.equals("")) {
			return null;
		}
				BookEntry bookEntry = null;
			try {
				bookEntry = new BookDataHelper().getBookById(getHostActivity(), bookId,UserManager.getUSER());
				if (bookEntry != null) {
					bookInfo = new BookInfo();
					bookInfo.bookId = bookEntry.bookId;
					bookInfo.name = bookEntry.name;
					bookInfo.author = bookEntry.author;
					bookInfo.bookStatus = bookEntry.bookStatus;
					bookInfo.bookType = bookEntry.bookType;
					return bookInfo;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bookInfo;
	}
	private void registerRefreshReceiver() {
		refreshReceiver = new CatalogueReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("iyd.swsw.broadcast.refresh");
		activity.registerReceiver(refreshReceiver, filter);
	}

	private void logDebug(String info) {
		ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]","WebCategoryFragment " + info,false);
	}

	/**
	 * Always returns false, whatever the message holds. A get_bookinfo call only records book_id.
	 * A support_buy_type call also records it, sets the download button's visibility from bit 0 of
	 * type, and then starts the delayed title resize so the title width follows the new
	 * visibility.
	 */
	@Override
	public boolean handleJsCall(WebView webview, String message) {
		try {
			logDebug(message) ;
			 // The message is JSON with "apiName" and optional "params". Bad JSON or a missing
			 // "data" or "book_id" ends up in the catch.
			 JSONObject allInfo = new JSONObject(message);
			String apiName = allInfo.getString("apiName");
			JSONObject params = allInfo.optJSONObject("params");

			if (apiName.contentEquals("native_call") && params != null) {
				String appFun = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if (appFun.contentEquals("get_bookinfo")) {
					bookId = data.getString("book_id");
				} else if(appFun.contentEquals("support_buy_type")){
					int type = data.optInt("type");		
					bookId =data.getString("book_id");

					// Only the lowest bit counts: type 1 or 3 shows the button, while type 2 or a
					// missing type (read as 0) hides it.
					if ((type&1) == 1) {
						rightButton.setVisibility(View.VISIBLE);
					}
					else{
						rightButton.setVisibility(View.GONE);
					}
					DelayedLayoutThread delayThread=new DelayedLayoutThread(this);
					delayThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	


	/** 广播接收器 */
	private CatalogueReceiver refreshReceiver;

	private Button closeButton, refreshButton;


	private View menuLine;

	/**
	 * 产生背景序列
	 * 
	 * @return the state list drawable
	 */
	private StateListDrawable createButtonBackground() {
		// Pressed, focused, disabled and selected states all use the pressed tab image, and any
		// other state uses the plain one; a fresh instance per call keeps the two layouts' states
		// apart.
		StateListDrawable drawable = new StateListDrawable();
		Drawable normalBg = getHostActivity().getResources().getDrawable(R.drawable.aaa);
		Drawable pressedBg = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
		Drawable activeBg = getHostActivity().getResources().getDrawable(R.drawable.tab_pressed);
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
		drawable.addState(new int[] { android.R.attr.state_focused }, activeBg);
		drawable.addState(new int[] { -android.R.attr.state_enabled }, activeBg);
		drawable.addState(new int[] { android.R.attr.state_selected }, activeBg);
		drawable.addState(new int[] {}, normalBg);
		return drawable;
	}

	@Override
	public void reloadWebView() {
		super.reloadWebView();
	}

	@Override
	public void onDestroy() {
		try {
			activity.unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.catalogue_close || viewId == R.id.btn_close) {
			closePage();
		} else if (viewId == R.id.catalogue_refresh || viewId == R.id.btn_refresh) {
			reloadWebView();
			// The previous dialog is dismissed and dropped before a new one is shown, so repeated
			// refreshes leave a single visible dialog; onLoadStateChanged dismisses it.
			if(loadingDialog!=null&&loadingDialog.isShowing())
			loadingDialog.dismiss();
			loadingDialog = null;
			loadingDialog =  WaitingDialog.createWithFlag(activity,getText(R.string.str_common_loading_wait).toString(),null, 
					DialogFlag.FORBID_CANCEL_FLAG);	
			loadingDialog.show();
		}
	}
	private WaitingDialog loadingDialog = null;
	@Override
	public void onLoadStateChanged(boolean state) {
		// Dismisses on any state change, true or false, and keeps the reference; the isShowing
		// check in onClick copes with an already-dismissed dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private FrameLayout catalogueCloseLayout, catalogueRefreshLayout;
	private LinearLayout catalogueMenuLayout;

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// arguments is read without a null check, so the fragment must be given its arguments
		// before onCreate.
		url = arguments.getString("catalogueUrl");
		registerRefreshReceiver();
	}

	@Override
	public String getPageUrl() {
		if (null == url) {
			url = "";
		}
		return url;
	}
	/**
	 * Inflated without a parent; onCreateView adds the result to the page's root view. The inner
	 * buttons are made non-clickable so taps fall to the surrounding layouts, whose state-list
	 * backgrounds show the press and whose clicks reach onClick.
	 */
	public View createMenuView() {
		View catalogueMenu = activity.getLayoutInflater().inflate(R.layout.catalogue_menu, null);
		menuLine = catalogueMenu.findViewById(R.id.menu_line);
		closeButton = (Button) catalogueMenu.findViewById(R.id.btn_close);
		refreshButton = (Button) catalogueMenu.findViewById(R.id.btn_refresh);
		catalogueCloseLayout = (FrameLayout) catalogueMenu.findViewById(R.id.catalogue_close);
		catalogueRefreshLayout = (FrameLayout) catalogueMenu.findViewById(R.id.catalogue_refresh);
		catalogueMenuLayout = (LinearLayout) catalogueMenu.findViewById(R.id.catalogue_menu_layout);
		menuLine.setBackgroundResource(R.drawable.menu_line);
		catalogueMenuLayout.setBackgroundResource(R.drawable.bottom_bg);
		StateListDrawable closeBg = createButtonBackground();
		StateListDrawable refreshBg = createButtonBackground();
		catalogueCloseLayout.setBackgroundDrawable(closeBg);
		catalogueRefreshLayout.setBackgroundDrawable(refreshBg);
		closeButton.setClickable(false);
		refreshButton.setClickable(false);
		catalogueCloseLayout.setOnClickListener(this);
		catalogueRefreshLayout.setOnClickListener(this);
		return catalogueMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container,savedInstanceState );

		ScreenUtil.init(activity);
		setBottomSpaceHeight(ScreenUtil.dipToPx(50));
		((ViewGroup) view).addView(createMenuView());
		headLayout.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new CatalogueDownloadClickListener(this));

		// Stays hidden until the page makes a support_buy_type call with bit 0 of type set.
		rightButton.setVisibility(View.GONE);
		rightButton.setText(getHostActivity().getString(R.string.str_common_dl_whole));
		refreshWebView.setPullEnabled(true);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Null until handleJsCall receives a book_id; startDownload and DownloadResultListener both
	 * read whatever it holds at that moment.
	 */
	String bookId = null;
	/**
	 * If the book is already downloading, only a toast is shown, and it names the book when the
	 * book is stored locally. Otherwise the service is started for the whole book, a waiting
	 * dialog is shown, and a DownloadResultListener is put into the activity's map under bookId.
	 */
	void startDownload() {
		if (BookDownLoadUtil.isDownloading(bookId)) {
			BookInfo bookInfo = loadBookInfo(bookId);
			if (bookInfo != null) {
				ToastUtil.createFromText(
						StringFormatter.stringSprintf(activity.getString(R.string.str_book_is_downloading),bookInfo.name), Toast.LENGTH_SHORT).show();;
			} else {
				ToastUtil.createFromText(activity.getString(R.string.str_cur_book_is_downloading), Toast.LENGTH_SHORT).show();
			}
		} else {
			Bundle bundle = new Bundle();

			bundle.putString("bookid", bookId);
			bundle.putBoolean("getbookinfo", true);
			bundle.putBoolean("mIsAllChapterDownload", true);
			bundle.putInt("work_dir", getWorkDirType());
			Intent intent = new Intent(getHostActivity(), BookDownloadService.class);

			intent.putExtras(bundle);
			getHostActivity().startService(intent);

			
			((IydBaseActivity)getHostActivity()).showGetNetDataDialog(bookId);
			((IydBaseActivity)getHostActivity()).mDownloadHashMap.put(bookId, new DownloadResultListener(this));
		}
	
	}

	
	/**
	 * Returns 1 when the current user's subscription marks them as a member and 0 otherwise;
	 * startDownload passes it as work_dir.
	 */
	private int getWorkDirType() {
		int workDirType = 0;
		boolean monthlymember = SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember;
		if (monthlymember) {
			workDirType = 1;
		} else {
			workDirType = 0;
		}
		return workDirType;
	}

}
