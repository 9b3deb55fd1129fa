/*
 * Turns messages from a BaseClientWebViewPage into actions on this handler's looper thread. Code 0
 * shows msg.obj as a short toast. Code 1 does the same and then reloads the bookshelf. Any other
 * code is ignored.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ToastUtil;

class WebViewHandler extends Handler {

    final BaseClientWebViewPage owner;

    WebViewHandler(BaseClientWebViewPage owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        // msg.obj must be a String. A failed cast or any other exception is swallowed, so the
        // message is dropped without notice.
        try {
            switch (msg.what) {
                // show a toast
                case 0: {
                    String text = (String) msg.obj;
                    ToastUtil.createFromText(text, Toast.LENGTH_SHORT).show();
                }
                break;
                // show a toast and refresh the bookshelf
                case 1: {
                    String text = (String) msg.obj;
                    ToastUtil.createFromText(text, Toast.LENGTH_SHORT).show();
                    // The reload is skipped when the static BookShelfView instance is not set.
                    if (BookShelfView.instance != null) {
                        BookShelfView.instance.reloadShelf();
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }
}
