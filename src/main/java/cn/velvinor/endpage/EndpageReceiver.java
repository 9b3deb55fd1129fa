/*
 * Turns a received broadcast into a screen launch. The book name and book id extras are packed
 * into a JSON description with fixed button-screen fields and a tail-page URL, and that JSON
 * string is passed to CustomClientToWeb under the "jsonInfo" extra.
 */
package cn.velvinor.endpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpageReceiver extends BroadcastReceiver {
	/**
	 * Returns an empty string if building the JSON throws. A missing bookName drops the "title"
	 * key, because org.json's put removes a key on a null value, and a missing bookId yields
	 * "book_id=null".
	 */
	private static String buildEndpageJson(Intent intent) {
		JSONObject jsonObject = null;
		String json = "";
		try {
			jsonObject = new JSONObject();
			jsonObject.put("screenId", "normal");
			jsonObject.put("screenType", "button");
			jsonObject.put("screenDel", "none");
			jsonObject.put("closeConf", "false");
			jsonObject.put("closeStr", "");
			String bookName = intent.getStringExtra("bookName");
			jsonObject.put("title", bookName);
			jsonObject.put("buttons", new JSONArray());
			String bookId = intent.getStringExtra("bookId");
			String endPageUrl = "http://s.bookstore.example/mobile/reader/bs/book/tail";
			// The base URL carries no query, so "?" is chosen, giving
			// .../book/tail?book_id=<bookId>.
			if (endPageUrl.contains("?")) {
				endPageUrl += "&";
			} else {
				endPageUrl += "?";
			}
			endPageUrl += "book_id=" + bookId;
			jsonObject.put("url", endPageUrl);
			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		String jsonInfo = buildEndpageJson(intent);
		bundle.putString("jsonInfo", jsonInfo);
		// NEW_TASK is required because a receiver's Context is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(bundle);
		i.setClass(context, CustomClientToWeb.class);
		context.startActivity(i);
	}
}
