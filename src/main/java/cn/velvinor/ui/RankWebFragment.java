/*
 * Shows a ranking web page whose address is built from four arguments, with the close control
 * shown and the header hidden.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.WebPageFragment;

public class RankWebFragment extends WebPageFragment {


	private String baseUrl = null , tabId = null , sortId = null , rankId = null ;

	@Override
	public String getPageUrl() {
		// Appends the three ids after & or ?, depending on whether the base already has a query: a
		// base without '?' and ids 1, 2 and 3 gives base?tab_id=1&sort_id=2&rank_id=3. A missing
		// id appears as the text null, and a missing base gives an empty string.
		if (baseUrl != null) {
			String pageUrl = baseUrl ;
			if (pageUrl.contains("?")) {
				pageUrl+= ("&") ;
			} else {
				pageUrl+=("?") ;
			}
			pageUrl += "tab_id=" + tabId ;
			pageUrl += "&sort_id=" + sortId ;
			pageUrl += "&rank_id=" + rankId ;
			return pageUrl ;
		}
		return "" ;
	}

	@Override
	public void onLoadStateChanged(boolean state) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (arguments != null) {
			baseUrl = arguments.getString("url") ;
			tabId = arguments.getString("tabId") ;
			sortId = arguments.getString("sortId") ;
			rankId = arguments.getString("rankId") ;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container , savedInstanceState) ;
		closeLayout.setVisibility(View.VISIBLE);
		headLayout.setVisibility(View.GONE);
		return view ;
	}

	@Override
	public boolean handleJsCall(WebView webview, String url) {
		return false;
	}

}
