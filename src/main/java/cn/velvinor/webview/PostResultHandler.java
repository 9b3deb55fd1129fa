/*
 * Shows the outcome of a content post as a toast. Only what 0 is handled: with arg1 1 and a body
 * it shows the body's msg field, or a success text if the body is not JSON; otherwise it shows a
 * failure text.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class PostResultHandler extends Handler {
	final BaseClientWebViewPage page;
	
	PostResultHandler(BaseClientWebViewPage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.arg1 == 1 && msg.obj != null) {
				try {
					ToastUtil.createFromText(
							new JSONObject(msg.obj.toString())
									.getString("msg"), Toast.LENGTH_SHORT).show();
					break;
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.createFromText("发表成功", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			ToastUtil.createFromText("发表失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
