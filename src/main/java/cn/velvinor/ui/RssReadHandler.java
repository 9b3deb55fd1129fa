/*
 * Delivers the subscription result message to WebRssRead on the handler's thread.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class RssReadHandler extends Handler {
	final WebRssRead webRssRead;

	RssReadHandler(WebRssRead webRssRead) {
        this.webRssRead = webRssRead;
    }
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 订阅数据返回
		case 997:
			// Data is shown only when arg1 is 1 and obj is non-null; otherwise a network-error
			// toast appears and the pull-refresh is ended.
			if(msg.arg1==1&&msg.obj!=null)
			webRssRead.showRssData(msg.obj.toString());
			else{
				ToastUtil.createFromResource(R.string.str_neterror, Toast.LENGTH_SHORT).show();
				webRssRead.refreshWebView.onRefreshComplete();
			}
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
