/*
 * Receiver for the SMS_SENT broadcast registered in PersonalSettingPage.sendAssociateSms; it acts
 * on the result only by unregistering itself.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class SmsSentReceiver extends BroadcastReceiver {
	final PersonalSettingPage personalPage;

	SmsSentReceiver(PersonalSettingPage personalPage) {
		this.personalPage = personalPage;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregisters on RESULT_OK and on the four SmsManager error codes listed; any other result
		// code leaves the receiver registered.
		switch (getResultCode()) {

		case Activity.RESULT_OK:
			personalPage.context.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			personalPage.context.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			personalPage.context.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			personalPage.context.unregisterReceiver(this);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			personalPage.context.unregisterReceiver(this);
			break;
		}
	}
}
