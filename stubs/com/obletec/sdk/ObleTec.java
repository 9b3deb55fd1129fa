// Stand-in for the China Mobile reading SDK "ObleTec" (com.obletec.sdk), which cannot be had.
package com.obletec.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.exception.PermissionErrorException;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A plain stand-in: each request is a GET to the registered server's /obletec/<action> (the stand-in
 * server answers from its book data) and the answer comes to the handler as the SDK gives it: what 0,
 * arg1 the result code (0 ok, -1 network, 2016 ordering needed, ...), data isSuccess plus
 * chapterInfo (getChapterInfo) or url (downloadContent). access_token sets mSDK_access_token. Order
 * checks ask the server, which answers "not ordered" unless a test recorded the order.
 */
public class ObleTec {
	public static String mSDK_access_token;
	private static final ObleTec instance = new ObleTec();
	private String serverUrl;
	private String uid;

	public static ObleTec getInstance() {
		return instance;
	}

	public void init(Context context, SDKProperties properties) throws ParamsErrorException, PermissionErrorException {
		if (context == null || properties == null)
			throw new ParamsErrorException("context and properties are required");
		serverUrl = properties.serverUrl;
	}

	public void invoke(Action action, HashMap<String, String> params, Handler handler) {
		if (action == Action.access_token && params != null)
			uid = params.get("uid");
		JSONObject answer = request(action.name(), params);
		int code = answer == null ? -1 : answer.optInt("code", -1);
		Bundle data = new Bundle();
		data.putBoolean("isSuccess", code == 0);
		if (code == 0 && action == Action.access_token)
			mSDK_access_token = answer.optString("token");
		if (code == 0 && action == Action.getChapterInfo)
			data.putSerializable("chapterInfo", new ChapterInfo(answer.optString("chapterName"),
					answer.optInt("orderNum"), answer.optString("content")));
		if (code == 0 && action == Action.downloadContent)
			data.putString("url", answer.optString("url"));
		reply(handler, code, data);
	}

	/** Answers on the handler with arg1 0 when the server has the order recorded, else -2. */
	public void checkAgentOrder(String bookId, String chapterId, Handler handler) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", bookId);
		params.put("chapterId", chapterId);
		JSONObject answer = request("checkAgentOrder", params);
		int code = answer == null ? -1 : answer.optInt("code", -1);
		Bundle data = new Bundle();
		data.putBoolean("isSuccess", code == 0);
		reply(handler, code, data);
	}

	private JSONObject request(String action, Map<String, String> params) {
		if (serverUrl == null)
			return null;
		try {
			StringBuilder url = new StringBuilder(serverUrl).append("/obletec/").append(action)
					.append("?uid=").append(URLEncoder.encode(String.valueOf(uid), "UTF-8"));
			if (params != null)
				for (Map.Entry<String, String> e : params.entrySet())
					if (e.getValue() != null)
						url.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private static void reply(Handler handler, int code, Bundle data) {
		if (handler == null)
			return;
		Message msg = Message.obtain(handler, 0);
		msg.arg1 = code;
		msg.setData(data);
		msg.sendToTarget();
	}
}
