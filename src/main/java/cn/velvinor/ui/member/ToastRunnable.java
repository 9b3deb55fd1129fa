/*
 * Shows one message as a long toast; showToast posts it with runOnUiThread, so the toast is made
 * on the UI thread.
 */
package cn.velvinor.ui.member;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class ToastRunnable implements Runnable {
	private final String message;

	final BookClickHandler owner;
	ToastRunnable(BookClickHandler bookClickHandler, String message) {
		super();
		owner = bookClickHandler;
		this.message = message;
	}

	@Override
	public void run() {
		ToastUtil.createFromText(message,
				Toast.LENGTH_LONG).show();
	}
}
