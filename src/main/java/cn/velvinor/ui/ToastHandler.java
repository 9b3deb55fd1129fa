/*
 * Handler that shows a short toast with the text of each message whose what is 0; other messages
 * get only the base Handler handling.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {

    final BookClickListener host;

    ToastHandler(BookClickListener host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                ToastUtil.createFromText(msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }

        super.handleMessage(msg);
    }

}
