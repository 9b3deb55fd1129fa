package cn.velvinor.ui;

import android.widget.Toast;

/**
 * Runnable that displays an "unsupported file format" toast.
 */
class UnsupportedFormatToast implements Runnable {

    final BookClickListener host;

    UnsupportedFormatToast(BookClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        ToastUtil.createFromText("对不起，不支持该格式", Toast.LENGTH_SHORT).show();
    }
}
