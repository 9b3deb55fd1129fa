package cn.velvinor.tabview.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.velvinor.service.sharemgr.ShareListener;

/**
 * Shares to the social platforms (1 Weibo, 2 WeChat, 3 WeChat moments, 4/5/6 QQ, Qzone, SMS as
 * the callers number them). The platform SDKs are not part of this build, so no account is
 * authorized and every share and binding reports failure (result 1) to its listener; the page
 * binding call gets "false".
 */
public class ShareManager {
	/** Broadcast of a share result (extra "result"). */
	public static final String ACTION_SHARE_RESULT = "com.iyd.readingjoy.share_result";
	private static final int RESULT_FAILED = 1;
	private static final String NO_SDK = "platform not available";


	public ShareManager(Context context) {

	}

	public boolean isAuthorized(Context context, int platform) {
		return false;
	}

	/** Whether the platform's app is installed; no platform SDK is present, so never. */
	public boolean isAppInstalled(Context context, int platform) {
		return false;
	}

	public void shareWebPage(Context context, int platform, String title, String msg, String url, String icon,
			ShareListener listener) {
		fail(listener);
	}

	public void shareImage(Context context, int platform, String title, String msg, String icon, ShareListener listener) {
		fail(listener);
	}

	public void shareText(Context context, String title, String msg, int platform, ShareListener listener) {
		fail(listener);
	}

	/** Binds the platform account for a page; the page's jsFunc gets "false". */
	public void bindAccount(Activity activity, int platform, WebView webView, String jsFunc) {
		if (webView != null)
			webView.loadUrl("javascript:" + jsFunc + "('false')");
	}

	/** The platform SDKs' login activities answer here; none is started in this build. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void fail(ShareListener listener) {
		if (listener != null)
			listener.onShareResult(RESULT_FAILED, NO_SDK);
	}
}
