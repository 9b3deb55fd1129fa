package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.ui.ToastUtil;

class MessageHandler extends Handler {
    final BaseWebViewPage owner;

    MessageHandler(BaseWebViewPage basewebviewpage) {
        super();
        owner = basewebviewpage;
    }

    /**
     * Only what == 0 is handled. It shows obj as toast text, where 0 is a short duration. Other
     * codes and any exception, such as a non-String obj, are ignored.
     */
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                default:
                    break;

                case 0:
                    ToastUtil.createFromText((String) message.obj, 0).show();
                    break;
            }
        } catch (Exception exception) {
        }
    }
}
