package cn.velvinor.service.webapi.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.recharge.RechargeActivityMember;
import cn.velvinor.recharge.RechargeActivityQuick;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserManager;

import org.json.JSONObject;

/**
 * Payment and download calls of the book pages: purchase/payentry open the recharge screen (which
 * decides the payment), go_bookorder the book's order (BookOrderHandler); download calls start the
 * book or carrier download service.
 */
public class PayDownloadJsHandler {
	private final WebView webView;

	public PayDownloadJsHandler(WebView webView) {
		this.webView = webView;
	}

	public void dispatchJsCall(String funcName, JSONObject params, String callbackRef) {
		Context context = webView.getContext();
		if ("purchase_subscription_period".equals(funcName) && params.has("pcode")) {
			// The membership page's buy button: the membership purchase screen for its product code.
			context.startActivity(new Intent(context, RechargeActivityMember.class).putExtra("pcode", params.optString("pcode")));
		} else if ("go_bookorder".equals(funcName)) {
			new BookOrderHandler(context, optId(params)).request();
		} else if ("purchase_subscription_period".equals(funcName) || "payentry".equals(funcName)) {
			RechargeActivityQuick.openWebActivity(context, params.optString("ref", "web"));
		} else if ("obletec_download_all_chapters".equals(funcName)) {
			Bundle extras = new Bundle();
			extras.putString("bookId", optId(params));
			extras.putString("cmBookId", params.optString("jidiBookId"));
			extras.putBoolean("isDownloadAllChapter", true);
			context.startService(new Intent(context, CMBookDownloadService.class).putExtras(extras));
		} else {
			// iyde_download, download, download_all_chapters
			startBookDownload(context, optId(params), params.optString("chapterid", null),
					"download_all_chapters".equals(funcName));
		}
		JsCallbacks.callReturn(webView, callbackRef, "true");
	}

	/** Asks for the book's order on the purchase-confirm screen; once paid, the book downloads. */
	public static void orderBook(Context context, String bookId) {
		new BookOrderHandler(context, bookId).request();
	}

	/**
	 * Starts BookDownloadService for the book (from the chapter, or the whole book when all), into
	 * the member books (work_dir 1) for a member.
	 */
	static void startBookDownload(Context context, String bookId, String chapterId, boolean all) {
		Bundle extras = new Bundle();
		extras.putString("bookid", bookId);
		extras.putString("packorder", "0");
		extras.putString("chapterid", chapterId);
		extras.putBoolean("getbookinfo", true);
		extras.putBoolean("mIsAllChapterDownload", all);
		extras.putInt("work_dir",
				SubscriptionManager.loadSubscription(UserManager.getUSER()).isMember ? 1 : 0);
		context.startService(new Intent(context, BookDownloadService.class).putExtras(extras));
	}

	private static String optId(JSONObject params) {
		String id = params.optString("bookid", null);
		if (id == null)
			id = params.optString("bookId", params.optString("id"));
		return id;
	}
}
