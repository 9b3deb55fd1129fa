package cn.velvinor.cloud;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.user.UserManager;

/** Sends one bookmark action to the cloud at once; what cannot be sent waits in CloudDatabase. */
public class CloudBookmarkSync {

	private final Context context;

	public CloudBookmarkSync(Context context) {
		this.context = context;
	}

	/** True when the server took the action (needs a network and a signed-in user). */
	public boolean sync(CloudBookmark info) {
		if (info == null || TextUtils.isEmpty(UserManager.getUSER()) || CloudUtils.getNetworkType(context) == 0) {
			return false;
		}
		try {
			JSONObject data = new JSONObject();
			data.put("bookmarks", new JSONArray().put(CloudSyncHelper.toJson(info)));
			List<NameValuePair> params = CloudUtils.buildRequestParams(context, "153");
			params.add(new BasicNameValuePair("data", data.toString()));
			String reply = CloudManager.post(CloudManager.SYNC_URL, params);
			return reply != null && new JSONObject(reply).optInt("flag") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Whether bookmarks wait for upload. */
	public boolean needSync() {
		return CloudDatabase.getInstance().hasChapters(100);
	}
}
