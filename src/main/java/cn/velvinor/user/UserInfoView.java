/*
 * Builds and drives the user-info tab. init inflates the layout, wires click listeners and the
 * avatar receiver, draws the header from values stored in UserManager, then requests fresh data
 * from the server. The reply reaches UserInfoHandler, which posts a UserInfoUpdater to redraw the
 * header. Avatars go through loadAvatar, which reuses a cached file or starts a download whose
 * completion DownloadChangeListener reports. The shared handler runs these UI updates on the
 * thread that created the view, and the listener classes use its package-private members, so init
 * must run before any of them.
 */
package cn.velvinor.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookEntry;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.config.ConfigService;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.api.UserInfoResult;
import cn.velvinor.tabview.download.DownloadHelper;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoView extends BaseTabView {
    private final int defaultTab = 0;
    /**
     * Set to the most recently constructed view; each new instance replaces the previous one.
     */
    public static UserInfoView instance;
    /**
     * Same value that DelayedRefreshThread sends and UserInfoHandler treats as an open-settings
     * request.
     */
    private final int refreshMessage = 1999;
    private ImageView userImage;
    Context mContext;

    FrameLayout logoLayout;
    TextView userName;
    TextView userId;
    TextView userRank;
    TextView userSign;
    TextView collectRank;
    TextView attentionNum;
    private TextView attentionText;
    TextView fansNum;
    private TextView fansText;
    TextView privateMsgNum;
    private TextView privateMsgText;
    TextView rechargePoint;
    private TextView rechargeName;


    private LinearLayout attentionLayout;
    private LinearLayout fansLayout;
    private LinearLayout privateMsgLayout;
    private FrameLayout rechargeLayout;

    /**
     * Last parsed server result, written only by UserInfoHandler; null until a reply parses
     * successfully.
     */
    UserInfoResult userInfo;

    ImageView settingButton;
    private FrameLayout settingLayout;

    ImageView newImage;

    /** Shows the avatar that the avatar upload or download announces (news_action, flag update_user_logo). */
    public final BroadcastReceiver logoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only the update_user_logo flag is handled; other news_action broadcasts are ignored.
            if ("update_user_logo".equals(intent.getStringExtra("flag")))
                loadAvatar(intent.getStringExtra("url"));
        }
    };

    /**
     * URL of the most recent download started by loadAvatar, forwarded in the completion
     * broadcast.
     */
    String pendingLogoUrl;
    DownloadManager mDownloadManager;
    private DownloadHelper downloadUtil;

    /**
     * Created while the view is constructed, so it binds to the constructing thread's looper, and
     * posted runnables run there.
     */
    Handler handler = new UserInfoHandler(this);

    /**
     * Created on the first request and reused afterwards.
     */
    private ApiRequest userInfoLoader;

    public UserInfoView(Context context, Bundle data) {
        super(context, data);
        this.mContext = context;
        instance = this;
    }

    /**
     * Runs work on the handler's thread; with no handler, the runnable is dropped.
     */
    void postRunnable(Runnable run) {
        if (handler != null)
            handler.post(run);
    }

    void postUserInfo(UserInfoResult userInfo) {
        postRunnable(new UserInfoUpdater(this, userInfo));
    }

    /**
     * Arguments are stored under default_tab, from and position in that order, so select lands
     * under from and from lands under position. The context must be an Activity for the transition
     * cast.
     */
    final void openSettings(int defaultTab, String select, String from) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putInt("default_tab", defaultTab);
        data.putString("from", select);
        data.putString("position", from);

        intent.putExtras(data);
        intent.setClass(context, SoftWareSetting.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Directories count as missing, so only a real file is treated as a cached avatar.
     */
    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists() && !file.isDirectory();
    }

    /**
     * The local file name comes from the URL, so each avatar URL is cached once under
     * AppConfig.imageCacheDir. On a cache miss the download finishes in DownloadChangeListener, which
     * records the path and shows the image.
     */
    final void loadAvatar(String url) {
        // The cache directory joined directly with a file name derived from the URL.
        String localPath = AppConfig.imageCacheDir + ConfigService.getFileName(url);

        if (!fileExists(localPath)) {
            // Clears the stored avatar path while no cached file exists; DownloadChangeListener
            // writes the real path when the download completes.
            UserManager.saveAvatarPath("");
            if ((url != null) && (!url.equals(""))) {
                // Kept so the completion broadcast can carry this URL. That broadcast returns to
                // logoReceiver, whose second loadAvatar call now finds the file and takes the
                // cache branch.
                pendingLogoUrl = url;
                downloadUtil.setUrl(url).setSavePath(localPath).start("UserinfoDownloadBG", true);
            } else {
                userImage.setImageResource(R.drawable.user_default_image);
            }
            return;
        }

        // Cache hit: record the path so loadCachedAvatar can reuse it, then display it.
        UserManager.saveAvatarPath(localPath);
        showImage(localPath);
    }

    /**
     * Returns the config for the four-tab web screen, with focusTab as the open tab's index: 0
     * attention, 1 fans, 2 visitors, 3 private messages. On any JSON error, the empty initial
     * string is returned.
     */
    final String buildTabsJson(int focusTab) {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("screenId", "normal");
            jsonObj.put("screenType", "tab");
            jsonObj.put("screenDel", "none");
            jsonObj.put("closeConf", "false");
            jsonObj.put("closeStr", "");
            jsonObj.put("tabFocus", focusTab);

            JSONArray tabs = new JSONArray();

            JSONObject hotTab = new JSONObject();
            hotTab.put("name", "关注");
            // Each tab URL passes the current user id from UserManager as its who parameter.
            hotTab.put("url", "http://social.reader.example/mobile/reader/bs/attention?who=" + UserManager.getUSER());
            hotTab.put("title", "关注");
            JSONObject tmpJson = new JSONObject();
            tmpJson.put("type","button");
            tmpJson.put("name","添加");
            tmpJson.put("icon", "");
            tmpJson.put("jsFunc", "darenList");
            // Only the first tab gets a right-hand menu button, bound to the page function
            // darenList.
            hotTab.put("menuRight", tmpJson);

            JSONObject gestureTab = new JSONObject();
            gestureTab.put("name", "粉丝");
            gestureTab.put("url",  "http://social.reader.example/mobile/reader/bs/fan?who=" + UserManager.getUSER());
            gestureTab.put("title", "粉丝");

            JSONObject chatRoomTab = new JSONObject();
            chatRoomTab.put("name", "访客");
            chatRoomTab.put("url", "http://social.reader.example/mobile/reader/bs/visitor?who=" + UserManager.getUSER() + "&type=vm");
            chatRoomTab.put("title", "访客");

            JSONObject classicTab = new JSONObject();
            classicTab.put("name", "私信");
            classicTab.put("url", "http://social.reader.example/mobile/reader/bs/message?who=" + UserManager.getUSER());
            classicTab.put("title", "私信");

            // These indexes must match the focusTab values that the click listeners pass.
            tabs.put(0, hotTab);
            tabs.put(1, gestureTab);
            tabs.put(2, chatRoomTab);
            tabs.put(3, classicTab);

            jsonObj.put("tabs", tabs);

            json = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void downloadInit() {
        // Must run before loadAvatar, which uses downloadUtil; init calls it first.
        mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        downloadUtil = new DownloadHelper(mDownloadManager);
        // Download status changes go to a DownloadChangeListener bound to this view.
        mDownloadManager.addListener(context, new DownloadChangeListener(this));
    }

    /**
     * Leaves the current image in place when ConfigService is unavailable or the bitmap cannot be
     * loaded.
     */
    final void showImage(String path) {
        ConfigService configService = ConfigService.getInstance();
        if (configService != null) {
            Bitmap image = configService.loadBitmap(path);
            if (image != null)
                userImage.setImageBitmap(image);
        }
    }

    /**
     * The loader is bound to handler, where UserInfoHandler parses the user-info reply.
     */
    private void requestUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = new ApiRequest(context, handler);
        }
        userInfoLoader.get(buildRequestUrl(), 0);
    }

    /**
     * Adds the local book count as an extra query parameter; for example, 5 recent books gives
     * ...&local_file_num=5.
     */
    private String buildRequestUrl() {
        return ApiHelper.buildUserInfoUrl() + "&local_file_num=" + countLocalFiles();
    }

    private int countLocalFiles() {
        BookDataHelper helper = new BookDataHelper();
        List<BookEntry> bookList = helper.listRecentBooks(context, UserManager.getUSER());
        // A null list counts as zero books.
        return bookList != null ? bookList.size() : 0;
    }

    /**
     * Shows the avatar file whose path is stored in UserManager, or the default image when that
     * file is absent.
     */
    final void loadCachedAvatar() {
        String cachedPath = UserManager.getAvatarPath();
        if (!fileExists(cachedPath)) {
            userImage.setImageResource(R.drawable.user_default_image);
            return;
        }
        showImage(cachedPath);
    }

    /**
     * Redraws the header from values already stored in UserManager, without a network call.
     */
    final void updateUserInfo() {
        UserInfoResult userInfo = new UserInfoResult();
        userInfo.userId = UserManager.getUSER();

        // With no user id, 未注册 placeholders and a zero balance replace the stored account values.
        if ((userInfo.userId == null) || (userInfo.userId.contentEquals(""))) {
            userInfo.nickName = "未注册";
            userInfo.gradeName = "未注册";
            userInfo.gradeLevel = "";
            userInfo.remainPoint = "0";
        } else {
            userInfo.nickName = UserManager.getNickName();
            userInfo.gradeName = UserManager.getGradeName();
            userInfo.gradeLevel = UserManager.getGradeLevel();
            String tempRechargePoint = UserManager.getRemainPoint();
            userInfo.remainPoint = tempRechargePoint;
        }

        userInfo.sign = UserManager.getSign();

        userInfo.fansCount = UserManager.getFansCount();
        userInfo.attentionCount = UserManager.getAttentionCount();
        userInfo.privateMessageCount = UserManager.getPrivateMessageCount();
        userInfo.shelfRankSummary = UserManager.getShelfRankSummary();

        userInfo.hasNewFlag = UserManager.hasNewFlag();
        // Left empty so UserInfoUpdater shows the cached avatar rather than starting a download.
        userInfo.logoUrl = "";

        postUserInfo(userInfo);
    }

    /**
     * Builds a two-state color list in which pressed draws down and every other state draws up.
     * The empty state set matches any state, so the pressed entry must come first to be chosen at
     * all.
     */
    ColorStateList createTextColor(int up, int down) {
        //创建一个int二维数组
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},// 按下的状态
                new int[]{} // 正常状态
        };
        //颜色数组，跟状态一一对应
        int[] colors = new int[]{down, up};
        //创建ColorStateList对象
        ColorStateList colorList = new ColorStateList(
                states, colors);
        return colorList;
    }

    /**
     * Must be called once before the view is used: it sets up downloads, inflates the layout into
     * rootView, looks up every child view and starts the first load.
     */
    public void init() {
        downloadInit();

        rootView = (ViewGroup) View.inflate(context, R.layout.userinfo_layout, null);


        logoLayout = (FrameLayout) findViewById(R.id.userLogo);

        userImage = (ImageView) findViewById(R.id.userImage);
        userRank = (TextView) findViewById(R.id.userRank);

        settingButton = (ImageView)findViewById(R.id.softsettingButton);
        settingLayout = (FrameLayout)findViewById(R.id.softsetting_layout);

        userName = (TextView) findViewById(R.id.userName);
        userId = (TextView) findViewById(R.id.userId);
        userSign = (TextView) findViewById(R.id.userSign);
        collectRank = (TextView) findViewById(R.id.collectRank);

        attentionText = (TextView) findViewById(R.id.attentionTextView);
        attentionNum = (TextView) findViewById(R.id.attentionNumTextView);
        fansText = (TextView) findViewById(R.id.fansTextView);
        fansNum = (TextView) findViewById(R.id.fansNumTextView);
        privateMsgNum = (TextView) findViewById(R.id.privateMsgNum);
        privateMsgText = (TextView) findViewById(R.id.privateMsgText);
        rechargePoint = (TextView) findViewById(R.id.rechargePoint);
        rechargeName = (TextView) findViewById(R.id.rechargeName);

        attentionLayout = (LinearLayout) findViewById(R.id.attentionLayout);
        fansLayout = (LinearLayout) findViewById(R.id.fansLayout);
        privateMsgLayout = (LinearLayout) findViewById(R.id.privateMsgLayout);
        rechargeLayout = (FrameLayout) findViewById(R.id.rechargeFrameLayout);

        newImage = (ImageView) findViewById(R.id.userinfoNewImageView);


        userRank.setBackgroundColor(context.getResources().getColor(R.color.theme_text_common_up));
        userRank.setTextColor(context.getResources().getColor(R.color.white));


        userName.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        userId.setTextColor(context.getResources().getColor(R.color.theme_text_common_content));
        collectRank.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        attentionText.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        fansText.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        privateMsgText.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        rechargeName.setTextColor(context.getResources().getColor(R.color.theme_text_common_title1));
        settingButton.setImageDrawable(context.getResources().getDrawable(R.drawable.softwar_setting));
        logoLayout.setBackgroundResource(R.drawable.bg_userlogo);


        userSign.setTextColor(createTextColor(context.getResources().getColor(R.color.theme_text_common_up), context.getResources().getColor(R.color.theme_text_common_down)));

        attentionNum.setTextColor(createTextColor(context.getResources().getColor(R.color.theme_text_common_up), context.getResources().getColor(R.color.theme_text_common_down)));
        fansNum.setTextColor(createTextColor(context.getResources().getColor(R.color.theme_text_common_up), context.getResources().getColor(R.color.theme_text_common_down)));
        privateMsgNum.setTextColor(createTextColor(context.getResources().getColor(R.color.theme_text_common_up), context.getResources().getColor(R.color.theme_text_common_down)));
        rechargePoint.setTextColor(createTextColor(context.getResources().getColor(R.color.theme_text_common_up), context.getResources().getColor(R.color.theme_text_common_down)));

        // add event listener
        attentionLayout.setOnClickListener(new AttentionClickListener(this));
        // Each listener keeps this view as owner and calls back into its fields and methods.
        fansLayout.setOnClickListener(new FansClickListener(this));
        privateMsgLayout.setOnClickListener(new PrivateMsgClickListener(this));
        rechargeLayout.setOnClickListener(new RechargeClickListener(this));
        userName.setOnClickListener(new UserNameClickListener(this));
        userId.setOnClickListener(new UserIdClickListener(this));
        userSign.setOnClickListener(new SignClickListener(this));
        logoLayout.setOnClickListener(new LogoClickListener(this));
        settingLayout.setOnClickListener(new SettingButtonClickListener(this));
        // Only this app's own avatar broadcasts reach the receiver.
        IydBaseActivity.register(context, logoReceiver, "android.intent.action.news_action");
        // request
        updateUserInfo();
        // Runs after updateUserInfo has filled the header from stored values; the server reply
        // later overwrites them.
        requestUserInfo();

        // The flag is cleared because a request has just been sent; onResume checks it.
        TagFlags.setFlag(TagFlags.userInfoTag, false);
    }

    @Override
    public void onResume() {
        // Requests again only when the flag is set, clearing it first so one resume sends one
        // request.
        if (TagFlags.getFlag(TagFlags.userInfoTag)) {
            TagFlags.setFlag(TagFlags.userInfoTag, false);
            requestUserInfo();
        }
        super.onResume();
    }

    /**
     * Reloads from the server unconditionally.
     */
    public void refresh() {
        requestUserInfo();
    }

}
