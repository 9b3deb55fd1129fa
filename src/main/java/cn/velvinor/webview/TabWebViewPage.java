package cn.velvinor.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

/**
 * One tab page of the tabbed web screen, made from a tab entry of its config (url, title,
 * groupId, chatId); a "button" screen has one page for the config's own url.
 */
public class TabWebViewPage extends BaseClientWebViewPage {
	private final JSONObject tab;

	public TabWebViewPage(Activity activity, JSONObject tab) {
		super(activity, 0, null);
		this.tab = tab;
	}

	public String getTabUrl() {
		return tab.optString("url");
	}

	public String getGroupId() {
		return tab.optString("groupId", tab.optString("group_id"));
	}

	public String getChatId() {
		return tab.optString("chatId", tab.optString("chat_id"));
	}

	public TextView getTitleView() {
		return (TextView) findViewById(R.id.title);
	}

	public void loadUrl(String url) {
		if (getWebView() != null)
			getWebView().loadUrl(url);
	}

	@Override
	public boolean handleJsCall(WebView webView, String data) {
		return false;
	}

	@Override
	public String getInitUrl() {
		return getTabUrl();
	}

	@Override
	public void setLoadingState(boolean show) {
		if (progressLayout != null)
			progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onReady() {
		TextView title = getTitleView();
		if (title != null && tab.has("title"))
			title.setText(tab.optString("title"));
	}
}
