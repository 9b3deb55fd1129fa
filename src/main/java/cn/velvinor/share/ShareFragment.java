/*
 * Share screen fragment. onCreateView reads the message, icon, subject, id, spread URL, title and
 * action id from the arguments, restores the last chosen platform, and fills an editable text box
 * and a platform grid. submitShare validates the text and calls one per-platform method, which
 * picks a web-page, image or text share on ShareManager depending on whether a spread URL or a
 * usable icon exists. Results arrive through a receiver registered in onCreateView and
 * unregistered in onDestroy, and they feed onShareState. onShareState updates the waiting dialog,
 * publishes the share to observers and reports the outcome to a statistics URL.
 */
package cn.velvinor.share;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.tabview.share.ShareManager;
import cn.velvinor.ui.ToastUtil;
import cn.velvinor.ui.WaitingDialog;
import cn.velvinor.user.GrapeGridview;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.velvinor.comment.ContentTextWatcher;
import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment {
	/**
	 * Character limit shown in the counter; submitShare enforces it only for Weibo.
	 */
	private final int maxLength = 140;
	public EditText editText;
	TextView textView;
	public String mMsg = null;
	private GrapeGridview gridview;
	private ImageButton closeIcon;
	protected ImageView imageView;
	protected Button shareButton;
	private ShareManager shareManager;
	List<ShareItem> items = new ArrayList<ShareItem>();
	/**
	 * Platform ids, stored in mIndex. buildPlatformItems adds items in this id order, so each id
	 * also equals its grid position.
	 */
	protected final int ID_SINA_WEIBO = 0;
	protected final int ID_WECHAT = 1;
	protected final int ID_WECHAT_MOMENT = 2;
	protected final int ID_SMS = 3;
	protected final int ID_QQ = 4;
	protected final int ID_QZONE = 5;
	/**
	 * Values persisted under "shareSelPlatform"; saveSelectedPlatform and loadSelectedPlatform
	 * convert between these and the ids.
	 */
	private final String nSinaweibo = "weibo";
	private final String nWeChat = "weiChat";
	private final String nWeMonent = "weiChatFriends";
	private final String nSMS = "SMS";
	private final String nQQ = "QQ";
	private final String nQzone = "QZone";
	/**
	 * Selected platform id, or -1 when none is selected; submitShare refuses to share while it is
	 * -1.
	 */
	public int mIndex = -1;
	ShareTypeAdapter shareTypeAdapter;

	protected String subject = null;

	protected String shareId = null;

	public String iconUrl = null;

	/**
	 * When non-empty, shares go out as web pages pointing here, plus a source parameter.
	 */
	public String spreadUrl = null;
	protected String title = null;
	/**
	 * Drawable resource used as the placeholder and fallback for the icon; 0 means none.
	 */
	protected int defaultDrawable = 0;

	private WaitingDialog loadingDialog;

	private String actionId;

	

	/**
	 * The watcher is attached before setText so the initial text also passes through it and the
	 * counter starts correct.
	 */
	private void initContent(String shareContent) {

		editText.addTextChangedListener(new ContentTextWatcher(textView, maxLength));
		editText.setText(shareContent);
	}

	/**
	 * Remote http/https paths count as valid without any check, and local paths must exist as
	 * files. Null, empty or any exception gives false.
	 */
	private boolean isValidIcon(String iconPath) {
		boolean isValid = false;
		if (!TextUtils.isEmpty(iconPath)) {
			try {
				if (iconPath.startsWith("http://")
						|| iconPath.startsWith("https://")) {
					// 网络图片，不可预见状态，返回true
					isValid = true;
				} else {
					File file = new File(iconPath);
					isValid = file.exists();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isValid;
	}

	/**
	 * 保存选中的分享平台
	 */
	final void saveSelectedPlatform(int position) {
		// An unknown position stores an empty key, which loadSelectedPlatform later reads back as
		// -1.
		String key = "";
		switch (position) {
		case ID_SINA_WEIBO:
			key = nSinaweibo;
			break;
		case ID_WECHAT:
			key = nWeChat;
			break;
		case ID_WECHAT_MOMENT:
			key = nWeMonent;
			break;
		case ID_SMS:
			key = nSMS;
			break;
		case ID_QQ:
			key = nQQ;
			break;
		case ID_QZONE:
			key = nQzone;
			break;
		default:
			break;
		}

		ReadingJoyApp.sysService.putString("shareSelPlatform", key);
	}

	/**
	 * Value sent as the statistics "type"; an empty result for -1 makes reportShareResult send
	 * nothing.
	 */
	private String getPlatformName() {
		switch (mIndex) {
		case ID_SINA_WEIBO:
			return "weibo";
		case ID_WECHAT:
			return "wechat";
		case ID_WECHAT_MOMENT:
			return "wechat.moments";
		case ID_SMS:
			return "message";
		case ID_QQ:
			return "qq";
		case ID_QZONE:
			return "qzone";
		default:
			break;
		}
		return "";
	}

	/**
	 * 获取分享的类型，如书摘，书籍，书评，知识库
	 */
	private String getStatType() {
		// Unknown subjects, including null, pass through unchanged, and a null or empty result
		// stops reportShareResult.
		if ("book".equals(subject)) {
			return ShareActions.bookShareAction;
		}
		if ("book_note".equals(subject)) {
			return ShareActions.highlightShareAction;
		}
		if ("book_note_snapshot".equals(subject)) {
			return ShareActions.noteImageShareAction;
		}
		if ("book_comment".equals(subject)) {
			return ShareActions.bookCommentShareAction;
		}
		if ("knowledge_comment".equals(subject)) {
			return ShareActions.libraryCommentShareAction;
		}
		if ("knowledge".equals(subject)) {
			return ShareActions.libraryShareAction;
		}
		return subject;
	}

	private ShareNotifier notifier;

	private void initNotifier() {
		notifier = new ShareNotifier();
	}

	/**
	 * Rebuilds all six items in id order, marking only the one equal to platform as selected; -1
	 * marks none. The character counter is visible only when Weibo is selected. ShareTypeAdapter
	 * keeps its own copy of the list, so a rebuilt list reaches the grid only through a new
	 * adapter or replaceItems.
	 */
	final void buildPlatformItems(long platform) {
		items.clear();
		if (platform == ID_SINA_WEIBO) {
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		if (platform == ID_SINA_WEIBO) {
			items.add(new ShareItem(getString(R.string.str_share_weibo),
					R.drawable.weibo, ID_SINA_WEIBO, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_weibo),
					R.drawable.weibo, ID_SINA_WEIBO, false));
		}
		if (platform == ID_WECHAT) {
			items.add(new ShareItem(getString(R.string.str_share_wechat),
					R.drawable.wechat, ID_WECHAT, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_wechat),
					R.drawable.wechat, ID_WECHAT, false));
		}
		if (platform == ID_WECHAT_MOMENT) {
			items.add(new ShareItem(getString(R.string.str_share_friends),
					R.drawable.wechat_friends, ID_WECHAT_MOMENT, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_friends),
					R.drawable.wechat_friends, ID_WECHAT_MOMENT, false));
		}
		if (platform == ID_SMS) {
			items.add(new ShareItem(getString(R.string.str_share_sms),
					R.drawable.sms, ID_SMS, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_sms),
					R.drawable.sms, ID_SMS, false));
		}
		if (platform == ID_QQ) {
			items.add(new ShareItem(getString(R.string.str_share_qq),
					R.drawable.qq, ID_QQ, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_qq),
					R.drawable.qq, ID_QQ, false));
		}
		if (platform == ID_QZONE) {
			items.add(new ShareItem(getString(R.string.str_share_qzone),
					R.drawable.qq_zone, ID_QZONE, true));
		} else {
			items.add(new ShareItem(getString(R.string.str_share_qzone),
					R.drawable.qq_zone, ID_QZONE, false));
		}
	}

	/**
	 * Any stored value outside the six keys, including the default empty string, yields -1.
	 */
	private int loadSelectedPlatform() {
		int value = -1;
		String platform = ReadingJoyApp.sysService.getString(
				"shareSelPlatform", "");
		if (nSinaweibo.equals(platform)) {
			value = ID_SINA_WEIBO;
		} else if (nWeChat.equals(platform)) {
			value = ID_WECHAT;
		} else if (nWeMonent.equals(platform)) {
			value = ID_WECHAT_MOMENT;
		} else if (nSMS.equals(platform)) {
			value = ID_SMS;
		} else if (nQQ.equals(platform)) {
			value = ID_QQ;
		} else if (nQzone.equals(platform)) {
			value = ID_QZONE;
		} else {
			value = -1;
		}
		return value;
	}

	/**
	 * Created with the fragment so the same instance is both registered and unregistered.
	 */
	private ShareResultReceiver resultReceiver = new ShareResultReceiver(this);

	private ApiRequest httpRequest = null;

	Handler handler = new ShareHandler(this);

	/**
	 * Builds the statistics GET URL from the common query, a counter id, the platform type, the
	 * action, an id key chosen by action, a result flag of 1 or 0, and action_id. It returns
	 * without sending when no platform or action is known, e.g. mIndex -1 or a null subject. For a
	 * successful book share to QQ, the tail reads
	 * &type=qq&action=<bookShareAction>&book_id=<shareId>&share_result=1&action_id=<actionId>.
	 */
	private void reportShareResult(boolean success) {
		String urlParams = ApiHelper.buildQueryString(activity, "");
		String url = "http://s.bookstore.example/mobile/reader/statistics";
		if (url.contains("?")) {
			url += "&";
		} else {
			url += "?";
		}
		url += urlParams;
		url += "&counter_id=com.readingjoy.share.result";
		String platformName = getPlatformName();
		if (!TextUtils.isEmpty(platformName)) {
			url += "&" + "type=" + platformName;
		} else {
			return;
		}
		String statType = getStatType();
		if (!TextUtils.isEmpty(statType)) {
			url += "&" + "action=" + statType;
		} else {
			return;
		}
		// Note, snapshot and any other actions get no id parameter.
		if (ShareActions.bookShareAction.equals(statType)
				|| ShareActions.bookCommentShareAction.equals(statType)) {
			// 书籍相关
			url += "&book_id=" + shareId;
		} else if (ShareActions.libraryShareAction.equals(statType)
				|| ShareActions.libraryCommentShareAction.equals(statType)) {
			// 知识库相关
			url += "&kr_id=" + shareId;
		}
		url += "&share_result=" + (success ? "1" : "0");
		// 添加分享action id
		url += "&action_id=" + actionId;
		// The request object is created on first use and reused for later reports.
		if (httpRequest == null) {
			httpRequest = new ApiRequest(activity, handler);
		}
		httpRequest.get(url, 5444);
	}

	/**
	 * 
	 * @param platform
	 *            平台索引
	 */
	protected String buildShareUrl(int platform) {
		String shareUrl = "";
		if (!TextUtils.isEmpty(spreadUrl)) {
			shareUrl = spreadUrl;
			String param = "";
			switch (platform) {
			case ID_SINA_WEIBO:
				param = "sourceid=sina";
				break;
			case ID_QQ:
				param = "sourceid=QQ";
				break;
			case ID_QZONE:
				param = "sourceid=QZone";
				break;
			case ID_WECHAT:
				param = "sourceid=weixin";
				break;
			case ID_WECHAT_MOMENT:
				param = "sourceid=pengyou";
				break;
			case ID_SMS:
				param = "sourceid=duanxin";
				break;
			default:
				break;
			}
			if (!TextUtils.isEmpty(param)) {
				if (shareUrl.contains("?")) {
					shareUrl += "&" + param;
				} else {
					shareUrl += "?" + param;
				}
				shareUrl += "&appId=" + DeviceInfo.getAppId(getHostActivity());
			}
		}
		return shareUrl;
	}

	SaveNotePopup sharePopup;

	public void showSharePopup() {
		// Does nothing until onCreateView has created the popup.
		if (sharePopup != null) {
			sharePopup.show();
		}

	}

	/**
	 * Tries a web page first, then an image if the icon is usable, and otherwise plain text.
	 */
	protected void shareToWechatFriends() {
		String shareUrl = buildShareUrl(ID_WECHAT_MOMENT);
		if (!TextUtils.isEmpty(shareUrl)) {

			shareManager.shareWebPage(activity, 4, title,
					mMsg, shareUrl, iconUrl, new MomentsPageShareListener(this));

		} else if (isValidIcon(iconUrl)) {
			shareManager.shareImage(activity, 4, title,
					mMsg, iconUrl, new MomentsImageShareListener(this));
		} else {
			shareManager.shareText(activity, title, mMsg,
					4, new MomentsTextShareListener(this));
		}

	}

	/**
	 * The link is appended directly after the message, so an empty URL leaves just the message. If
	 * the SMS activity cannot be started, a toast is shown instead.
	 */
	protected void shareBySms() {
		try {
			String shareUrl = buildShareUrl(ID_SMS);
			String content = mMsg + shareUrl;
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", content);
			startActivity(it);
		} catch (Exception e) {
			ToastUtil
					.createFromText("此设备不支持短信功能，请选择其他分享方式", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A fixed fallback title replaces an empty title, then the same page, image, text order
	 * applies.
	 */
	protected void shareToQq() {
		String shareUrl = buildShareUrl(ID_QQ);
		String shareTitle = title;
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = "墨香小馆";
		}
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWebPage(activity, 5, shareTitle,
					mMsg, shareUrl, iconUrl, new QqPageShareListener(this));

		} else if (isValidIcon(iconUrl)) {
			shareManager.shareImage(activity, 5, shareTitle,
					mMsg, iconUrl, new QqImageShareListener(this));
		} else {
			shareManager.shareText(activity, shareTitle, mMsg,
					5, new QqTextShareListener(this));
		}
	}

	/**
	 * Same order as QQ, but it passes getHostActivity() rather than activity.
	 */
	protected void shareToQzone() {
		String shareUrl = buildShareUrl(ID_QZONE);
		String shareTitle = title;
		if (TextUtils.isEmpty(shareTitle)) {
			shareTitle = "墨香小馆";
		}
		if (!TextUtils.isEmpty(shareUrl)) {
			shareManager.shareWebPage(getHostActivity(), 6, shareTitle,
					mMsg, shareUrl, iconUrl, new QzonePageShareListener(this));

		} else if (isValidIcon(iconUrl)) {
			shareManager.shareImage(getHostActivity(), 6, shareTitle,
					mMsg, iconUrl, new QzoneImageShareListener(this));
		} else {
			shareManager.shareText(getHostActivity(), shareTitle, mMsg,
					6, new QzoneTextShareListener(this));
		}
	}

	protected void shareToWechat() {

		String shareUrl = buildShareUrl(ID_WECHAT);
		if (!TextUtils.isEmpty(shareUrl)) {

			shareManager.shareWebPage(activity, 0, title,
					mMsg, shareUrl, iconUrl, new WechatPageShareListener(this));

		} else if (isValidIcon(iconUrl)) {
			shareManager.shareImage(activity, 0, title,
					mMsg, iconUrl, new WechatImageShareListener(this));

		} else {
			shareManager.shareText(activity, title, mMsg,
					0, new WechatTextShareListener(this));
		}
	}

	/**
	 * Weibo never shares a web page. The URL is appended to the message, and only the choice
	 * between image and text depends on the icon.
	 */
	protected void shareToWeibo() {
		String shareUrl = buildShareUrl(ID_SINA_WEIBO);
		String content = mMsg + shareUrl;
		if (!isValidIcon(iconUrl)) {
			shareManager.shareText(activity, title, content, 1,
					new WeiboTextShareListener(this));
		} else {
			shareManager.shareImage(activity, 1, title,
					content, iconUrl, new WeiboImageShareListener(this));
		}
	}

	/**
	 * Icon and divider are hidden for invite shares, or when there is neither an icon URL nor a
	 * default drawable. Otherwise the default drawable, possibly null, serves as the loading,
	 * empty and failure image.
	 */
	protected void loadShareIcon(String iconUrl) {
		if ("invite".equals(subject)
				|| (TextUtils.isEmpty(iconUrl) && defaultDrawable == 0)) {
			// 没有分享图片时隐藏图片和分割线
			imageView.setVisibility(View.GONE);
			splite_line.setVisibility(View.GONE);
			ScreenUtil.init(activity);
		} else {
			Drawable drawable = null;
			if (defaultDrawable != 0) {
				drawable = getResources().getDrawable(defaultDrawable);
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(drawable)
					.showImageForEmptyUri(drawable)
					.showImageOnFail(drawable)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(iconUrl,
						imageView, options, new ShareImageLoadListener(this));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands every activity result to ShareManager without filtering by request code.
		shareManager.onActivityResult(requestCode, resultCode, data);
	}

	View rootView = null;
	private View splite_line;
	private RelativeLayout edit_relativelayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// On OutOfMemoryError during inflation the method returns null before any view lookup or
		// receiver registration.
		try {
			view = inflater.inflate(R.layout.bookcity_share_layout, container,
					false);
			rootView = view;
		} catch (OutOfMemoryError e) {
			// 内存不足时返回null
			e.printStackTrace();
			return null;
		}
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		editText = (EditText) view.findViewById(R.id.share_content_edittext);
		editText.clearFocus();
		textView = (TextView) view.findViewById(R.id.surplus_textview);
		imageView = (ImageView) view.findViewById(R.id.share_imageview);
		gridview = (GrapeGridview) view.findViewById(R.id.share_type_gridview);
		shareButton = (Button) view.findViewById(R.id.share_button);
		closeIcon = (ImageButton) view.findViewById(R.id.close_button);
		splite_line = view.findViewById(R.id.splite_line);
		edit_relativelayout = (RelativeLayout) view
				.findViewById(R.id.edit_relativelayout);
		textView.setText(String.valueOf(maxLength));

		loadingDialog = WaitingDialog.create(activity, "发送中，请稍候...",
				new PopupDismissListener(this));

		// The saved platform is read first so the grid opens with the last choice preselected.
		mIndex = loadSelectedPlatform();
		Bundle bundle = null;
		if (getArguments() != null) {
			bundle = getArguments();
		}
		// Missing keys leave the string fields null and defaultDrawable 0.
		if (bundle != null) {
			mMsg = bundle.getString("msg");
			iconUrl = bundle.getString("icon");
			subject = bundle.getString("subject");
			shareId = bundle.getString("id");
			spreadUrl = bundle.getString("spreadUrl");
			defaultDrawable = bundle.getInt("defaultDrawable");
			title = bundle.getString("title");
			actionId = bundle.getString("action_id");
		}

		// Order matters here. initContent and buildPlatformItems use textView found above, and
		// items must be filled before the adapter copies them.
		initContent(mMsg);
		buildPlatformItems(mIndex);
		shareTypeAdapter = new ShareTypeAdapter(activity, items);
		gridview.setAdapter(shareTypeAdapter);
		gridview.setOnItemClickListener(new ShareItemClickListener(this));

		loadShareIcon(iconUrl);

		shareButton.setOnClickListener(new ShareButtonClickListener(this));

		sharePopup = new SaveNotePopup(this, activity);

		closeIcon.setOnClickListener(new SharePopupOpenListener(this));

		view.setOnTouchListener(new TouchConsumeListener(this));

		// shareManager and notifier exist only after this point, so the share methods and
		// onShareState depend on onCreateView having completed.
		shareManager = new ShareManager(activity);
		initNotifier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ShareManager.ACTION_SHARE_RESULT);
		// Paired with the unregister call in onDestroy.
		activity.registerReceiver(resultReceiver, intentFilter);

		return view;
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	/**
	 * Rejects the share when no platform is chosen or the text is empty, then stores the edited
	 * text in mMsg. Weibo, WeChat and Moments also require a network and show the waiting dialog
	 * first, and Weibo additionally caps the text at 140 characters. QQ and QZone call their share
	 * method directly. SMS reports a successful result right after launching the composer.
	 */
	protected void submitShare() {
		if (mIndex == -1) {
			ToastUtil
					.createFromText("请选择分享方式", Toast.LENGTH_SHORT).show();
			return;
		}
		if (editText.getText() != null) {
			String content = editText.getText().toString();
			if (content == null || "".equals(content)) {
				ToastUtil
						.createFromText("对不起，分享内容不能为空",
								Toast.LENGTH_SHORT).show();
				return;
			} else {
				mMsg = content;
			}
		} else {
			ToastUtil
					.createFromText("对不起，分享内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (mIndex) {
		case ID_SINA_WEIBO:
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromText(
						getHostActivity().getString(R.string.str_neterror_nonet),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mMsg != null && mMsg.length() > 140) {
				ToastUtil.createFromText("对不起，不能超过140个字",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			shareToWeibo();
			break;
		case ID_QQ:

			shareToQq();

			break;
		case ID_QZONE:

			shareToQzone();

			break;
		case ID_WECHAT:
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromText(
						getHostActivity().getString(R.string.str_neterror_nonet),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			shareToWechat();
			break;
		case ID_WECHAT_MOMENT:
			if (!AppConfig.isAvailable()) {
				ToastUtil.createFromText(
						getHostActivity().getString(R.string.str_neterror_nonet),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			shareToWechatFriends();
			break;
		case ID_SMS:
			shareBySms();
			reportShareResult(true);
			break;
		default:
			break;
		}
	}

	/**
	 * State 0 reports success and publishes subject and id through the notifier only when subject
	 * is non-empty. State 16 and every other unlisted state dismiss the dialog and report failure.
	 */
	final void onShareState(int state, String subject, String id) {

		// 17: 隐藏等待框，14: 显示等待框，0: 分享成功，其余为失败
		if (state == 17) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} else if (state == 14) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} else if (state == 0) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			ToastUtil
					.createFromResource(R.string.str_common_share_prompt,
							Toast.LENGTH_SHORT).show();
			if (!TextUtils.isEmpty(subject)) {
				ShareData shareData = new ShareData();
				shareData.type = subject;
				shareData.content = id;
				notifier.setShareData(shareData);

				// 记录分享结果
				reportShareResult(true);

			}

		} else if (state == 16) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			reportShareResult(false);

		} else {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			reportShareResult(false);
		}
	}
}
