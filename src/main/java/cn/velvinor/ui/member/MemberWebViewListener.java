/*
 * Receives WebViewMgr callbacks for MemberWebView and drives its page, progress bar and failure
 * layout through the owner's shared fields. onReceivedError shows the failure layout and sets
 * loadFailed. The next onProgressChanged at 100 then either keeps that failure state or shows the
 * page. onJsCall parses JSON sent from the page: popup view_to calls open a PopupWindowWebView,
 * and all other calls go to JsApiHandler.
 */
package cn.velvinor.ui.member;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsApiHandler;
import cn.velvinor.webview.WebPopupController;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

class MemberWebViewListener implements IWebViewListener {
	final MemberWebView owner;
	MemberWebViewListener(MemberWebView owner)
	{
		this.owner= owner;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Each call below 100 gives the page a 2 dp top margin under the progress bar; at 100 the
		// params are replaced with ones that have no margin.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.topMargin = ScreenUtil.dipToPx(2);
		owner.webView.setLayoutParams(lp);
		if (newProgress < 100) {
			owner.progressBar.setVisibility(View.VISIBLE);
			owner.progressBar.setProgress(newProgress);
		} else {
			owner.progressBar.setVisibility(View.GONE);
			lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);
			owner.webView.setLayoutParams(lp);
			owner.softwareBg.setVisibility(View.GONE);
			// The flag is consumed here and reset, so the next load shows the page unless another
			// error arrives first.
			if (owner.loadFailed) {
				owner.softwareBg.setVisibility(View.GONE);
				owner.webView.setVisibility(View.GONE);
				owner.failedLayout.setVisibility(View.VISIBLE);
				owner.loadFailed = false;
			} else {
				owner.webView.setVisibility(View.VISIBLE);
				owner.failedLayout.setVisibility(View.GONE);
			}
			// Calls the page's scroll() after every finished load, even when the failure layout is
			// showing.
			view.loadUrl("javascript:scroll()");
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		owner.failedLayout.setVisibility(View.VISIBLE);
		owner.softwareBg.setVisibility(View.GONE);
		owner.webView.setVisibility(View.GONE);
		owner.retryText.setText(R.string.str_neterror_webviewreload);
		owner.loadFailed = true;
	}

	@Override
	public void onJsCall(final WebView webView, String url) {
		try {
			// The url argument holds JSON. Invalid JSON or a missing apiName throws, is printed,
			// and nothing is run.
			JSONObject json = new JSONObject(url);
			String apiName = json.getString("apiName");
			JSONObject params =json.optJSONObject("params");
			// params without "screen" goes on to JsApiHandler. A missing "url" or "postData" on a
			// popup call throws, so that call is dropped.
			if (apiName.equals("view_to") && params!= null&&(params.optString("screen").equals("popup_window_webview"))) {
				String initUrl = params.getString("url");
				String  postData =params.getString("postData");
				WebPopupController controller = new PopupWindowWebView(this,
						MainTab.instance,initUrl, webView, postData);
				controller.init();
				controller.showAtBottom(owner.getView(),0);
				return;
			}
			new JsApiHandler(webView).handle(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}
}
