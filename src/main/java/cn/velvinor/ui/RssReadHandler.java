package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class RssReadHandler extends Handler {
	final WebRssRead webRssRead;

	RssReadHandler(WebRssRead webRssReads) {
        this.webRssRead = webRssReads;
    }
	
	@Override
	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		// 订阅数据返回
		case 997:
			if(paramMessage.arg1==1&&paramMessage.obj!=null)
			webRssRead.showRssData(paramMessage.obj.toString());
			else{
				ToastUtil.createFromResource(R.string.str_neterror, Toast.LENGTH_SHORT).show();
				webRssRead.refreshWebView.onRefreshComplete();
			}
			break;

		default:
			break;
		}
		// The message is passed on to Handler after it has been handled here.
		super.handleMessage(paramMessage);
	}
}
