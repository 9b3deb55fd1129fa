/*
 * Handles the launch-picture reply, acting only on what 0 with arg1 1 and ignoring other messages.
 * It parses msg.obj as JSON and, only when flag is 1, saves the first list entry's dates and
 * format. If that entry's data is non-empty, the data is base64-decoded into the picture file. A
 * missing flag, list or date field throws JSONException, which is logged and dropped.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LaunchPicHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.arg1 == 1) {
				if (msg.obj == null) {
					return;
				}
				LaunchPictureManager.logDebug("myHandler 1111");
				try {
					JSONObject result = new JSONObject(msg.obj.toString());
					int flag = result.getInt("flag");

					if (flag != 1) {
						LaunchPictureManager.logDebug("myHandler 222");
						return;
					}
					JSONArray resultTempList = result.getJSONArray("list");
					if (resultTempList != null && resultTempList.length() > 0) {
						JSONObject obj = resultTempList.getJSONObject(0);
						LaunchPictureManager.saveInfo(obj.getString("startDate"), obj.getString("endDate"), obj.getString("format"));

						String data = obj.optString("data");
						if (!TextUtils.isEmpty(data)) {
							LaunchPictureManager.logDebug("myHandler 3333");
							LaunchPictureManager.saveImage(LaunchPictureManager.decodeBase64(data));
						}
					}

				} catch (JSONException ex) {
					LaunchPictureManager.logDebug("myHandler 4444");
				}
			}
			break;
		}
		return;
	}

}
