/*
 * Runs the popup's email send off the UI thread for MailClickListener, then sends message 0 so
 * SendBookHandler closes the progress dialog.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.content.Context;

import cn.velvinor.bookcity.BookEntry;

class MailSendTask implements Runnable{
	final MailClickListener mailClickListener;
	private final BookEntry book;
	private final Context context;

	MailSendTask(MailClickListener mailClickListener, BookEntry book,
			Context context) {
		this.mailClickListener = mailClickListener;
		this.book = book;
		this.context = context;
	}

	@Override
	public void run() {
			mailClickListener.popup.sendByEmail(book,context);
			// Message 0 goes out even when no mail app matched, because sendByEmail simply returns
			// in that case.
			mailClickListener.popup.handler.sendEmptyMessage(0);
		}
		
}
