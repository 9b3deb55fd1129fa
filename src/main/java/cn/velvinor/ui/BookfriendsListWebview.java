/*
 * Web page activity that adds a friends menu fragment on first creation and waits for the page to
 * report the chosen friends. A JSON message with apiName "native_call" and appFunc
 * "get_friends_sel_result" passes its result string to the current RecommendBookWebView instance,
 * if one exists. The activity then finishes.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velvinor.webview.BaseClientToWeb;

import org.json.JSONObject;

public class BookfriendsListWebview extends BaseClientToWeb{

	@Override
	public void initData(Bundle bundle) {

	}

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		try {
			// The url argument is parsed as a JSON object, not as a link. Any parse or missing-key
			// failure is caught and logged, and false is returned on every path.
			JSONObject urlJson = new JSONObject(url);
			String apiName = urlJson.getString("apiName");
			JSONObject params = urlJson.optJSONObject("params");
			if(apiName.contentEquals("native_call") && params != null) {
				String appFunc = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if(appFunc.contentEquals("get_friends_sel_result")) {
					String friendsJson = data.getString("result");
					if(RecommendBookWebView.currentInstance != null){
						RecommendBookWebView.currentInstance.setUserId(friendsJson);
					}
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void setLoadingState(boolean state) {

	}

	@Override
	public String getPageUrl() {
		return getIntent().getExtras().getString("url");
	}

	public void showFriendsMenu(){
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    ft.add(android.R.id.content, new BookFriendsMenuFragment(this),"FriendsMenu");
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipping this on recreation keeps a second menu from being added over the one the
		// fragment manager restores.
		if (savedInstanceState == null) {
			showFriendsMenu();
		}
	}

}
