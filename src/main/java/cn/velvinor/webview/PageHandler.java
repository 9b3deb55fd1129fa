package cn.velvinor.webview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import org.json.JSONObject;

/**
 * Messages of a BaseWebViewPage: 1000009 (sendCommand) loads obj into the page; 0 is the reply
 * of a posted knowledge item (arg1 1 = ok, obj JSON with msg).
 */
class PageHandler extends Handler {
	final BaseWebViewPage page;

	PageHandler(BaseWebViewPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000009 && msg.obj != null) {
			page.webView.loadUrl(msg.obj.toString());
		} else if (msg.what == 0) {
			String text = "发表失败";
			try {
				if (msg.arg1 == 1 && msg.obj != null)
					text = new JSONObject(msg.obj.toString()).optString("msg", "发表成功");
			} catch (Exception e) {
				text = "发表成功";
			}
			ToastUtil.createFromText(text, Toast.LENGTH_SHORT).show();
		}
	}
}
