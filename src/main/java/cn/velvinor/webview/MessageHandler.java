package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class MessageHandler extends Handler {
    final BaseWebViewPage owner;

    MessageHandler(BaseWebViewPage page) {
        super();
        owner = page;
    }

    /**
     * Only what == 0 is handled. It shows obj as a short toast. Other
     * codes and any exception, such as a non-String obj, are ignored.
     */
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                default:
                    break;

                case 0:
                    ToastUtil.createFromText((String) message.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception exception) {
        }
    }
}
