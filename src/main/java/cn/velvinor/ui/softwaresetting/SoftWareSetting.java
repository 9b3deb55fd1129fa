/*
 * Settings activity whose pages live in a NoScorllViewPager driven by a SettingPagerController,
 * with a menu fragment that observes the controller. It also handles the picture flow: camera or
 * gallery picks go to MgrCrop with cropRequestCode, and the cropped file returned to
 * onActivityResult is uploaded through DulTaskManager while a wait dialog shows. Package-visible
 * helpers post work to the UploadHandler, show or hide the wait dialog and schedule a delayed
 * ProgressTimerTask. onDestroy cancels that timer, detaches from CloudManager and starts a sync of
 * any pending data.
 */
package cn.velvinor.ui.softwaresetting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudManager;
import cn.velvinor.login.LoginPrefs;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoftWareSetting extends IydBaseActivity implements
		SettingPageHost,AvatarChoiceListener{

	private NoScorllViewPager viewPager;
	private SettingPagerController menu;
	private ArrayList<SoftwareSettingTab> tabs;

	final int maxValue=100;
	final int minValue=1;
	final int noneValue=-1;
	
	final int modeDefault=2;
	/**
	 * Passed to both crop calls and matched in onActivityResult to trigger the upload.
	 */
	final int cropRequestCode=1021;
	
	/**
	 * Output path handed to MgrCrop for the cropped image, and the value sent as the upload
	 * parameter.
	 */
	static String userBgPath = AppConfig.imageDir + "custom_user_bg.jpg";
	Handler handler=new UploadHandler(this);
	FullWidthDialog waitDialog = null;
	private TextView waitDialogTitle;
	/**
	 * Answered and cleared in onActivityResult for request code 91.
	 */
	private ValueCallback<Uri> filePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTabs always returns true, so the layout and pager are always set up.
		if (initTabs()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			setContentView(R.layout.bookcity_software_setting);
			viewPager = (NoScorllViewPager) findViewById(R.id.mainMiddle);
			viewPager.setOnTouchListener(new EmptyTouchListener(this));
			menu = new SettingPagerController(this, this);
			// default_tab picks the page selected first.
			int currentTab = getIntent().getIntExtra("default_tab", 0);
			menu.selectPage(currentTab);
			setupMenuFragment();
		}
	}

	/**
	 * Builds the tab list. For a logged-in user it adds a personal-info tab and a
	 * software-settings tab, both with icon -1. A close tab with an icon is always appended last,
	 * so the list holds three entries or one.
	 */
	private boolean initTabs() {
		tabs = new ArrayList<SoftwareSettingTab>();
		if (LoginPrefs.isLoggedIn(UserManager.getUSER())) {
			SoftwareSettingTab personalInfoTab = new SoftwareSettingTab();
			personalInfoTab
					.setTitle(getResources().getString(R.string.str_common_personal_info));
			personalInfoTab.setIconRes(-1);
			SoftwareSettingTab softwareTab = new SoftwareSettingTab();
			softwareTab
					.setTitle(getResources().getString(R.string.str_common_softwaresetting));
			softwareTab.setIconRes(-1);

			tabs.add(personalInfoTab);
			tabs.add(softwareTab);
		}
		SoftwareSettingTab hideTab = new SoftwareSettingTab();
		hideTab.setTitle(getResources().getString(R.string.shelf_sendbook_close));
		hideTab.setIconRes(R.drawable.catalogue_close_up);
		tabs.add(hideTab);
		return true;
	}

	/**
	 * Adds SettingTabFragment over the whole content view under the tag WebSoftWareMenu.
	 * commitAllowingStateLoss lets the commit go through even after state has been saved, at the
	 * cost of it not being restored.
	 */
	private void setupMenuFragment() {
		android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		SettingTabFragment menuFragment = new SettingTabFragment(this, menu);
		fragmentTransaction.add(android.R.id.content, menuFragment,
				"WebSoftWareMenu");
		fragmentTransaction.commitAllowingStateLoss();
		// Registering as an observer lets menu notify the fragment of later page changes.
		menu.addObserver(menuFragment);
	}

	@Override
	public ArrayList<SoftwareSettingTab> getTabs() {
		return tabs;
	}

	@Override
	public NoScorllViewPager getPager() {
		return viewPager;
	}

	@Override
	public Bundle getBundle() {
		// Null when the launching intent carried no extras.
		return getIntent().getExtras();
	}

	/**
	 * Falls back to 0 when the intent has no default_tab, like onCreate.
	 */
	@Override
	public int getCurrentTab() {
		return getIntent().getIntExtra("default_tab", 0);
	}

	@Override
	public Context getContext() {
		return this; 
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onLastTabSelected() {
		// With no focused view there is no window token to hide the keyboard from, so this step is
		// skipped.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish, so the slide animation applies to every finish,
		// including the one from onLastTabSelected.
		this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (menu != null){
			// Forwards the resume to the page the controller currently shows.
			menu.getCurrentPage().onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the scheduleRefresh timer so no ProgressTimerTask runs after teardown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Clears the handler registered with CloudManager, such as the one CloudSyncClickListener
		// sets.
		CloudManager.getInstance().setHandler(null);
		Map<String,String> dataMap = CloudManager.getInstance().getSyncData()
				.getPendingMap();
		// syncPending runs only for a non-null, non-empty pending map.
		if (dataMap != null && dataMap.size() != 0) {
			CloudManager.getInstance().syncPending();
		}
		super.onDestroy();
	}

	@Override
	public void onPhotoTaken() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the dimensions of user_default_image into options without allocating
		// pixels; MgrCrop receives these options along with the output path.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.user_default_image, options);
		MgrCrop.cropFromCamera(this,cropRequestCode, userBgPath,options);
	}

	@Override
	public void onPhotoPicked() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Same bounds-only decode as onPhotoTaken, here for a gallery pick.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),
				R.drawable.user_default_image, options);
		MgrCrop.cropFromGallery(this, cropRequestCode, userBgPath, options);
	}
	
	/**
	 * Posts action to handler, or drops it when handler is null.
	 */
	final void runOnHandler(Runnable action) {
		if (handler != null) {
			handler.post(action);
		}
	}
	
	/**
	 * Reads the file into one array sized by available() and returns it Base64-encoded with
	 * NO_WRAP, so there are no line breaks. It returns null on IOException. The imported
	 * cn.velvinor.service.util.FileUtils takes precedence over the same-package FileUtils here.
	 */
	public static String readFileBase64(String path) {
		InputStream inputStream;
		String result = null;
		try {
			inputStream = new FileInputStream(path);
			byte[] myByte = new byte[inputStream.available()];
			inputStream.read(myByte);
			inputStream.close();
			result = FileUtils.encodeToString(myByte, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null title hides the dialog if it is showing. Any other title builds the bottom full-width
	 * dialog on first use, sets its title and shows it if hidden, so repeated calls reuse one
	 * dialog and only change the text.
	 */
	final void showWaitDialog(String title) {
		if (title == null) {
			if (waitDialog != null) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
		} else {
			if (waitDialog == null) {
				waitDialog = new FullWidthDialog(this, R.layout.wait_dialog,
						R.style.CustomDialog, Gravity.BOTTOM);
				waitDialogTitle = (TextView) waitDialog
						.findViewById(R.id.wait_dialog_title);
			}
			waitDialogTitle.setText(title);
			if (waitDialog != null) {
				if (!waitDialog.isShowing()) {
					waitDialog.show();
				}
			}
		}
	}

	/**
	 * Returns at once on null. Otherwise it shows the uploading wait dialog and queues a legacy
	 * upload task with tag 12 whose upload parameter is userBgPath; AvatarUploadListener receives
	 * the result.
	 */
	private void uploadAvatar(File fpic) {
		if (fpic == null)
			return;
		// The size is logged only when the file exists and the showInfo preference is on.
		if (fpic.exists()
				&& (ReadingJoyApp.sysService.getBoolean("showInfo", false))) {
			Log.i("AppLog", "fpic size = " + fpic.length() / 1024 + "kb userPath=" + userBgPath);
		}
		showWaitDialog(getResources().getString(R.string.str_usercenter_uploadinglater));
		Map<String, String> params = new HashMap<String, String>();
		params.put("upload",userBgPath);
		String url = "http://api.example/mobile/serverx/android/5.8";
		Map<String, String> headers = ApiHelper.buildHeaderMap("170", "");
		int requestTag = 12;
		DulTaskManager.getInstance(this).addTaskLegacy(requestTag, params, url, headers,new AvatarUploadListener(this));
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful request 1 with data shows the msg extra as a toast; a missing msg appears
		// as "null" because of the string concatenation.
		if(resultCode==RESULT_OK&&requestCode==1){
			if(data!=null){
            Bundle bundle = data.getExtras();
            String msg = "";
            msg = bundle.getString("msg");
            ToastUtil.createFromText(msg+"", Toast.LENGTH_SHORT).show();
			}
		}
		switch (requestCode) {
		case 91:
			if (filePathCallback != null) {
				// A cancelled pick or missing data passes null to the callback; clearing it
				// afterwards prevents a second delivery.
				Uri result = data == null || resultCode != RESULT_OK?null:data.getData();
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
			break;
		case cropRequestCode:
			// Only RESULT_OK uploads, using the file named by the outPath extra of the crop
			// result.
			if (RESULT_OK == resultCode) {
				String outPath = data.getExtras().getString("outPath");
				uploadAvatar(new File(outPath));
			}
			break;
		}
	}
	
	// 一秒后执行计时任务，重复调用时取消尚未执行的任务
	private TimerTask refreshTask=null;
	private Timer timer=null;
	/**
	 * The timer is created lazily as a daemon, so it does not keep the process alive, and
	 * onDestroy cancels it. For example, calls at 0 ms and 600 ms run ProgressTimerTask once, at
	 * about 1600 ms.
	 */
	final void scheduleRefresh(){
		if(timer==null){
			timer = new Timer(true);
		}
	if(refreshTask!=null){
		refreshTask.cancel();
	}		
		refreshTask=new ProgressTimerTask(this);
		timer.schedule(refreshTask, 1000);
	}

}
