/*
 * Runs the write-and-share screen. It reads the item to share from the fragment arguments and lets
 * the user type text, with a remaining-character counter seeded from maxTextLength. The user picks
 * one platform from a six-entry grid, and the text is then posted to commentUrl. The reply reaches
 * CommentShareHandler, which on success calls shareSelected. That dispatches on mIndex to one
 * platform method, reports the share and closes the page. Share-manager callbacks such as
 * MomentsImageShareCallback route platform results into onShareResult. commentService is one
 * lazily created request object used by both the comment post and the statistics call.
 */
package cn.velvinor.comment;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.share.ShareActions;
import cn.velvinor.share.ShareItem;
import cn.velvinor.share.ShareNotifier;
import cn.velvinor.share.ShareTypeAdapter;
import cn.velvinor.tabview.share.ShareManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.GrapeGridview;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentShareFragment extends BaseFragment {

    /**
     * Limit handed to ContentTextWatcher; the counter view also starts by showing it as the text
     * "140".
     */
    private final int maxTextLength = 140;

    View rootView = null;

    // weibo
    protected final int shareTypeWeibo = 0;
    // wechat
    protected final int shareTypeWechat = 1;
    // pengyou
    protected final int shareTypeMoments = 2;

    protected final int shareTypeSms = 3;

    protected final int shareTypeQq = 4;
    protected final int shareTypeQzone = 5;
    private ImageButton closeButton;
    EditText contentEditText;
    private GrapeGridview shareTypeGridView;
    TextView surplusTextView;
    ShareTypeAdapter shareTypeAdapter;
    List<ShareItem> shareItems = new ArrayList<ShareItem>();
    /**
     * Selected platform. -1 matches none of the ids, so shareSelected takes its default branch and
     * getShareTypeKey returns "", which suppresses the statistics report.
     */
    int mIndex = -1;
    WaitingDialog loadingDialog;
    /**
     * Prefix of every shared text, joined to shareMsg with "//". It starts empty and nothing in
     * this class changes it.
     */
    String mMsg = "";
    String subject = null;
    protected String targetId = null;
    private String icon = null;
    private String spreadUrl = null;
    private String title = null;
    private String commentUrl = null;
    private String shareMsg = null;
    protected Button shareButton;
    CommentShareSaveNotePopup sharePopup;
    private String commentText = null;
    /**
     * Created on first use by submitComment or reportShareResult and then reused for both
     * requests; the replies go to handler, told apart by request code.
     */
    ApiRequest commentService = null;
    private ShareManager shareHelper;
    private String commentSuccessAction;
    private ShareNotifier platformHelper;
    private CommentShareResultReceiver resultReceiver = new CommentShareResultReceiver(this);

    /**
     * Receives ApiRequest replies: 5443 for the comment post, 5444 for the statistics call.
     */
    Handler handler = new CommentShareHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_layout, container, false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   //使EditText默认不获得焦点
        contentEditText = (EditText) rootView.findViewById(R.id.share_content_edittext);//分享内容框
        contentEditText.clearFocus();//清除EditText焦点
        contentEditText.setHint("说点什么吧!");
        surplusTextView = (TextView) rootView.findViewById(R.id.surplus_textview);//输入字数限制
        shareTypeGridView = (GrapeGridview) rootView.findViewById(R.id.share_type_gridview);
        shareButton = (Button) rootView.findViewById(R.id.share_button);//分享按钮
        closeButton = (ImageButton) rootView.findViewById(R.id.close_button);
        contentEditText.setOnClickListener(new ReaderHintClearListener(this));
        loadingDialog = WaitingDialog.create(activity,
                "发送中，请稍候...", new ReaderDismissListener(this));
        surplusTextView.setText("" + maxTextLength);
        Bundle bundle = null;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        // These keys feed the share methods: icon chooses image or text, spreadUrl the link, msg
        // the body, and subject and id the statistics parameters.
        if (bundle != null) {
            icon = bundle.getString("icon");// 取图标
            subject = bundle.getString("subject");// 取类型
            targetId = bundle.getString("id");// 取id
            spreadUrl = bundle.getString("spreadUrl");// 地址
            title = bundle.getString("title");// 标题
            commentUrl = bundle.getString("comment_url");
            shareMsg = bundle.getString("msg");// 分享内容
            commentSuccessAction = bundle.getString("comment_success_action");
        }
        addTextWatcher(mMsg);
        // Fills shareItems with all six platforms, none selected, before the adapter is built on
        // that list; it needs surplusTextView to have been found above.
        selectShareType(-1);
        shareTypeAdapter = new ShareTypeAdapter(activity, shareItems);
        shareTypeGridView.setAdapter(shareTypeAdapter);//分享第三方
        shareTypeGridView.setOnItemClickListener(new ReaderItemClickListener(this));
        shareButton.setOnClickListener(new SubmitClickListener(this));
        sharePopup = new CommentShareSaveNotePopup(this, activity);
        closeButton.setOnClickListener(new ShowClickListener(this));
        rootView.setOnTouchListener(new ConsumeTouchListener(this));

        shareHelper = new ShareManager(activity);
        initPlatformHelper();

        // Listens on the activity for ShareManager's result broadcast; the matching unregister is
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShareManager.ACTION_SHARE_RESULT);
        activity.registerReceiver(resultReceiver, intentFilter);
        return rootView;
    }

    /**
     * 分享并统计结果
     * */
    final void onShareResult(int resultCode, String sourceType, String bookId) {
        // Codes 17 and 14 are not reported at all, 0 reports success, and any other code (cancel
        // or failure) reports failure. The report uses the fragment's own subject and targetId.
        if (resultCode == 17
                || resultCode == 14) {
            // 不计数
        } else if (resultCode == 0) {
            // 分享成功
            reportShareResult(true);
        } else {
            // cancel,faile 
            reportShareResult(false);
        }
    }

    /**
     * Attaches a watcher that keeps surplusTextView in step with maxTextLength as the user types.
     */
    private void addTextWatcher(String text) {
        contentEditText.addTextChangedListener(new ContentTextWatcher(surplusTextView, maxTextLength));
    }

    /**
     * True for an http or https URL without further checks, or for a local path that exists. Null
     * or empty gives false, and an exception while checking the file is printed and also gives
     * false. Example: an existing "/a/b.png" gives true, a missing "b.png" gives false.
     */
    private boolean hasShareIcon(String icon){
        boolean hasShareIcon=false;

        if(!TextUtils.isEmpty(icon)){
            try {

                if(icon.startsWith("http://")||icon.startsWith("https://")){
                    hasShareIcon=true;
                }else{
                    File file=new File(icon);
                    if(file.exists()){
                        hasShareIcon=true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasShareIcon;
    }

    /**
     * Posts the editor text as the "content" form field to commentUrl with the app's common query
     * parameters added. The reply arrives in handler as request code 5443, whose success path then
     * runs shareSelected.
     */
    final void submitComment() {
        Editable editable = contentEditText.getText();
        commentText = editable.toString();
        String url = commentUrl;
        String extraParams = ApiHelper.buildQueryString(
                ReadingJoyApp.appInstance, null);
        // Joins with & when a query is already present, ? otherwise: "c/add?id=3" becomes
        // "c/add?id=3&<params>", and "c/add" becomes "c/add?<params>".
        if (url.contains("?")) {
            url += "&" + extraParams;
        } else {
            url += "?" + extraParams;
        }
        List<NameValuePair> nameValueList = new ArrayList<NameValuePair>();
        nameValueList.add(new BasicNameValuePair("content", commentText));
        if (commentService == null) {
            commentService = new ApiRequest(ReadingJoyApp.appInstance, handler);
        }
        commentService.post(url, nameValueList, 5443);
    }

    /**
     * Fires the WebApiHandler call for subject and commentSuccessAction. It runs on every branch
     * of shareSelected except the Weibo branch taken when the app is not installed.
     */
    final void reportShare() {
        new WebApiHandler(subject, commentSuccessAction, activity).handleCall();
    }

    /**
     * Set when a Weibo share starts without the app installed; in that case the page is left open
     * instead of closed.
     */
    boolean pendingReload = false;

    /**
     * Runs after a successful comment post. WeChat, Moments and SMS report success to statistics
     * at once, while QQ, Qzone and Weibo record no result here and leave it to their callbacks.
     */
    final void shareSelected() {
        switch (mIndex) {
            case shareTypeWechat:
                shareToWechat();
                reportShare();
                reportShareResult(true);
                closePage();
                break;

            case shareTypeMoments:
                shareToMoments();
                reportShare();
                reportShareResult(true);
                closePage();
                break;
            case shareTypeWeibo:
                // When isAppInstalled reports false, the share is still attempted, but nothing is
                // reported and the page stays open, with pendingReload marking that state.
                if (shareHelper.isAppInstalled(activity, 1)) {
                    shareToWeibo();
                    reportShare();
                    closePage();
                } else {
                    pendingReload = true;
                    shareToWeibo();
                }
                break;
            case shareTypeSms:
                sendSms();
                reportShare();
                closePage();
                reportShareResult(true);
                break;
            case shareTypeQq:
                shareToQq();
                reportShare();
                closePage();
                break;
            case shareTypeQzone:
                shareToQzone();
                reportShare();
                closePage();
                break;
            // Reached with mIndex -1, meaning no platform was chosen, so only the web call runs
            // before closing.
            default:
                reportShare();
                closePage();
                break;
        }
    }

    /**
     * Maps mIndex to the type value sent to statistics. An unknown index, including -1, yields "",
     * which makes reportShareResult send nothing.
     */
    private String getShareTypeKey() {
        String type = "";
        switch (mIndex) {
            case shareTypeWechat:
                type = "wechat";
                break;
            case shareTypeMoments:
                type = "wechat.moments";
                break;
            case shareTypeWeibo:
                type = "weibo";
                break;
            case shareTypeSms:
                type = "message";
                break;
            case shareTypeQq:
                type = "qq";
                break;
            case shareTypeQzone:
                type = "qzone";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Maps subject to a ShareActions constant. An unlisted subject passes through unchanged, and a
     * null subject yields null, which reportShareResult treats as empty.
     */
    private String getActionName() {
        String action = "book".equals(subject) ? ShareActions.bookShareAction :
                "book_note".equals(subject) ? ShareActions.highlightShareAction :
                        "book_note_snapshot".equals(subject) ? ShareActions.noteImageShareAction :
                                "book_comment".equals(subject) ? ShareActions.bookCommentShareAction :
                                        "knowledge_comment".equals(subject) ? ShareActions.libraryCommentShareAction :
                                                "knowledge".equals(subject) ? ShareActions.libraryShareAction :
                                                        subject;
        return action;
    }

    private void initPlatformHelper() {
        platformHelper = new ShareNotifier();
    }

    /**
     * Rebuilds shareItems as the six platforms in id order, flagging only the one equal to which
     * as selected; -1 or any other value flags none. The counter is shown only for Weibo. Example:
     * which 2 gives six items with only Moments flagged and the counter hidden.
     */
    final void selectShareType(long which) {
        shareItems.clear();
        if (which == shareTypeWeibo) {
            surplusTextView.setVisibility(View.VISIBLE);
        } else {
            surplusTextView.setVisibility(View.GONE);
        }
        if (which == shareTypeWeibo) {
            shareItems.add(new ShareItem(getString(R.string.str_share_weibo),
                    R.drawable.weibo, shareTypeWeibo, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_weibo),
                    R.drawable.weibo, shareTypeWeibo, false));
        }

        if (which == shareTypeWechat) {
            shareItems.add(new ShareItem(getString(R.string.str_share_wechat),
                    R.drawable.wechat, shareTypeWechat, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_wechat),
                    R.drawable.wechat, shareTypeWechat, false));
        }
        if (which == shareTypeMoments) {
            shareItems.add(new ShareItem(getString(R.string.str_share_friends),
                    R.drawable.wechat_friends, shareTypeMoments, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_friends),
                    R.drawable.wechat_friends, shareTypeMoments, false));
        }
        if (which == shareTypeSms) {
            shareItems.add(new ShareItem(getString(R.string.str_share_sms),
                    R.drawable.sms, shareTypeSms, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_sms),
                    R.drawable.sms, shareTypeSms, false));
        }
        if (which == shareTypeQq) {
            shareItems.add(new ShareItem(getString(R.string.str_share_qq), R.drawable.qq, shareTypeQq, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_qq), R.drawable.qq, shareTypeQq, false));
        }
        if (which == shareTypeQzone) {
            shareItems.add(new ShareItem(getString(R.string.str_share_qzone), R.drawable.qq_zone, shareTypeQzone, true));
        } else {
            shareItems.add(new ShareItem(getString(R.string.str_share_qzone), R.drawable.qq_zone, shareTypeQzone, false));
        }
    }

    /**
     * Builds a GET to the statistics counter with the common parameters plus counter_id, type,
     * action, an id and share_result. It sends this as request code 5444, whose reply the handler
     * ignores. Nothing is sent when the type or the action is empty.
     */
    private void reportShareResult(boolean success) {
        String url = "http://stats.example/mobile/reader/statistics";
        String extraParams = ApiHelper.buildQueryString(activity, "");
        url += url.contains("?") ? "&" + extraParams : "?" + extraParams;
        url += "&counter_id=com.readingjoy.share.result";
        String shareType = getShareTypeKey();
        if (!TextUtils.isEmpty(shareType)) {
            String typeParam = "type=";
            url += "&" + typeParam + shareType;
            String actionName = getActionName();
            if (!TextUtils.isEmpty(actionName)) {
                String actionParam = "action=";
                url += "&" + actionParam + actionName;
                // Books and book comments carry targetId as book_id, and library items and library
                // comments carry it as kr_id; other actions carry no id. Example: WeChat, subject
                // "book_comment", success gives
                // "&type=wechat&action=<bookCommentShareAction>&book_id=<targetId>&share_result=1".
                if (ShareActions.bookShareAction.equals(actionName) || ShareActions.bookCommentShareAction.equals(actionName)) {
                    // book_id
                    String bookIdParam = "book_id=";
                    url += "&" + bookIdParam + targetId;
                } else if (ShareActions.libraryShareAction.equals(actionName) || ShareActions.libraryCommentShareAction.equals(actionName)) {
                    // kr_id
                    String krIdParam = "kr_id=";
                    url += "&" + krIdParam + targetId;
                }
                String shareResultParam = "share_result=";
                url += "&" + shareResultParam + (success ? "1" : "0");
                if (commentService == null) {
                    commentService = new ApiRequest(activity, handler);
                }
                commentService.get(url, 5444);
            }
        }
    }

    /**
     * Uses its parameter, not the mIndex field. An empty spreadUrl returns "", which sends the
     * share methods to their image or text fallback. Qzone has no sourceid, so it gets spreadUrl
     * unchanged with no appId. Example for SMS: "s/p" gives "s/p?sourceid=sms&appId=<id>".
     */
    protected String buildShareUrl(int mIndex) {
        if (TextUtils.isEmpty(spreadUrl)) {
            return "";
        }
        String url = spreadUrl;
        String sourceId = "";
        switch (mIndex) {
            case shareTypeMoments:
                sourceId = "sourceid=pengyou";
                break;
            case shareTypeWeibo:
                sourceId = "sourceid=sina";
                break;
            case shareTypeWechat:
                sourceId = "sourceid=weixin";
                break;
            case shareTypeSms:
                sourceId = "sourceid=sms";
                break;
            case shareTypeQq:
                sourceId = "sourceid=QQ";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(sourceId)) {
            if (url.contains("?")) {
                url = url + "&" + sourceId;
            } else {
                url = url + "?" + sourceId;
            }
            url = url + "&appId=" + DeviceInfo.getAppId(getHostActivity());
        }
        return url;
    }

    /**
     * Shows the save note popup.
     */
    public void showSavePopup() {
        if (sharePopup != null) {
            sharePopup.show();
        }
    }

    /**
     * Tries three forms in order: a web page when a link exists, else an image when hasShareIcon
     * accepts icon, else plain text. The content is mMsg + "//" + shareMsg, for example "//Great
     * read" while mMsg is empty.
     */
    protected void shareToMoments() {
        String linkUrl = buildShareUrl(shareTypeMoments);
        String content = mMsg + "//" + shareMsg;
        if (!TextUtils.isEmpty(linkUrl)) {
            shareHelper.shareWebPage(activity, 4,
                    title, content, linkUrl, icon, new MomentsPageShareCallback(this));
        } else if (hasShareIcon(icon)) {
            shareHelper.shareImage(activity, 4,
                    title, content, icon, new MomentsImageShareCallback(this));
        } else {
            shareHelper.shareText(activity, title, content,
                    4, new MomentsTextShareCallback(this));
        }
    }

    /**
     * Opens a messaging app through an smsto: SENDTO intent with the text in sms_body; the link
     * follows shareMsg with no separator. An exception, such as no app to handle the intent, shows
     * a toast instead.
     */
    protected void sendSms() {
        try {
            String linkUrl = buildShareUrl(shareTypeSms);
            String content = mMsg + "//" + shareMsg + linkUrl;
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", content);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.createFromText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same web page, image, text fallback as shareToMoments, using the QQ link.
     */
    protected void shareToQq() {
        String alerTitle=title;
        String linkUrl=buildShareUrl(shareTypeQq);
        String content=mMsg + "//" + shareMsg;
        if(!TextUtils.isEmpty(linkUrl)){
            shareHelper.shareWebPage(activity, 5,alerTitle,
                    content, linkUrl, icon, new QqPageShareCallback(this));
        }else if(hasShareIcon(icon)){
            shareHelper.shareImage(activity, 5, alerTitle, content, icon,
                    new QqImageShareCallback(this));
        }else{
            shareHelper.shareText(activity, alerTitle, content, 5, new QqTextShareCallback(this));
        }
    }

    /**
     * Same fallback order as shareToMoments; the link here is plain spreadUrl, since buildShareUrl
     * adds no tag for Qzone.
     */
    protected void shareToQzone() {
        String linkUrl = buildShareUrl(shareTypeQzone);
        String content = mMsg + "//" + shareMsg;
        if (!TextUtils.isEmpty(linkUrl)) {
            shareHelper.shareWebPage(activity, 6,
                    title, content, linkUrl, icon, new QzonePageShareCallback(this));
        } else if (hasShareIcon(icon)) {
            shareHelper.shareImage(activity, 6, title,
                    content, icon, new QzoneImageShareCallback(this));
        } else {
            shareHelper.shareText(activity, title, content,
                    6, new QzoneTextShareCallback(this));
        }
    }

    /**
     * Same web page, image, text fallback as shareToMoments, using the WeChat link.
     */
    protected void shareToWechat() {
        String linkUrl=buildShareUrl(shareTypeWechat);
        String content=mMsg + "//" + shareMsg;
        if(!TextUtils.isEmpty(linkUrl)){
            shareHelper.shareWebPage(activity, 0,
                    title, content, linkUrl, icon, new WechatPageShareCallback(this));
        }else if(hasShareIcon(icon)){
            shareHelper.shareImage(activity,0,title,content,icon, new WechatImageShareCallback(this));
        }else{
            shareHelper.shareText(activity, title, content, 0, new WechatTextShareCallback(this));
        }
    }

    /**
     * 微博分享
     * */
    protected void shareToWeibo() {
        // Weibo has no web-page path here: the link is appended to the text, and the post is an
        // image when hasShareIcon accepts icon, text otherwise.
        String linkUrl=buildShareUrl(shareTypeWeibo);

        String content=mMsg + "//" +shareMsg+linkUrl;


        if(!hasShareIcon(icon)){
            shareHelper.shareText(activity, title, content, 1,new WeiboTextRefreshCallback(this));
        }else{
            shareHelper.shareImage(activity, 1, title, content, icon,new WeiboImageRefreshCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreateView.
        activity.unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A set pendingRefresh closes the page on the next resume, and clearing it makes that
        // happen only once.
        if (pendingRefresh) {
            closePage();
            pendingRefresh = false;
        }
    }

    boolean pendingRefresh = false;
}
