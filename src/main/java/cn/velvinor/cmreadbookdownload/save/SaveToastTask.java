/*
 * Shows a short toast with the given text; BookSaver posts it to the main looper so errors can be
 * reported from any thread.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

class SaveToastTask implements Runnable {
	private final Context context;
	private final String message;
	final BookSaver saver;
	
	SaveToastTask(BookSaver saver, Context context, String message) {
		this.saver = saver;
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void run() {
		ToastUtil.createFromText(message, Toast.LENGTH_SHORT).show();
	}
}
