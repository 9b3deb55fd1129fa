/*
 * Hands a date chosen in a DatePickerDialog back to the page by calling a named script function on
 * the bridge's WebView.
 */
package cn.velvinor.service.webapi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/** The birthday picked for set_user_birthday goes to the page's jsFunc as "yyyy-MM-dd". */
class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
	final JsToNativeBridge bridge;
	private final String jsFunc;

	BirthdaySetListener(JsToNativeBridge bridge, String jsFunc) {
		this.bridge = bridge;
		this.jsFunc = jsFunc;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months count from zero, hence the +1, and Locale.US keeps the digits ASCII;
		// year 2020, month 0, day 5 gives 2020-01-05.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		// Loads a javascript: URL that calls jsFunc with the date as a single-quoted string
		// argument.
		bridge.mWebView.loadUrl("javascript:" + jsFunc + "('" + date + "')");
	}
}
