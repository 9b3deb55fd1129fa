/*
 * Hosts tabbed web pages and acts as their WebViewBridge. Pages call back into it to pick or shoot
 * a cropped image, set titles, reload, or open a chat input bar. The image mode stored by
 * setCropType decides both where the crop tool writes its output and, in onActivityResult, which
 * upload or JavaScript callback receives the file. The uploads are queued on DulTaskManager with
 * callbacks that get this activity. Tabs are told "ENTRY" when the input bar opens and "OUT"
 * whenever the window is reset, the page closes or the activity is destroyed.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.pullview.ViewUtils;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.dulmgr.DulTaskManager;
import cn.velvinor.service.reading.BookReadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.view.MyViewPager;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.WaitingDialog;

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

import org.json.JSONException;
import org.json.JSONObject;

public class CustomClientToWeb extends IydBaseActivity implements WebViewBridge {
    private final String logoPath = AppConfig.imageDir + "custom_group_logo.jpg";
    private final String uploadLogoUrl = "http://s.bookapp.example/mobile/reader/bs/group/uploadLogo";
    private final String userBgPath = AppConfig.imageDir + "custom_user_bg.jpg";
    private final String chatImagePath = AppConfig.imageDir + "chat.jpg";
    /**
     * Image mode: 0 user background, 1 group logo, 2 picture for the page, anything else a chat
     * image; -1 until a page sets it.
     */
    private int cropType = -1;
    private CustomClientToWeb$ReloadWebviewReceiver reloadReceiver;
    private CustomClientToWeb$UploadReceiver uploadReceiver;
    /**
     * Read from jsonInfo for "button" screens; together with commentAllowed it decides whether
     * finish posts a book comment.
     */
    private boolean firstComment = false;
    private boolean commentAllowed = false;
    private MyViewPager middlePager;
    private ArrayList<String> stringList;
    private LinearLayout inputBarLayout;
    private FrameLayout bottomLayout;
    FrameLayout panelLayout;
    /**
     * True while the face panel is open; the back key closes the panel first instead of leaving
     * the page.
     */
    boolean panelShown = false;
    final int maxLength = 100;
    final int modeUserLogo = 1;
    final int modeNone = -1;
    final int modeChat = 2;
    /**
     * Pending one-shot refresh; replaced on each scheduleRefresh call so only the latest one runs.
     */
    private TimerTask refreshTask = null;
    private Timer refreshTimer = null;
    private MsgTextWatcher msgWatcher = null;
    /**
     * Shared query string built once in onCreate and appended to chat publish URLs.
     */
    String commonParams;
    Handler handler = new ChatSendHandler(this);
    ApiRequest chatService;
    FullWidthDialog waitDialog = null;
    WaitingDialog sendDialog;
    EditText msgInput;
    /**
     * Request code handed to the crop tool and matched again in onActivityResult.
     */
    final int requestCode = 1021;
    InputMethodManager inputMethodManager;
    WindowManager.LayoutParams windowParams;
    TabController tabHost;
    private TextView waitDialogTitle;
    /**
     * When set, a mode-2 image is uploaded as a tab image instead of being passed to the page's
     * JavaScript callback.
     */
    private boolean tabMode = false;
    /**
     * Name of the page's JavaScript function that receives the local image URI in sendImageToJs.
     */
    String jsCallback;


    /**
     * Posts to the UI handler; dropped if the handler is null.
     */
    final void postTask(Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * Null dismisses the wait dialog; any other text creates the dialog on first use, updates its
     * title and shows it if not already showing, so repeated calls just retitle one dialog.
     */
    final void showWaitDialog(String title) {
        if (title == null) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        } else {
            if (waitDialog == null) {
                waitDialog = new FullWidthDialog(this, R.layout.wait_dialog, R.style.CustomDialog, Gravity.BOTTOM);
                waitDialogTitle = (TextView) waitDialog.findViewById(R.id.wait_dialog_title);
            }
            waitDialogTitle.setText(title);
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    /**
     * Output file for the crop tool. Mode 2 gets null, and -1 or any unknown mode falls back to
     * the chat image file, matching the publishGroupChat fallback in onActivityResult.
     */
    private String getCropPath(int mode) {
        switch (mode) {
            case 0:
                return userBgPath;
            case 1:
                return logoPath;
            case 2:
                return null;
            default:
                return chatImagePath;
        }
    }

    /**
     * Queues the cropped file as a multipart upload to the group-logo endpoint. The file is also
     * read as Base64 and given to the callback, which may be null if reading fails.
     */
    private void uploadGroupLogo(String imageName) {

        ReadingJoyApp.sysService.getBoolean("showInfo", false);
        showWaitDialog(getResources().getString(R.string.str_usercenter_uploadinglater));
        if (uploadLogoUrl != null && !uploadLogoUrl.contentEquals("")) {
            String url;
            // Joins the common query string with "&" if the URL already has a query, otherwise
            // with "?".
            if (uploadLogoUrl.contains("?")) {
                url = uploadLogoUrl + "&" + ApiHelper.buildQueryString(this, null);
            } else {
                url = uploadLogoUrl + "?" + ApiHelper.buildQueryString(this, null);
            }

            Map<String, String> headerMap = new HashMap<String, String>();
            Map<String, String> upload = new HashMap<String, String>();
            upload.put("upload", imageName);
            String result = readFileAsBase64(imageName);
            DulTaskManager.getInstance(this).addTaskLegacy(12, upload, url, headerMap, new UploadGroupLogoCallback(this, result));
        }
    }

    /**
     * Sends a chat image to the current page's group; nothing is queued, and no dialog shown, when
     * the page has no group id.
     */
    private void publishGroupChat(String imageName) {
        Map<String, String> upload = new HashMap<String, String>();
        Map<String, String> headerMap = new HashMap<String, String>();
        upload.put("upload", imageName);
        String group_id = tabHost.getCurrentPage().getGroupId();
        if (!TextUtils.isEmpty(group_id)) {
            final String url = "http://s.bookapp.example/mobile/reader/bs/group/publishChat?" + "type=2&group_id=" + group_id + "&" + commonParams;
            sendDialog.show();
            DulTaskManager.getInstance(this).addTaskLegacy(12, upload, url, headerMap, new PublishChatCallback(this));
        }
    }

    /**
     * Turns the file path into a content-provider URI and calls the page's callback with it as a
     * quoted JavaScript string literal, so quotes or backslashes in the path cannot break the
     * script.
     */
    private void sendImageToJs(String imageName) {
        imageName = "content://com.iyd.reader.ReadingJoySWSW.junbo.fileProvider" + imageName;
        runJavascript("javascript:" + jsCallback + "(" + JSONObject.quote(imageName) + ")");
    }

    /**
     * Uploads the cropped background to the user service; unlike the logo uploads it uses headers
     * built by ApiHelper and adds no query string.
     */
    private void uploadUserBg(String imageName) {
        ReadingJoyApp.sysService.getBoolean("showInfo", false);
        showWaitDialog(getResources().getString(R.string.str_usercenter_uploadinglater));
        String url = "http://z.bookapp.example/mobile/serverx/android/5.8";
        Map<String, String> upload = new HashMap<String, String>();
        upload.put("upload", imageName);
        Map<String, String> headerMap = ApiHelper.buildHeaderMap("170", "");
        DulTaskManager.getInstance(this).addTaskLegacy(12, upload, url, headerMap, new UserBgCallback(this));
    }

    /**
     * Same request as the group-logo upload, but completion goes to UploadLogoCallback, used when
     * the activity is in tab mode.
     */
    private void uploadTabImage(String imageName) {
        showWaitDialog(getResources().getString(R.string.str_usercenter_uploadinglater));
        if (uploadLogoUrl != null && !uploadLogoUrl.contentEquals("")) {
            String url;
            if (uploadLogoUrl.contains("?")) {
                url = uploadLogoUrl + "&" + ApiHelper.buildQueryString(this, null);
            } else {
                url = uploadLogoUrl + "?" + ApiHelper.buildQueryString(this, null);
            }

            Map<String, String> headerMap = new HashMap<String, String>();
            Map<String, String> upload = new HashMap<String, String>();
            upload.put("upload", imageName);
            String result = readFileAsBase64(imageName);
            DulTaskManager.getInstance(this).addTaskLegacy(12, upload, url, headerMap, new UploadLogoCallback(this, result));
        }
    }

    /**
     * Needs tabHost to exist, since the menu registers it as its tab listener; onCreate calls this
     * only after building the controller.
     */
    private void initBottomBar() {
        WebBottomMenu bottom = new WebBottomMenu(this, null);
        bottom.setTabListener(tabHost);
        bottom.setWebView(this);
        bottom.init();
        bottomLayout.addView(bottom.getView());
    }

    /**
     * Debounces refreshes: each call cancels any pending task and schedules a new one for one
     * second later, so a burst of calls runs a single refresh. The timer is a daemon thread
     * created on first use.
     */
    final void scheduleRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new Timer(true);
        }

        if (refreshTask != null) {
            refreshTask.cancel();
        }

        refreshTask = new RefreshTimerTask(this);
        refreshTimer.schedule(refreshTask, 1000);
    }

    /**
     * Listens for upload-success broadcasts so tabs showing the uploaded page can reload.
     */
    private void registerUploadReceiver() {
        uploadReceiver = new CustomClientToWeb$UploadReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.upload_success");
        registerReceiver(uploadReceiver, filter);
    }

    /**
     * Safe to call repeatedly; the field is cleared so a second call does nothing.
     */
    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
    }

    /**
     * Shows the chat input bar wired for the current page. The window resizes around the keyboard
     * instead of panning.
     */
    private void showInputBar() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String group_id = tabHost.getCurrentPage().getGroupId();
        String chat_id = tabHost.getCurrentPage().getChatId();
        // Clears the image mode so a picture picked from the bar later falls through to
        // publishGroupChat.
        setCropType(modeNone);
        inputBarLayout.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.GONE);
        ImageButton faceBtn = (ImageButton) findViewById(R.id.face_btn);
        faceBtn.setBackgroundResource(R.drawable.btn_face);
        Button sendBtn = (Button) findViewById(R.id.send_btn);
        msgInput = (EditText) findViewById(R.id.msg_et);
        GridView faceGrid = (GridView) findViewById(R.id.panel);
        sendBtn.setTextColor(getResources().getColor(R.color.btn_ok));
        msgInput.setOnTouchListener(new MsgInputTouchListener(this));
        // Removes the previous watcher so repeated calls do not stack listeners on the same field.
        if (msgWatcher != null) {
            msgInput.removeTextChangedListener(msgWatcher);
        }
        msgWatcher = new MsgTextWatcher(this, sendBtn);
        msgInput.addTextChangedListener(msgWatcher);
        // A group page gets the face panel and group send; a chat page hides the face button and
        // uses chat send. If both ids are present, the chat handler is set last and wins.
        if (!TextUtils.isEmpty(group_id)) {
            faceBtn.setVisibility(View.VISIBLE);
            faceGrid.setOnItemClickListener(new FaceItemClick(this));
            faceBtn.setOnClickListener(new FaceButtonClick(this));
            sendBtn.setOnClickListener(new GroupChatSendClick(this, group_id));
        }

        if (!TextUtils.isEmpty(chat_id)) {
            ((LinearLayout.LayoutParams) msgInput.getLayoutParams()).leftMargin = ViewUtils.dipToPx(this, 10.0F);
            faceBtn.setVisibility(View.GONE);
            sendBtn.setOnClickListener(new ChatSendClick(this, chat_id));
        }
        // The face label follows the face button's visibility.
        findViewById(R.id.face_label).setVisibility(faceBtn.getVisibility());
        // Notifies every tab's page that the input entry opened.
        if (null!=tabHost&&null!=tabHost.getTabList()) {
            for (int i = 0; i < tabHost.getTabList().size(); i++) {
                if (null!=tabHost.getTabList().get(i)) {
                    tabHost.getTabList().get(i).loadUrl("javascript:GetInfoByTimer('ENTRY')");
                }
            }
        }

    }

    /**
     * Registers the receiver that asks the WebViewManager to resume every tab.
     */
    private void registerReloadReceiver() {
        reloadReceiver = new CustomClientToWeb$ReloadWebviewReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iyd.readingjoy.reload_webview");
        registerReceiver(reloadReceiver, filter);
    }


    @Override
    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }

    /** A bottom-menu button closes the chat input bar and face panel. */
    @Override
    public void setMenuClicked(boolean clicked) {
        if (clicked) {
            resetWindow();
        }
    }

    @Override
    public void setCommentAllowed(boolean allowed) {
        commentAllowed = allowed;
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it as unbroken Base64
     * text. Any IOException, including a missing file, is logged and yields null.
     */
    public String readFileAsBase64(String imageName) {
        try {
            InputStream in = new FileInputStream(imageName);
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            return FileUtils.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setCropType(int mode) {
        this.cropType = mode;
    }

    @Override
    public void finish() {
        if (firstComment && commentAllowed) {
            JSONObject json;
            try {
                json = new JSONObject(getJsonInfo());
                String book_id = json.getString("bookID");
                BookReadManager bookReadManager = new BookReadManager(this, 0);
                bookReadManager.comment(book_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        super.finish();
    }

    @Override
    public void runJavascript(String jscode) {
        tabHost.executeJs(tabHost.getCurrentWebView(),jscode);
    }

    @Override
    public void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imageName;
        switch (requestCode) {
            case 1021:
                switch (resultCode) {
                    case -1:
                        imageName = data.getStringExtra("outPath");
                        File file = new File(imageName);

                        if (!file.exists()) {
                            return;
                        }

                        // Example: cropType 2 with tabMode false sends the URI to the page; with
                        // tabMode true it uploads the image; -1 posts it to the group chat.
                        if (cropType == 0) {
                            uploadUserBg(imageName);
                            break;
                        } else if (cropType == 1) {
                            uploadGroupLogo(imageName);
                            break;
                        } else if (cropType == 2 && !tabMode) {
                            sendImageToJs(imageName);
                            break;
                        } else if (cropType == 2 && tabMode) {
                            uploadTabImage(imageName);
                            break;
                        } else {
                            publishGroupChat(imageName);
                        }

                        break;
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds views, services and tabs in an order where later steps rely on earlier ones.
        super.onCreate(savedInstanceState);
        stringList = new ArrayList<String>();
        try {
            setContentView(R.layout.custom_client_to_web);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
            return;
        }

        middlePager = (MyViewPager) findViewById(R.id.mainMiddle);
        inputBarLayout = (LinearLayout) findViewById(R.id.inputBar);
        panelLayout = (FrameLayout) findViewById(R.id.panelLayout);
        bottomLayout = (FrameLayout) findViewById((R.id.bottom_layout));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        chatService = new ApiRequest(this, handler);
        windowParams = getWindow().getAttributes();
        commonParams = ApiHelper.buildQueryString(this, "");
        // Runs before tabHost exists, so only the soft-input mode and view visibility are reset
        // here.
        resetWindow();
        sendDialog = WaitingDialog.createSimple(this, getResources().getString(R.string.readgroup_send_msg));
        tabHost = new TabController(this);
        // Also sets firstComment as a side effect of parsing jsonInfo.
        int index = readInitialTab();
        tabHost.selectTab(index);
        initBottomBar();
        registerUploadReceiver();
        registerReloadReceiver();
    }

    @Override
    protected void onDestroy() {
        if (null!=tabHost&&null!=tabHost.getTabList()) {
            for (int i = 0; i < tabHost.getTabList().size(); i++) {
                if (null!=tabHost.getTabList().get(i)) {
                    tabHost.getTabList().get(i).loadUrl("javascript:GetInfoByTimer('OUT')");
                }

            }
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTask = null;
        unregisterUploadReceiver();
        if (reloadReceiver != null) {
            unregisterReceiver(reloadReceiver);
            reloadReceiver = null;
        }
        super.onDestroy();
        // Resets the window once more after teardown; the null checks keep it from failing on
        // missing views.
        resetWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果为后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelShown) {
                panelShown = false;
                panelLayout.setVisibility(View.GONE);
                return true;
            }
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabHost.getTabList().size()!=0) {
            tabHost.getCurrentPage().onResume();
        }

        if (sendDialog != null) {
            sendDialog.startLoadingAnimation(sendDialog);
        }
        handler.post(new ResumeRefreshRunnable(this));
    }

    @Override
    public void reload() {
        tabHost.getCurrentPage().getWebView().reload();
        tabHost.getCurrentPage().getWebView().loadUrl("javascript:scroll()");
    }

    @Override
    public void setTitle(String title) {
        TextView titleview = tabHost.getCurrentPage().getTitleView();

        if (!TextUtils.isEmpty(title) && titleview != null) {
            titleview.setText(title);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void takePhoto() {
        MgrCrop.cropFromCamera(this, this.requestCode, getCropPath(cropType), null);
    }

    @Override
    public void pickImage() {
        MgrCrop.cropFromGallery(this, this.requestCode, getCropPath(cropType), null);
    }

    @Override
    public String getJsonInfo() {
        return this.getIntent().getExtras().getString("jsonInfo");
    }

    @Override
    public void closePage() {
        if (this.getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (null!=tabHost&&null!=tabHost.getTabList()) {
            for (int i = 0; i < tabHost.getTabList().size(); i++) {
                if (null!=tabHost.getTabList().get(i)) {
                    tabHost.getTabList().get(i).loadUrl("javascript:GetInfoByTimer('OUT')");
                }
            }
        }
        this.finish();
    }

    @Override
    public ViewPager getViewPager() {
        return middlePager;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int readInitialTab() {
        JSONObject jsonObject;
        int taboFocus = 0;
        try {
            jsonObject = new JSONObject(this.getJsonInfo());
            String screenType = jsonObject.getString("screenType");
            if (screenType.contentEquals("tab")) {
                taboFocus = jsonObject.getInt("tabFocus");
            } else if (screenType.contentEquals("button")) {
                try {
                    firstComment = jsonObject.getBoolean("firstComment");
                } catch (Exception e1) {
                    firstComment = false;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return taboFocus;
    }

    @Override
    public void showInputPanel() {
        showInputBar();
    }

    @Override
    public void resetWindow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (null!=tabHost&&null!=tabHost.getTabList()) {
            for (int i = 0; i < tabHost.getTabList().size(); i++) {
                if (null!=tabHost.getTabList().get(i)) {
                    tabHost.getTabList().get(i).loadUrl("javascript:GetInfoByTimer('OUT')");
                }
            }
        }

        if (null!=inputBarLayout) {
            inputBarLayout.setVisibility(View.GONE);
        }

        if (null!=panelLayout) {
            panelLayout.setVisibility(View.GONE);
        }

    }

}
