package cn.velvinor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.api.ApiRequest;
import cn.velvinor.tabview.view.PullToRefreshWebView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads one subscribed (RSS) article: the article page in a pull-to-refresh web view and the
 * RssReadMenuView bottom menu (comment, share, collect, night mode, text size). Arguments: "url"
 * (the article page) and "dataUrl" (its JSON data: id, counts and their labels). A pull reloads
 * the data; a reply (message 997) rebuilds the menu and reloads the page.
 */
public class WebRssRead extends BaseFragment {

	/** The article's data fields as strings; null until the first reply. */
	Bundle articleData;
	WebView webView;
	PullToRefreshWebView refreshWebView;
	private FrameLayout menuContainer;
	private final Handler handler = new RssReadHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.rss_read_layout, container, false);
		refreshWebView = (PullToRefreshWebView) root.findViewById(R.id.rss_refresh_webview);
		refreshWebView.setOnRefreshListener(new RssReadRefreshListener(this));
		webView = refreshWebView.getWebView();
		menuContainer = (FrameLayout) root.findViewById(R.id.rss_menu_container);
		refreshRss();
		return root;
	}

	/** Requests the article's data again; RssReadHandler gets the reply. */
	void refreshRss() {
		Bundle args = getArguments();
		String dataUrl = args == null ? null : args.getString("dataUrl");
		if (dataUrl == null) {
			showRssData(null);
			return;
		}
		new ApiRequest(getHostActivity(), handler).post(dataUrl, ApiHelper.buildBaseParams(""), 997);
	}

	/** Keeps the reply's fields, loads the page and rebuilds the bottom menu. */
	void showRssData(String json) {
		if (json != null) {
			try {
				JSONObject reply = new JSONObject(json);
				Bundle data = new Bundle();
				for (Iterator<String> keys = reply.keys(); keys.hasNext();) {
					String key = keys.next();
					data.putString(key, reply.optString(key));
				}
				articleData = data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Bundle args = getArguments();
		if (args != null && args.getString("url") != null) {
			webView.loadUrl(args.getString("url"));
		}
		menuContainer.removeAllViews();
		menuContainer.addView(new RssReadMenuView(this, getHostActivity()));
		refreshWebView.onRefreshComplete();
	}

	/** Back in the page history, or closes the article at its first page. */
	void goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			closePage();
		}
	}
}
