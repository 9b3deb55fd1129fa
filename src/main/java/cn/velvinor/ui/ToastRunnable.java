package cn.velvinor.ui;

import android.widget.Toast;

/**
 * Runnable that shows a toast with a custom message text.
 */
class ToastRunnable implements Runnable {

    final BookClickListener host;

    private final String message;

    ToastRunnable(BookClickListener host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtil.createFromText(message, Toast.LENGTH_LONG).show();
    }
}
