/*
 * Public URIs for the payment provider: its root, used for change notifications, and the payment
 * table path.
 */
package cn.velvinor.provider.iydpay;

import android.net.Uri;

public class PaymentContract {
	public static final Uri CONTENT_URI = Uri.parse("content://com.readingjoy.SWSW.jubo.iydpay");

	public static final Uri PAYMENT_URI = Uri.withAppendedPath(CONTENT_URI, "payment");

}
