/*
 * Runnable that SendClickListener posts to the UI thread when the comment text is empty; it shows
 * a short toast with that message.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class EmptyContentToast implements Runnable {
    final SendClickListener sendListener;

    EmptyContentToast(SendClickListener sendListener) {
        this.sendListener = sendListener;
    }

    public void run() {
        ToastUtil.createFromText("内容不能为空", Toast.LENGTH_SHORT).show();
    }
}
