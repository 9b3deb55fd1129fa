/*
 * On each broadcast, looks up the open book's status for the current user. The intent goes to
 * handleSubscribeInBackground only when that status equals BookTypeConstants.SERIAL_BOOK; any
 * other status is ignored after the first log line.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.save.BookTypeConstants;
import cn.velvinor.provider.book.BookDataHelper;
import cn.velvinor.user.UserManager;

class SubscribeBroadcastReceiver extends BroadcastReceiver{
	
	final ReaderActivity activity;
	
	SubscribeBroadcastReceiver(ReaderActivity act){activity = act;} 
	
	@Override
	public void onReceive(Context context, Intent intent) {
        activity.logDebug("BackgroundSubscribe onReceive start ");
		BookDataHelper bookDataHelper = new BookDataHelper();
		// Reads the status through the application instance rather than the receiver's context; a
		// null result counts as not serial.
		String bookType = bookDataHelper.getBookStatus(ReadingJoyApp.appInstance, activity.bookId, UserManager.getUSER());
		if (bookType != null && bookType.equals(BookTypeConstants.SERIAL_BOOK)) {
            activity.logDebug("BackgroundSubscribe onReceive MEBUtil.CMBookSerialized ");
            activity.handleSubscribeInBackground(intent);
		}
	}
}
