/*
 * Receives the two button clicks of TwoButtonPopup, each with the popup's context.
 */
package cn.velvinor.ui;

import android.content.Context;

public interface TwoButtonCallback {
	
	public void onPositiveClick(Context context);
	
	public void onNegativeClick(Context context);

}
