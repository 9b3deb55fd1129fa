package cn.velvinor.tabview.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.sharemgr.ShareListener;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Shares to the social platforms (0 WeChat, 1 Weibo, 4 WeChat moments, 5 QQ, 6 Qzone as the share
 * sheet numbers them; SMS goes by intent). QQ and Qzone go through the QQ SDK (Tencent), which
 * shares without sign-in and answers through its IUiListener: result 0 on success, 16 on cancel,
 * 1 on error. WeChat and Moments hand a SendMessageToWX request to WeChat's SDK: 0 when it takes
 * it. Weibo (1) hands the text to Weibo's share API: 0 when it takes it, 1 when it reports an
 * error.
 */
public class ShareManager {
	/** Broadcast of a share result (extra "result"). */
	public static final String ACTION_SHARE_RESULT = "com.iyd.readingjoy.share_result";
	private static final int RESULT_FAILED = 1;
	private static final String NO_SDK = "platform not available";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WB_APP_KEY = "YOUR_WB_APP_KEY";


	public ShareManager(Context context) {

	}

	/** A platform is bound while the token of its sign-in is kept under this key. */
	private static String bindingKey(int platform) {
		return "share_binding_" + platform;
	}

	public boolean isAuthorized(Context context, int platform) {
		return ReadingJoyApp.sysService.getString(bindingKey(platform), "").length() > 0;
	}

	/** Drops the platform's binding; true once it is unbound. */
	public boolean removeBinding(Context context, int platform) {
		ReadingJoyApp.sysService.putString(bindingKey(platform), "");
		return !isAuthorized(context, platform);
	}

	/** Whether the platform's app is installed; no platform SDK is present, so never. */
	public boolean isAppInstalled(Context context, int platform) {
		return false;
	}

	public void shareWebPage(Context context, int platform, String title, String msg, String url, String icon,
			ShareListener listener) {
		qq(context, platform, title, msg, url, icon, listener);
	}

	public void shareImage(Context context, int platform, String title, String msg, String icon, ShareListener listener) {
		qq(context, platform, title, msg, null, icon, listener);
	}

	public void shareText(Context context, String title, String msg, int platform, ShareListener listener) {
		qq(context, platform, title, msg, null, null, listener);
	}

	/** QQ (5) and Qzone (6) through the QQ SDK, WeChat (0) and Moments (4) through WeChat's, Weibo (1) through Weibo's; others fail. */
	private static void qq(Context context, int platform, String title, String msg, String url, String icon,
			final ShareListener listener) {
		if (platform == 1) {
			Bundle message = new Bundle();
			message.putString("text", msg);
			message.putString("imageUrl", icon);
			boolean taken = com.sina.weibo.sdk.api.a.r.at(context, WB_APP_KEY).sendRequest(message, new com.sina.weibo.sdk.net.RequestListener() {
				public void onComplete(String response) {
					if (listener != null)
						listener.onShareResult(0, "");
				}

				public void onWeiboException(Exception e) {
					if (listener != null)
						listener.onShareResult(RESULT_FAILED, e.getMessage());
				}
			});
			if (!taken)
				fail(listener);
			return;
		}
		if (platform == 0 || platform == 4) {
			WXMediaMessage message = new WXMediaMessage(url != null ? new WXWebpageObject(url) : new WXTextObject(msg));
			message.title = title;
			message.description = msg;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = message;
			req.scene = platform == 4 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			if (listener != null)
				listener.onShareResult(WXAPIFactory.createWXAPI(context, WX_APP_ID).sendReq(req) ? 0 : RESULT_FAILED, "");
			return;
		}
		if ((platform != 5 && platform != 6) || !(context instanceof Activity)) {
			fail(listener);
			return;
		}
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", msg);
		params.putString("targetUrl", url);
		params.putString("imageUrl", icon);
		IUiListener answer = new IUiListener() {
			public void onComplete(Object response) {
				if (listener != null)
					listener.onShareResult(0, "");
			}

			public void onError(UiError error) {
				if (listener != null)
					listener.onShareResult(RESULT_FAILED, error.errorMessage);
			}

			public void onCancel() {
				if (listener != null)
					listener.onShareResult(16, "");
			}
		};
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, context);
		if (platform == 5)
			tencent.shareToQQ((Activity) context, params, answer);
		else
			tencent.shareToQzone((Activity) context, params, answer);
	}

	/**
	 * Binds the platform account for a page: Weibo (1) signs in through Weibo's SDK, Tencent Weibo (2)
	 * through the QQ SDK; the token is kept and the page's jsFunc gets "true", else "false".
	 */
	public void bindAccount(Activity activity, final int platform, final WebView webView, final String jsFunc) {
		if (platform == 1) {
			new com.sina.weibo.sdk.a.b_2(activity, WB_APP_KEY, "", "all").a(new WeiboAuthListener() {
				public void onComplete(Bundle values) {
					bound(platform, com.sina.weibo.sdk.a.a_2.parseAccessToken(values).getToken(), webView, jsFunc);
				}

				public void onWeiboException(Exception e) {
					bound(platform, null, webView, jsFunc);
				}

				public void onCancel() {
					bound(platform, null, webView, jsFunc);
				}
			});
		} else if (platform == 2) {
			Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
				public void onComplete(Object response) {
					bound(platform, ((JSONObject) response).optString("access_token"), webView, jsFunc);
				}

				public void onError(UiError error) {
					bound(platform, null, webView, jsFunc);
				}

				public void onCancel() {
					bound(platform, null, webView, jsFunc);
				}
			});
		} else {
			bound(platform, null, webView, jsFunc);
		}
	}

	private static void bound(int platform, String token, WebView webView, String jsFunc) {
		boolean ok = token != null && token.length() > 0;
		if (ok)
			ReadingJoyApp.sysService.putString(bindingKey(platform), token);
		if (webView != null)
			webView.loadUrl("javascript:" + jsFunc + "('" + ok + "')");
	}

	/** The platform SDKs' login activities answer here; none is started in this build. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void fail(ShareListener listener) {
		if (listener != null)
			listener.onShareResult(RESULT_FAILED, NO_SDK);
	}
}
