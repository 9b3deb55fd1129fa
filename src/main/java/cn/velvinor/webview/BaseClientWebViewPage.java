/*
 * A web tab view that picks one of two pull containers for its page, builds the page address from
 * a start URL plus shared user parameters, and loads it through a WebViewMgr. initView must run
 * before initData: it binds the views, chooses the web view by webMode, stores the start URL from
 * getInitUrl, creates webViewMgr and computes commonParams, all of which connect reads. Subclasses
 * supply the start URL, script-call handling, the loading indicator and the ready hook. The same
 * class imports downloaded or local files into the book library, uploads shared content read from
 * a file, and forwards observer notifications into the page as script calls.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.bookcity.BookIdUtil;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.pullview.PullToDisplayWebView;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.reading.EpubInfo;
import cn.velvinor.service.reading.EpubParser;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClientWebViewPage extends BaseTabView implements Observer {

    public LinearLayout menuLinearLayout;
    public FrameLayout headLayout, menuLayout, settingLayout;
    public Button leftButton, rightButton, firstButton, secondButton, thirdButton, fourthButton;
    public ScrollTextView titleView;
    public ImageView menuImage, settingImage;
    /**
     * The web view in use: initView takes it from pullDisplayWebView when webMode is 1, otherwise
     * from pullRefreshWebView.
     */
    public IydWebView iydWebView;

    public PullToRefreshWebView pullRefreshWebView;
    public RelativeLayout softwareBgLayout = null;

    protected PullToDisplayWebView pullDisplayWebView;

    boolean isFirstLoad = false;
    WaitingDialog progressDialog = null;
    LinearLayout progressLayout = null;

    public void setIsLoadFailed(boolean isLoadFailed) {
        this.isLoadFailed = isLoadFailed;
    }

    /**
     * initView resets this to false; the public setter lets other code change it.
     */
    boolean isLoadFailed;

    LinearLayout failedLayout;
    TextView retryTextView;

    DownloadManager mDownloadManager;
    DownloadHelper downloadUtil;

    private ApiRequest httpHelper;

    private final int MSG_WHAT_TOAST = 0;
    private final int MSG_WHAT_TOAST_HASLOCAL_BOOK_REFRESH = 1;
    /**
     * messageHandler and handler are separate Handlers, so MSG_WHAT_TOAST and MSG_WHAT_UPLOAD can
     * both be 0.
     */
    Handler messageHandler = new WebViewHandler(this);
    private final int MSG_WHAT_UPLOAD = 0;
    /**
     * Given to httpHelper in initView, so that request's replies arrive on this handler.
     */
    Handler handler = new PostResultHandler(this);

    /**
     * initView passes "" as the user id to build commonParams; shareToServer passes null.
     */
    protected String buildUrlWithUser(Context context, String userId) {

        return ApiHelper.buildQueryString(context, userId);
    }

    public abstract boolean handleJsCall(WebView webView, String data);

    public abstract String getInitUrl();

    /**
     * Set at the end of initView; connect appends it only to addresses outside the app server.
     */
    private String commonParams;

    public void connect() {

        String uriString = "";
        // A null or empty url shows a toast and returns before anything loads.
        if (getUrl() == null || "".equals(getUrl())) {
            ToastUtil.createFromResource(R.string.str_neterror_nourl, 1000).show();
            return;
        }

        if (!getUrl().startsWith(AppConfig.getServerUrl()))
            if (getUrl().contains("?"))
                uriString = "&" + commonParams;
            else
                uriString = "?" + commonParams;

        String params = getExtraParams();

        // Both the built suffix and the url are checked, so a second "?" is never added.
        if (params != null && !params.equals(""))
            if (uriString.contains("?") || getUrl().contains("?"))
                uriString += "&" + params;
            else
                uriString += "?" + params;

        String identitiedUrl = ApiHelper.identity(getUrl() + uriString);
        // A non-empty note turns the load into a POST whose body is "note=" plus the encoded note;
        // otherwise the page is loaded with a plain GET.
        String note = getNoteText();
        if (note != null && !"".equals(note))
            webViewMgr.postUrl(identitiedUrl, ("note=" + FileUtils.encodeParam(note)).getBytes());
        else
            webViewMgr.loadUrl(identitiedUrl);

        // Each connect installs a new listener, replacing the one set by the previous call.
        iydWebView.setScrollListener(new ScrollListenerAdapter(this));
    }

    /**
     * Hook; returning null or "" adds nothing. Overrides return "k=v" pairs without a leading
     * separator.
     */
    protected String getExtraParams() {

        return null;
    }

    public void onScrollChanged(int left, int top, int oldleft, int oldtop) {
    }

    /**
     * Hook; returning null or "" keeps the plain load in connect.
     */
    protected String getNoteText() {

        return null;
    }

    public String getUrl() {

        return this.url;
    }

    /**
     * Starts as "" and is replaced in initView by getInitUrl, so a null start URL makes connect
     * show the no-URL toast.
     */
    private String url = "";

    private WebViewMgr webViewMgr;

    /**
     * Only stores the mode and the activity; the views are built later by initView.
     */
    public BaseClientWebViewPage(Activity context, int mode, Bundle savedInstanceState) {
        super(context, savedInstanceState);

        webMode = mode;
        mActivity = context;
    }

    Activity mActivity;

    public void init() {
        initView();
    }

    @Override
    public void initData() {

        // setLoadingState(true) runs even when connect returned early because the URL was empty.
        connect();
        setLoadingState(true);
    }

    /**
     * 1 selects the pull-to-display container; 2 leaves the failure panel visible at start; any
     * other value uses the pull-to-refresh container.
     */
    int webMode;

    public void initView() {

        rootView = (ViewGroup) View.inflate(context, R.layout.client_webview, null);
        //设置总背景
        softwareBgLayout = (RelativeLayout) findViewById(R.id.software_bg);
        softwareBgLayout.setBackgroundColor(0xFFFFFFFF);
        pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pulltowebview);
        pullDisplayWebView = (PullToDisplayWebView) findViewById(R.id.pull_to_display_webview);

        // Pulling is turned off on both containers, whichever one hosts the page.
        pullRefreshWebView.setPullEnabled(false);
        pullDisplayWebView.setPullEnabled(false);

        if (webMode == 1)
            iydWebView = pullDisplayWebView.getWebView();
        else
            iydWebView = pullRefreshWebView.getWebView();

        iydWebView.setWebViewClient(new ReaderWebViewClient());

        iydWebView.setOnKeyListener(new BackKeyListener(this));

        bindHeadViews();

        failedLayout = (LinearLayout) findViewById(R.id.linearLayout_failed);
        retryTextView = (TextView) findViewById(R.id.textView_again);
        failedLayout.setOnClickListener(new RetryClickListener(this));

        isLoadFailed = false;
        // The failure panel is hidden at start in every mode except 2.
        if (webMode != 2)
            failedLayout.setVisibility(View.GONE);

        loadingImage = (ImageView) findViewById(R.id.pro_loading);
        loadingImage.setBackgroundResource(R.drawable.progress_rotate2);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        loadingImage.setAnimation(operatingAnim);

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
        ScreenUtil.init(context);
        // If the screen width is unknown (0), the width is 200 dp converted to pixels, or 200 raw
        // pixels if that conversion also gives 0. Otherwise it is half the screen width plus 50
        // px, e.g. 1080 gives 590.
        if (ScreenUtil.getScreenWidth() == 0) {
            if (ScreenUtil.dipToPx(200) == 0)
                layoutParams.width = 200;
            else
                layoutParams.width = ScreenUtil.dipToPx(200);
        } else
            layoutParams.width = ScreenUtil.getScreenWidth() / 2 + 50;

        progressLayout.setLayoutParams(layoutParams);

        // Must come after the views are bound and before connect, which reads url.
        this.setUrl(getInitUrl());

        initWebViewMgr();

        commonParams = buildUrlWithUser(context, "");
        httpHelper = new ApiRequest(context, handler);
    }

    /**
     * Mode 1 hands WebViewMgr the bare web view; other modes hand it the PullToRefreshWebView
     * container. Page callbacks go to WebViewCallback in both cases.
     */
    private void initWebViewMgr() {

        WebViewCallback client = new WebViewCallback(this);
        if (webMode == 1)
            webViewMgr = new WebViewMgr(pullDisplayWebView.getWebView(), client);
        else
            webViewMgr = new WebViewMgr(pullRefreshWebView, client);
    }

    public void onRefreshDone() {
    }

    public abstract void setLoadingState(boolean show);

    @Override
    public void onResume() {

        super.onResume();
        // Reports the current web view and url to the shared WebViewManager on each resume.
        WebViewManager.getInstance().onPageResume(iydWebView, getUrl());
    }

    /**
     * Unlike the iydWebView field, this returns null when called before initView has bound the
     * containers.
     */
    public IydWebView getWebView() {
        if (webMode == 1)
            return pullDisplayWebView != null ? pullDisplayWebView.getWebView() : null;
        else
            return pullRefreshWebView != null ? pullRefreshWebView.getWebView() : null;
    }

    /**
     * Each call builds a new DownloadManager and DownloadHelper, replacing the previous ones. It
     * registers a DownloadObserver that carries this book's URL, introduction, online id and
     * picture.
     */
    final void startDownload(String downloadUrl, String introduction, String onlineId, String picUrl) {

        mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        downloadUtil = new DownloadHelper(mDownloadManager);

        mDownloadManager.addListener(context, new DownloadObserver(this, downloadUrl, introduction, onlineId, picUrl));
    }

    /**
     * Appends the user query to url, then reads the share JSON from AppConfig.shareDataPath. If
     * the JSON has pictures, a ShareUploadThread sends them with the URL-encoded fields; otherwise
     * the fields are posted as a form through httpHelper.
     */
    final void shareToServer(String url, final String category, final int competence) {

        String nsToken = buildUrlWithUser(context, null);

        // A null url returns here, after nsToken is already built.
        if (url == null)
            return;

        if (url.contains("?"))
            url += "&" + nsToken;
        else
            url += "?" + nsToken;

        File shareFile = new File(AppConfig.shareDataPath);

        StringBuffer strBuffer = new StringBuffer();
        try {
            // A missing or unreadable file leaves an empty string, which fails JSON parsing below
            // and ends the share.
            if (shareFile.exists()) {
                InputStreamReader iStreamReader = new InputStreamReader(new FileInputStream(shareFile));
                BufferedReader bufferedReader = new BufferedReader(iStreamReader);
                String strRead = null;

                while (true) {
                    strRead = bufferedReader.readLine();
                    if (strRead == null) {
                        break;
                    }
                    strBuffer.append(strRead);
                }
                bufferedReader.close();
                iStreamReader.close();
            } else {
                strBuffer.append("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            strBuffer.append("");
        }

        String shareJson = strBuffer.toString();

        String text = "", shareTitle = "";
        JSONArray pictureArray = null;

        // Any of "text", "pic" or "title" missing throws, and the method returns without sending.
        try {
            JSONObject jsonObj = new JSONObject(shareJson);

            text = jsonObj.getString("text");
            pictureArray = jsonObj.getJSONArray("pic");
            shareTitle = jsonObj.getString("title");

        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }

        if (pictureArray != null && pictureArray.length() != 0) {
            Map<String, String> imgMap = new HashMap<String, String>();
            Map<String, Object> serverMap = new HashMap<String, Object>();

            try {
                for (int i = 0; i < pictureArray.length(); i++) {
                    JSONObject o = pictureArray.getJSONObject(i);
                    String imgPath = o.getString("imgPath");
                    // Cuts the file-provider URI prefix off, leaving the path part. A bad entry
                    // stops the loop, but entries already read stay in imgMap.
                    imgPath = imgPath.substring("content://com.iyd.reader.ReadingJoySWSW.junbo.fileProvider".length());

                    // Keys follow array order: "pic0", "pic1", and so on.
                    imgMap.put("pic" + i, imgPath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Only the multipart branch URL-encodes these values. The form branch below adds
                // them as they are.
                serverMap.put("text", URLEncoder.encode(text, "utf_8"));
                serverMap.put("category", URLEncoder.encode(category, "utf_8"));
                serverMap.put("title", URLEncoder.encode(shareTitle, "utf_8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // competence is sent as its decimal string, e.g. 3 becomes "3".
            serverMap.put("competence", competence + "");

            ShareUploadThread thread = new ShareUploadThread(this, imgMap, url, serverMap, shareFile);
            thread.start();
        } else {
            // The form starts from the device's base parameters, and the share fields are appended
            // after them.
            List<NameValuePair> list = DeviceInfo.getBaseParamList(ReadingJoyApp.appInstance);
            list.add(new BasicNameValuePair("text", text));
            list.add(new BasicNameValuePair("category", category));
            list.add(new BasicNameValuePair("competence", competence + ""));
            list.add(new BasicNameValuePair("title", shareTitle));
            httpHelper.post(url, list, 0);
        }
    }

    /**
     * Returns true only when the file exists, is not already in the library, and has been
     * inserted. An existing or missing file returns false.
     */
    final boolean saveOrImportLocal(String path) {

        boolean isInLibrary = isBookInLibrary(path);

        File file = new File(path);

        if (file.exists()) {
            String name = file.getName();
            String author = "";

            if (path.endsWith(".epub")) {
                EpubInfo myEpubInfo = EpubParser.parse(path, AppConfig.epubCachePath);

                if (myEpubInfo.title != null && myEpubInfo.title.length() != 0)
                    name = myEpubInfo.title;
                if (myEpubInfo.creator != null && myEpubInfo.creator.length() != 0)
                    author = myEpubInfo.creator.substring(myEpubInfo.creator.lastIndexOf('/') + 1);
            }

            if (!isInLibrary) {
                BookDataHelper dataHelper = new BookDataHelper();
                BookEntry book = new BookEntry();

                book.userId = UserManager.getUSER();
                book.name = name;
                // author always gets the anonymous string; the EPUB creator goes to epubAuthor
                // instead.
                book.author = context.getResources().getString(R.string.str_common_anonymous);
                book.bookStatus = context.getResources().getString(R.string.str_common_local);
                book.onlineId = "";
                book.cover = "";
                book.bookType = 0;
                book.url = path;
                book.date = System.currentTimeMillis();
                book.category = BookIdUtil.getSortKey(book.name, 100);
                // The first letter of the sort key picks the index letter. For example, "zoo"
                // gives "Z", while a digit or any non-Latin first character gives "#".
                String letter = book.category.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]"))
                    book.sortLetter = letter.toUpperCase();
                else
                    book.sortLetter = "#";
                book.sortType = 0;
                book.epubAuthor = author;
                book.fileCategory = dataHelper.getFileCategory(path);
                book.size = getFileSize(path);
                book.tag = "未分类";
                book.summary = "";
                // The book is written to the database first and then added to the shelf store.
                dataHelper.insertBook(context, UserManager.getUSER(), book);
                ShelfManager.getInstance(context).addToStore(book);

                return true;
            }
        }

        return false;
    }

    /**
     * Paths ending in the two built-in file names count as already in the library, so
     * saveOrImportLocal never imports them.
     */
    final boolean isBookInLibrary(String path) {

        if (path.endsWith("iydhelp.epub") || path.endsWith("iydbiji.txt"))
            return true;

        BookDataHelper dataHelper = new BookDataHelper();
        if (null != dataHelper.getBookByUrlAndUser(context, path, UserManager.getUSER())) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 for a null, empty or missing path.
     */
    private long getFileSize(String path) {

        if (path != null && !path.equals("")) {
            File file = new File(path);
            if (file.exists())
                return file.length();
        }

        return 0;
    }

    /**
     * Uses findViewById on the inflated root, so it must run after rootView is set in initView.
     */
    private void bindHeadViews() {

        headLayout = (FrameLayout) findViewById(R.id.head_layout);
        menuLinearLayout = (LinearLayout) findViewById(R.id.menuLinearLayout);
        titleView = (ScrollTextView) findViewById(R.id.title);
        menuLayout = (FrameLayout) findViewById(R.id.ibtn_menu_layout);
        menuImage = (ImageView) findViewById(R.id.ibtn_menu);
        settingLayout = (FrameLayout) findViewById(R.id.ibtn_setting_layout);
        settingImage = (ImageView) findViewById(R.id.ibtn_setting);
        firstButton = (Button) findViewById(R.id.btn_first);
        secondButton = (Button) findViewById(R.id.btn_second);
        thirdButton = (Button) findViewById(R.id.btn_third);
        fourthButton = (Button) findViewById(R.id.btn_fourth);
        leftButton = (Button) findViewById(R.id.leftButton);
        rightButton = (Button) findViewById(R.id.rightButton);
        titleView.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        menuImage.setBackgroundResource(R.drawable.knowledge_menu);
        settingImage.setBackgroundResource(R.drawable.softwar_setting);
        menuLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.shelf_bg_default_color));
        headLayout.setBackgroundResource(R.drawable.title_layout_bg);
        leftButton.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.btn_text_color));
        rightButton.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.btn_text_color));
    }

    private ImageView loadingImage = null;

    public void setUrl(String url) {

        this.url = url;
    }

    public abstract void onReady();

    /**
     * Acts only when appFunc is "refresh_webview"; other notifications are ignored. It calls the
     * named page function with msg as a quoted string argument, e.g. jsonFunc "cb" and msg hi
     * gives javascript:cb("hi").
     */
    @Override
    public void update(Observable observable, Object o) {

        HashMap<String, String> maps = (HashMap<String, String>) o;

        if (maps.get("appFunc").equals("refresh_webview")) {

            String msg = maps.get("msg");
            String jsonFunc = maps.get("jsonFunc");

            // the message is passed as a quoted JavaScript string literal
            iydWebView.loadUrl("javascript:" + jsonFunc + "(" + JSONObject.quote(msg) + ")");
        }
    }
}
