/*
 * Loads the page named by the "url" argument and always shows its close and head layouts. It
 * handles no JavaScript calls and ignores load-state changes. Subclasses can set url after
 * super.onCreate to load a different page, since getPageUrl returns the field as it stands.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

public class WebFragment extends WebPageFragment {

	protected String url = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = arguments.getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		closeLayout.setVisibility(View.VISIBLE);
		headLayout.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public boolean handleJsCall(WebView webView, String url) {
		return false;
	}

	@Override
	public String getPageUrl() {
		return url;
	}

	@Override
	public void onLoadStateChanged(boolean loading) {
	}

}
