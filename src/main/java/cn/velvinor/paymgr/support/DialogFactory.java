/*
 * Builds alert and progress dialogs themed with the app's DialogStyle when ResourceLookup finds
 * it, and with the platform default theme when the lookup returns 0.
 */
package cn.velvinor.paymgr.support;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工厂类
 */
public class DialogFactory {

	/**
	 * 构造一个对话框
	 */
	public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
		int res = 0;
		// The AlertDialog.Builder constructor that takes a theme exists only from Honeycomb (API
		// 11), so older devices skip the lookup and keep res at 0.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			res = new ResourceLookup(context).getStyleId("DialogStyle");

		if (res != 0) {
			PayLog.logDebug("newDialogBuilder: res = " + res);
			return new AlertDialog.Builder(context,
					res);
		} else {
			PayLog.logDebug("newDialogBuilder: common");
			return new AlertDialog.Builder(context);
		}
	}
	
	/**
	 * 构建一个进度条提示
	 */
	public static ProgressDialog newProgressDialog(Context context) {
		int res = 0;

			// Unlike the alert builder above, this lookup runs on every API level.
			res = new ResourceLookup(context).getStyleId("DialogStyle");

		if (res != 0) {
			return new ProgressDialog(context,
					res);
		} else {
			return new ProgressDialog(context);
		}
	}
}
