package com.iyd.bookcity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.webapi.WebViewMgr;

/**
 * Book detail page of the book store: shows the page at extra "url" under the title "bookname";
 * the button switches between the details and the chapter list ("catalogueUrl"). Extra "bookid"
 * names the book. Pages load with the app's common parameters; their bridge calls go to JsApiHandler.
 */
public class bookinfo extends IydBaseActivity {

	String bookId;
	String detailUrl;
	String catalogueUrl;
	boolean showingCatalogue;
	WebView webView;
	Button switchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		bookId = extras.getString("bookid");
		detailUrl = extras.getString("url");
		catalogueUrl = extras.getString("catalogueUrl");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(extras.getString("bookname"));
		root.addView(title);
		switchButton = new Button(this);
		switchButton.setText("目录");
		switchButton.setVisibility(catalogueUrl == null ? View.GONE : View.VISIBLE);
		switchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(!showingCatalogue);
			}
		});
		root.addView(switchButton);
		webView = new WebView(this);
		new WebViewMgr(webView, new WebViewMgr.PullRefreshHandler() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		showPage(false);
	}

	/** Loads the chapter list (catalogue true) or the details. */
	void showPage(boolean catalogue) {
		showingCatalogue = catalogue;
		switchButton.setText(catalogue ? "详情" : "目录");
		String url = catalogue ? catalogueUrl : detailUrl;
		if (url != null) {
			webView.loadUrl(ApiHelper.appendCommonQuery(url));
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
