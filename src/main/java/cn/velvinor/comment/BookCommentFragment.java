/*
 * A book comment screen that lets the user write up to 140 characters, give a one to five star
 * rating, and pick one of six share channels. onCreateView inflates the layout, copies the launch
 * arguments into fields, builds the channel grid from updateShareItems, wires the listeners and
 * registers a receiver for share results, which onDestroy unregisters. submitComment posts the
 * text and mScore through a lazily created ApiRequest whose replies reach mHandler. shareCurrent
 * dispatches on mIndex to one share method. Each share method builds its message from the edit
 * text and mBookName, gets a channel link from buildShareUrl, and may lead to sendStatistics
 * reporting the outcome.
 */
package cn.velvinor.comment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.ShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.share.ShareActions;
import cn.velvinor.share.ShareItem;
import cn.velvinor.share.ShareTypeAdapter;
import cn.velvinor.tabview.share.ShareManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserManager;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.WebShareActions;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is spread across fields that later steps read. onCreateView fills the views and launch
 * values, a channel choice sets mIndex, and the share and submit methods overwrite mMsg.
 */
public class BookCommentFragment extends BaseFragment {

    /**
     * The limit is shown as the first counter value in onCreateView and handed to
     * ContentTextWatcher, which keeps mSurplusText in step with the typed text.
     */
    private final int mMaxLength = 140;
    /**
     * Holds the chosen channel as one of the mType constants. With the initial -1, shareCurrent
     * falls to its default branch, and getShareTypeName returns an empty type, so no statistics
     * are sent.
     */
    protected int mIndex = -1;
    /**
     * submitComment sets this to the raw edit text. Each share method replaces it with the text
     * plus a book-name suffix, so its value depends on which of those ran last.
     */
    protected String mMsg = "";
    /**
     * onCreateView sets this to "book_comment" only when arguments exist. getSourceAction turns it
     * into the statistics action.
     */
    protected String mSourceType = null;
    protected String mBookId = null;
    protected String mIconUrl = null;
    /**
     * The base share link from the "spreadUrl" argument. When it is empty, buildShareUrl returns
     * "" and the share methods fall back to sharing an image or plain text.
     */
    protected String mSpreadUrl = null;
    protected String mTitle = null;
    protected String mAction = null;
    String mFrom = null;//from字段标识打开评论页的来源
    /**
     * Defaults to three stars. It is drawn by updateStars in onCreateView and sent as the "score"
     * field by submitComment.
     */
    int mScore = 3;
    /**
     * Created on first use by submitComment or sendStatistics and then reused by both. Replies go
     * to mHandler, tagged with request code 5443 for the comment post and 5444 for statistics.
     */
    ApiRequest mHttpHelper = null;
    View mRootView = null;
    /**
     * Read in onResume, which closes the page once and then clears this flag.
     */
    boolean mNeedRefresh = false;
    Handler mHandler;
    private ShareManager mShareManager;
    private String mBookName;
    /**
     * Page links from the "refreshUrls" argument. broadcastRefreshUrls packs them into one
     * broadcast and sends nothing when this is null or empty.
     */
    private String[] mRefreshUrls;
    WaitingDialog mProgressDialog;
    SaveNotePopup mShareDialog;
    /**
     * Registered in onCreateView for ShareManager.ACTION_SHARE_RESULT and unregistered in
     * onDestroy, so each registration must be paired with that unregister call.
     */
    private ShareResultReceiver mShareReceiver = new ShareResultReceiver(this);
    /**
     * updateShareItems clears and refills this list in place. The same list object is passed to
     * ShareTypeAdapter in onCreateView.
     */
    List<ShareItem> mShareItems = new ArrayList<>();

    //分享平台
    protected final int mTypeWeibo = 0;
    /**
     * These are final ints with constant initializers, which is what lets them serve as case
     * labels. They are the channel numbers held in mIndex and ShareItem, and they differ from the
     * numbers passed to ShareManager: Wechat 0, Weibo 1, moments 4, QQ 5, Qzone 6.
     */
    protected final int mTypeWechat = 1;
    protected final int mTypeFriends = 2;
    protected final int mTypeSms = 3;
    protected final int mTypeQq = 4;
    protected final int mTypeQzone = 5;
    boolean mPendingShare = false;//分享是否等待授权的回调结果

    EditText mContentEdit;
    TextView mSurplusText;
    ShareTypeAdapter mShareAdapter;
    private GrapeGridview mShareGrid;
    protected Button mShareButton;
    private ImageButton mCloseButton;
    private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;

    /**
     * The handler is created here rather than in onCreateView so that it already exists when
     * ApiRequest is first built.
     */
    public BookCommentFragment() {
        mHandler = new CommentHandler(this);
    }

    /**
     * 设置平均分颗星，星星的个数为分值
     */
    final void updateStars(int score) {
        // Each branch lights the first score stars and dims the rest; for example, 3 lights mStar1
        // to mStar3 and dims mStar4 and mStar5. A score outside 0 to 5 matches no branch and
        // leaves the images as they were.
        if (score == 0) {
            mStar1.setImageResource(R.drawable.star_no_sel);
            mStar2.setImageResource(R.drawable.star_no_sel);
            mStar3.setImageResource(R.drawable.star_no_sel);
            mStar4.setImageResource(R.drawable.star_no_sel);
            mStar5.setImageResource(R.drawable.star_no_sel);
        } else if (score == 1) {
            mStar1.setImageResource(R.drawable.star_sel);
            mStar2.setImageResource(R.drawable.star_no_sel);
            mStar3.setImageResource(R.drawable.star_no_sel);
            mStar4.setImageResource(R.drawable.star_no_sel);
            mStar5.setImageResource(R.drawable.star_no_sel);
        } else if (score == 2) {
            mStar1.setImageResource(R.drawable.star_sel);
            mStar2.setImageResource(R.drawable.star_sel);
            mStar3.setImageResource(R.drawable.star_no_sel);
            mStar4.setImageResource(R.drawable.star_no_sel);
            mStar5.setImageResource(R.drawable.star_no_sel);
        } else if (score == 3) {
            mStar1.setImageResource(R.drawable.star_sel);
            mStar2.setImageResource(R.drawable.star_sel);
            mStar3.setImageResource(R.drawable.star_sel);
            mStar4.setImageResource(R.drawable.star_no_sel);
            mStar5.setImageResource(R.drawable.star_no_sel);
        } else if (score == 4) {
            mStar1.setImageResource(R.drawable.star_sel);
            mStar2.setImageResource(R.drawable.star_sel);
            mStar3.setImageResource(R.drawable.star_sel);
            mStar4.setImageResource(R.drawable.star_sel);
            mStar5.setImageResource(R.drawable.star_no_sel);
        } else if (score == 5) {
            mStar1.setImageResource(R.drawable.star_sel);
            mStar2.setImageResource(R.drawable.star_sel);
            mStar3.setImageResource(R.drawable.star_sel);
            mStar4.setImageResource(R.drawable.star_sel);
            mStar5.setImageResource(R.drawable.star_sel);
        }
    }

    /**
     * 处理分享结果，发送分享统计。
     */
    void handleShareResult(int result, String errorMsg, String msg) {

        // Result codes 17 and 14 produce no statistics call. Of the other codes, only 0 counts as
        // success; for example, 1 is reported with share_result=0.
        if (result != 17 && result != 14) {
            if (result == 0) {
                sendStatistics(true);
            } else {
                sendStatistics(false);
            }
        }
    }

    /**
     * 保存分享记录，内容为空时存默认文字。
     *
     * @param content 分享的内容
     * @param result  分享的结果
     * @param from    分享的来源标识
     */
    void saveShareRecord(final String content, final int result, final String from) {

        // A null or empty comment is replaced with the default text from string resources, so both
        // stores always receive non-empty text.
        String saveContent = (content == null || content.contentEquals("")) ? ReadingJoyApp.appInstance.getText(R.string.str_shelf_default_comment).toString() : content;
        {
            // First store: BookDataHelper writes the rating and text for the current user, keyed
            // by the from value, and then ShelfManager fetches and adds that same id locally.
            BookDataHelper bookDataHelper = new BookDataHelper();
            bookDataHelper.updateBookRating(ReadingJoyApp.appInstance, result, saveContent, from, UserManager.getUSER());
            ShelfManager bookShelfManager = ShelfManager.getInstance(ReadingJoyApp.appInstance);
            bookShelfManager.fetchAndAddLocal(from);
        }
        {
            // Second store: BookDao writes the same star and comment values, and then
            // BookCacheManager syncs the same id, so both stores see the same update.
            BookDao bookDao = new BookDao();
            bookDao.updateStarAndComment(ReadingJoyApp.appInstance, result, saveContent, from, UserManager.getUSER());
            BookCacheManager bookCacheManager = BookCacheManager.getInstance(ReadingJoyApp.appInstance);
            bookCacheManager.syncBook(from);
        }
    }

    /**
     * Builds the JSON config that CustomClientToWeb reads from "jsonInfo": screen options, a list
     * URL, the title, and one "写评论" button. It returns "" when bookId is null or empty, and also
     * when a JSONException stops the build before toString.
     */
    private String buildCommentWebParams(String bookId) {
        String strResult = "";
        if (bookId != null && !bookId.contentEquals("")) {
            try {
                JSONObject jsonObj = new JSONObject();
                String screenId = "normal";
                jsonObj.put("screenId", screenId);
                String screenType = "button";
                jsonObj.put("screenType", screenType);
                String screenDel = "none";
                jsonObj.put("screenDel", screenDel);
                boolean closeConf = false;
                // The flag is stored as the string "false", not as a JSON boolean.
                jsonObj.put("closeConf", String.valueOf(closeConf));
                String sanwei_weiapi_url = "http://forum.bookapp.example/v2/Comment/SanweiCommentList?apikey=YOUR_API_KEY";
                StringBuilder params = new StringBuilder();
                // Only the book name is URI-encoded. The book id and user id are appended exactly
                // as given.
                params.append("book_id=").append(bookId).append("&user_id=").append(UserManager.getUSER()).append("&name=").append(Uri.encode(mBookName));
                // The base URL already contains '?', so '&' is chosen and the parameters are
                // appended after the existing query.
                String urlHasParam = sanwei_weiapi_url.contains("?") ? "&" : "?";
                String url = sanwei_weiapi_url + urlHasParam + params;
                jsonObj.put("url", url);
                String closeStr = "";
                jsonObj.put("closeStr", closeStr);
                String title = "评论";
                jsonObj.put("title", title);
                JSONArray buttonsArray = new JSONArray();
                JSONObject buttonObj = new JSONObject();
                buttonObj.put("name", "写评论");
                buttonObj.put("type", "button");
                buttonObj.put("icon", "");
                buttonObj.put("jsFunc", "add_comment_book_discussion");
                // The button goes into slot 0, so the array holds exactly this one entry.
                buttonsArray.put(0, buttonObj);
                jsonObj.put("buttons", buttonsArray);
                strResult = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * Attaches one ContentTextWatcher bound to the counter view and mMaxLength. Android keeps
     * every added watcher, so a second call would update the counter twice.
     */
    private void addContentWatcher(String text) {
        mContentEdit.addTextChangedListener(new ContentTextWatcher(mSurplusText, mMaxLength));
    }

    /**
     * 图片是否可用
     */
    private boolean isImageAvailable(String icon) {
        // Returns true for any http or https string without checking that it can be reached, or
        // for a local path whose file exists. A null or empty value, or an exception from the file
        // check, gives false.
        boolean result = false;
        if (!TextUtils.isEmpty(icon)) {
            try {
                if (icon.startsWith("http://") || icon.startsWith("https://")) {
                    result = true;
                } else {
                    File file = new File(icon);
                    if (file.exists()) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 发送书籍评论请求
     */
    final void submitComment() {
        // The comment is posted as typed, without the share suffix that the share methods add.
        mMsg = mContentEdit.getText().toString();

        // Device and app parameters come from ApiHelper. Because the base URL already contains
        // '?', they are joined with '&'.
        String parameter = ApiHelper.buildQueryString(ReadingJoyApp.appInstance, null);
        String sanwei_weiapi_url = "http://forum.bookapp.example/v2/Comment/add_comment?apikey=YOUR_API_KEY";
        String urlHasParam = sanwei_weiapi_url.contains("?") ? "&" : "?";
        String url = sanwei_weiapi_url + urlHasParam + parameter;
        List<NameValuePair> paList = new ArrayList<>();
        paList.add(new BasicNameValuePair("comment_content", mMsg));
        // These fields are sent with empty values, and no_redirect is fixed at "1".
        paList.add(new BasicNameValuePair("discussion_id", ""));
        paList.add(new BasicNameValuePair("user_id", UserManager.getUSER()));
        paList.add(new BasicNameValuePair("score", mScore + ""));
        paList.add(new BasicNameValuePair("book_id", mBookId));
        paList.add(new BasicNameValuePair("name", mBookName));
        paList.add(new BasicNameValuePair("ext_param", ""));
        paList.add(new BasicNameValuePair("web_model", ""));
        paList.add(new BasicNameValuePair("no_redirect", "1"));

        // The helper is shared with sendStatistics. The post reply reaches mHandler with code
        // 5443.
        if (mHttpHelper == null) {
            mHttpHelper = new ApiRequest(ReadingJoyApp.appInstance, mHandler);
        }
        mHttpHelper.post(url, paList, 5443);
    }

    /**
     * 发送广播通知刷新网页
     */
    final void broadcastRefreshUrls() {
        // With no links there is nothing to refresh, so no broadcast goes out.
        if (mRefreshUrls == null || mRefreshUrls.length == 0) {
            return;
        }
        try {
            JSONArray ja = new JSONArray();
            // Each link is wrapped in its own object under "urls". For example, links a and b
            // become {"urls":[{"url":"a"},{"url":"b"}]}.
            for (String url : mRefreshUrls) {
                JSONObject jsonObj = new JSONObject().put("url", url);
                ja.put(jsonObj);
            }
            JSONObject jsobj = new JSONObject();
            jsobj.put("urls", ja);
            Intent intent = new Intent();
            intent.putExtra("urls", jsobj.toString());
            intent.setAction(WebShareActions.ACTION_REFRESH_URLS);
            getHostActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the book's comment list in CustomClientToWeb, but only when mBookId is non-empty.
     * buildCommentWebParams supplies the page config.
     */
    final void openCommentWebView() {
        if (!TextUtils.isEmpty(mBookId)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("jsonInfo", buildCommentWebParams(mBookId));
            intent.putExtras(bundle);
            intent.setClass(activity, CustomClientToWeb.class);
            startActivity(intent);
        }
    }

    /**
     * Every branch opens the comment web view when mFrom is "shelf", "reader" or "endPage", or
     * when mAction is "comment_screen". Only the Wechat, moments and SMS branches send a success
     * statistic at once; the Weibo, QQ and Qzone branches send none here.
     */
    final void shareCurrent() {
        switch (mIndex) {
            case mTypeWeibo:
                // Channel number 1 is the same Weibo number that shareToWeibo passes to
                // ShareManager.
                boolean isAuth = mShareManager.isAuthorized(activity, 1);
                if (isAuth) {
                    shareToWeibo();
                    if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                        openCommentWebView();
                    }
                    closePage();
                } else {
                    // The share is still started when Weibo is not authorized. The pending flag is
                    // raised and the web view and closePage() are skipped on this path.
                    mPendingShare = true;
                    shareToWeibo();
                }
                break;
            case mTypeWechat:
                shareToWechat();
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                sendStatistics(true);
                closePage();
                break;
            case mTypeFriends:
                shareToFriends();
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                sendStatistics(true);
                closePage();
                break;
            case mTypeSms:
                shareBySms();
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                sendStatistics(true);
                closePage();
                break;
            case mTypeQq:
                shareToQq();
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                closePage();
                break;
            case mTypeQzone:
                shareToQzone();
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                closePage();
                break;
            // With mIndex still -1 (no channel picked) or any unknown value, nothing is shared,
            // but the web view and closePage() still run.
            default:
                if ("shelf".equals(mFrom) || "reader".equals(mFrom) || "endPage".equals(mFrom) || "comment_screen".equals(mAction)) {
                    openCommentWebView();
                }
                closePage();
                break;
        }
    }

    /**
     * Maps mIndex to the statistics type name. Qzone and -1 map to "", which makes sendStatistics
     * return without sending anything.
     */
    private String getShareTypeName() {
        String type = "";
        switch (mIndex) {
            case mTypeWeibo:
                type = "weibo";
                break;
            case mTypeWechat:
                type = "wechat";
                break;
            case mTypeFriends:
                type = "wechat.moments";
                break;
            case mTypeSms:
                type = "message";
                break;
            case mTypeQq:
                type = "QQ";
                break;
        }
        return type;
    }

    /**
     * Passes mSourceType through only when it equals one of six known values; any other value,
     * including null, yields "".
     */
    private String getSourceAction() {
        String action = "";
        if ("book".equals(mSourceType)) {
            action = "book";
        } else if ("book_note".equals(mSourceType)) {
            action = "book_note";
        } else if ("book_note_snapshot".equals(mSourceType)) {
            action = "book_note_snapshot";
        } else if ("book_comment".equals(mSourceType)) {
            action = "book_comment";
        } else if ("knowledge_comment".equals(mSourceType)) {
            action = "knowledge_comment";
        } else if ("knowledge".equals(mSourceType)) {
            action = "knowledge";
        }
        return action;
    }

    /**
     * The index is compared with each channel constant, so exactly one of the six items, in fixed
     * order, is marked selected when it matches, and none are marked for -1. The counter is shown
     * only for index 0 (Weibo); any other value, including -1, hides it.
     */
    final void updateShareItems(long index) {
        mShareItems.clear();
        if (index == 0) {
            mSurplusText.setVisibility(View.VISIBLE);
        } else {
            mSurplusText.setVisibility(View.GONE);
        }
        if (index == mTypeWeibo) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_weibo), R.drawable.weibo, mTypeWeibo, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_weibo), R.drawable.weibo, mTypeWeibo, false));
        }

        if (index == mTypeWechat) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_wechat), R.drawable.wechat, mTypeWechat, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_wechat), R.drawable.wechat, mTypeWechat, false));
        }

        if (index == mTypeFriends) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_friends), R.drawable.wechat_friends, mTypeFriends, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_friends), R.drawable.wechat_friends, mTypeFriends, false));
        }
        if (index == mTypeSms) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_sms), R.drawable.sms, mTypeSms, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_sms), R.drawable.sms, mTypeSms, false));
        }
        if (index == mTypeQq) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_qq), R.drawable.qq, mTypeQq, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_qq), R.drawable.qq, mTypeQq, false));
        }
        if (index == mTypeQzone) {
            mShareItems.add(new ShareItem(getString(R.string.str_share_qzone), R.drawable.qq_zone, mTypeQzone, true));
        } else {
            mShareItems.add(new ShareItem(getString(R.string.str_share_qzone), R.drawable.qq_zone, mTypeQzone, false));
        }
    }

    /**
     * 发送分享统计,首先按类型区分action，不一样的action有可能需要发送不一样的参数
     */
    private void sendStatistics(boolean success) {
        // The URL is built in this order: base, ApiHelper query, counter_id, type, action, an id
        // field, share_result. If the type or action is empty, the method returns early and sends
        // no request.
        StringBuilder sb = new StringBuilder();
        String parameter = ApiHelper.buildQueryString(activity, "");
        String mUrl = "http://s.stats.example/mobile/reader/statistics";
        String urlHasParam = mUrl.contains("?") ? "&" : "?";
        mUrl = mUrl + urlHasParam + parameter;
        sb.append(mUrl);
        sb.append("&counter_id=com.readingjoy.share.result");
        String shareType = getShareTypeName();
        if (!TextUtils.isEmpty(shareType)) {
            sb.append("&").append("type=").append(shareType);
        } else {
            return;
        }
        String action = getSourceAction();
        if (!TextUtils.isEmpty(action)) {
            sb.append("&").append("action=").append(action);
        } else {
            return;
        }
        // Both id fields carry mBookId; only the parameter name changes with the action. An action
        // that matches none of the four constants adds no id.
        if (ShareActions.bookShareAction.equals(action) || ShareActions.bookCommentShareAction.equals(action)) {
            sb.append("&book_id=").append(mBookId);
        } else if (ShareActions.libraryShareAction.equals(action) || ShareActions.libraryCommentShareAction.equals(action)) {
            sb.append("&kr_id=").append(mBookId);
        }
        // For example, a successful Wechat share ends the URL with
        // "&type=wechat&action=book_comment" followed by any id field and then "&share_result=1".
        sb.append("&share_result=").append(success ? "1" : "0");
        mUrl = sb.toString();
        if (mHttpHelper == null) {
            mHttpHelper = new ApiRequest(activity, mHandler);
        }
        // The statistics reply reaches mHandler with code 5444.
        mHttpHelper.get(mUrl, 5444);
    }

    /**
     * 根据渠道构造分享链接
     */
    protected String buildShareUrl(int type) {
        // Returns "" when there is no spread link. Otherwise the link gets a sourceid and appId:
        // joined with '?' if it has no query yet, or with '&' if it does. For example, with Wechat
        // the link becomes link?sourceid=weixin&appId=<id>. Qzone matches no case, so its link is
        // returned unchanged.
        String url = "";
        if (TextUtils.isEmpty(mSpreadUrl)) {
            return url;
        }
        url = mSpreadUrl;
        String source = "";
        switch (type) {
            case mTypeWeibo:
                source = "sourceid=sina";
                break;
            case mTypeWechat:
                source = "sourceid=weixin";
                break;
            case mTypeFriends:
                source = "sourceid=pengyou";
                break;
            case mTypeSms:
                source = "sourceid=sms";
                break;
            case mTypeQq:
                source = "sourceid=QQ";
                break;
        }
        if (!TextUtils.isEmpty(source)) {
            String urlHasParam = url.contains("?") ? "&" : "?";
            url += (urlHasParam + source);
            url += "&appId=" + DeviceInfo.getAppId(getHostActivity());
        }
        return url;
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog() {
        // The popup is created in onCreateView, so calling this earlier does nothing.
        if (mShareDialog != null) {
            mShareDialog.show();
        }
    }

    /**
     * 分享到微信朋友圈
     */
    protected void shareToFriends() {
        // Same order as the QQ, Qzone and Wechat methods: send a web page when a channel link
        // exists, else an image when the icon is usable, else plain text. Channel number 4 is
        // passed to ShareManager.
        String url = buildShareUrl(mTypeFriends);
        mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
        if (!TextUtils.isEmpty(url)) {
            mShareManager.shareWebPage(activity, 4, mTitle, mMsg, url, mIconUrl, new BookMomentsPageShareCallback(this));
        } else if (isImageAvailable(mIconUrl)) {
            mShareManager.shareImage(activity, 4, mTitle, mMsg, mIconUrl, new BookMomentsImageShareCallback(this));
        } else {
            mShareManager.shareText(activity, mTitle, mMsg, 4, new BookMomentsTextShareCallback(this));
        }
    }

    /**
     * 分享到短信
     */
    protected void shareBySms() {
        // startActivity throws when no app handles SENDTO for SMS. The catch turns that into a
        // toast instead of a crash.
        try {
            String url = buildShareUrl(mTypeSms);
            mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
            // The link is appended straight after the suffix and may be "" when there is no spread
            // link.
            String content = mMsg + url;
            // "smsto:" with no number leaves the recipient for the user to choose in the SMS app.
            Uri mUri = Uri.parse("smsto:");
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, mUri);
            mIntent.putExtra("sms_body", content);
            startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.createFromText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到QQ
     */
    protected void shareToQq() {
        // Channel number 5; the fallback order is the same as in shareToFriends.
        String url = buildShareUrl(mTypeQq);
        mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
        if (!TextUtils.isEmpty(url)) {
            mShareManager.shareWebPage(activity, 5, mTitle, mMsg, url, mIconUrl, new BookQqPageShareCallback(this));
        } else if (isImageAvailable(mIconUrl)) {
            mShareManager.shareImage(activity, 5, mTitle, mMsg, mIconUrl, new BookQqImageShareCallback(this));
        } else {
            mShareManager.shareText(activity, mTitle, mMsg, 5, new BookQqTextShareCallback(this));
        }
    }

    /**
     * 分享到QQ空间
     */
    protected void shareToQzone() {
        // Channel number 6. buildShareUrl adds no source for Qzone, so a non-empty spread link is
        // sent unchanged.
        String url = buildShareUrl(mTypeQzone);
        mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
        if (!TextUtils.isEmpty(url)) {
            mShareManager.shareWebPage(getHostActivity(), 6, mTitle, mMsg, url, mIconUrl, new BookQzonePageShareCallback(this));
        } else if (isImageAvailable(mIconUrl)) {
            mShareManager.shareImage(getHostActivity(), 6, mTitle, mMsg, mIconUrl, new BookQzoneImageShareCallback(this));
        } else {
            mShareManager.shareText(getHostActivity(), mTitle, mMsg, 6, new BookQzoneTextShareCallback(this));
        }
    }

    /**
     * 分享到微信
     */
    protected void shareToWechat() {
        // Channel number 0; the fallback order is the same as in shareToFriends.
        String url = buildShareUrl(mTypeWechat);
        mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
        if (!TextUtils.isEmpty(url)) {
            mShareManager.shareWebPage(activity, 0, mTitle, mMsg, url, mIconUrl, new BookWechatPageShareCallback(this));
        } else if (isImageAvailable(mIconUrl)) {
            mShareManager.shareImage(activity, 0, mTitle, mMsg, mIconUrl, new BookWechatImageShareCallback(this));
        } else {
            mShareManager.shareText(activity, mTitle, mMsg, 0, new BookWechatTextShareCallback(this));
        }
    }

    /**
     * 分享到微博
     */
    protected void shareToWeibo() {

        // Weibo never gets a web-page share. The link is appended to the text, and only the choice
        // between image and text depends on isImageAvailable.
        String url = buildShareUrl(mTypeWeibo);
        mMsg = mContentEdit.getText().toString() + "// #" + mBookName + "#来自#三味书屋#";
        String weiboMsg = mMsg + url;
        if (!isImageAvailable(mIconUrl)) {
            mShareManager.shareText(activity, mTitle, weiboMsg, 1, new BookWeiboTextRefreshCallback(this));
        } else {
            mShareManager.shareImage(activity, 1, mTitle, weiboMsg, mIconUrl, new BookWeiboImageRefreshCallback(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.book_comment_layout, container, false);
        mRootView = view;

        // Keeps the keyboard hidden when the screen opens; together with clearFocus, the edit box
        // starts unfocused.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mContentEdit = (EditText) view.findViewById(R.id.share_content_edittext);
        mContentEdit.clearFocus();
        mContentEdit.setHint("说点什么吧!");
        mSurplusText = (TextView) view.findViewById(R.id.surplus_textview);
        mShareGrid = (GrapeGridview) view.findViewById(R.id.share_type_gridview);
        mShareButton = (Button) view.findViewById(R.id.share_button);
        mCloseButton = (ImageButton) view.findViewById(R.id.close_button);
        mStar1 = (ImageView) view.findViewById(R.id.star1_imageview);
        mStar2 = (ImageView) view.findViewById(R.id.star2_imageview);
        mStar3 = (ImageView) view.findViewById(R.id.star3_imageview);
        mStar4 = (ImageView) view.findViewById(R.id.star4_imageview);
        mStar5 = (ImageView) view.findViewById(R.id.star5_imageview);

        mContentEdit.setOnClickListener(new HintClearListener(this));

        // The waiting dialog is created here, before any submit can run, with a dismiss listener
        // that holds this fragment.
        mProgressDialog = WaitingDialog.create(activity, "发送中，请稍候...", new BookDismissListener(this));
        mStar1.setOnClickListener(new RatingOneListener(this));
        mStar2.setOnClickListener(new RatingTwoListener(this));
        mStar3.setOnClickListener(new RatingThreeListener(this));
        mStar4.setOnClickListener(new RatingFourListener(this));
        mStar5.setOnClickListener(new RatingFiveListener(this));

        // Draws the default three stars before any tap changes mScore.
        updateStars(mScore);
        // The counter starts at the full 140 because the edit box starts empty.
        mSurplusText.setText(mMaxLength + "");
        Bundle mBundle = null;
        if (getArguments() != null) {
            mBundle = getArguments();
        }
        if (mBundle != null) {
            mIconUrl = mBundle.getString("icon");
            // The source type is fixed here, not read from the bundle. Without arguments it stays
            // null, and getSourceAction then makes sendStatistics skip every report.
            mSourceType = "book_comment";
            mBookId = mBundle.getString("id");
            mSpreadUrl = mBundle.getString("spreadUrl");
            mBookName = mBundle.getString("bookName");// 书名
            mFrom = mBundle.getString("from");
            mRefreshUrls = mBundle.getStringArray("refreshUrls");
            mTitle = mBundle.getString("title");
            mAction = mBundle.getString("action");
        }
        // Title falls back first to the book name, then to the app name, so share calls never get
        // an empty title.
        if (TextUtils.isEmpty(mTitle)) {
            if (TextUtils.isEmpty(mBookName)) {
                mTitle = "三味书屋";
            } else {
                mTitle = mBookName;
            }
        }

        addContentWatcher(mMsg);

        // Passing -1 builds all six items unselected and hides the counter.
        updateShareItems(-1);
        mShareAdapter = new ShareTypeAdapter(activity, mShareItems);
        mShareGrid.setAdapter(mShareAdapter);
        mShareGrid.setOnItemClickListener(new ShareTypeItemClickListener(this));

        mShareButton.setOnClickListener(new SubmitCommentListener(this));
        // Built after the views and listeners, because showShareDialog only works once this
        // exists.
        mShareDialog = new SaveNotePopup(this, activity);
        mCloseButton.setOnClickListener(new OpenShareListener(this));

        view.setOnTouchListener(new BookConsumeTouchListener(this));

        // ShareManager must exist before any share method runs, since each share method calls it
        // without a null check.
        mShareManager = new ShareManager(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShareManager.ACTION_SHARE_RESULT);
        activity.registerReceiver(mShareReceiver, intentFilter);

        return view;
    }


    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreateView.
        activity.unregisterReceiver(mShareReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after closePage() runs, so the refresh happens once per request rather than
        // on every resume.
        if (mNeedRefresh) {
            closePage();
            mNeedRefresh = false;
        }
    }
}
