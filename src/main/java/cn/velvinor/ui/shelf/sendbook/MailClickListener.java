/*
 * Handles the mail button. It shows the popup's progress dialog, logs a send event, starts a
 * MailSendTask on a new thread and dismisses the popup.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookEntry;

class MailClickListener implements View.OnClickListener{
	final SendBookPopup popup;
	private final BookEntry book;
	private final Context context;

	MailClickListener(SendBookPopup popup, BookEntry book,
			Context context) {
		this.popup = popup;
		this.book = book;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		try{
			popup.progressDialog.show();
			SendBookReporter.logEvent("com.readingjoy.reader.sendbook.email", book, "email_send_type", "1");	
			new Thread(new MailSendTask(this, book, context)).start();
			// Dismissing the popup does not touch progressDialog, which stays up until
			// SendBookHandler receives a message.
			popup.dismiss();
		}catch(Exception e){
			// If any step throws, message 1 makes SendBookHandler close the progress dialog and
			// show a failure toast.
			e.printStackTrace();
			popup.handler.sendEmptyMessage(1);
		}				
	}
	
}
