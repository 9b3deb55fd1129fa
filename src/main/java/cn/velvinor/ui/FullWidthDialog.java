/*
 * Dialog that sets its content from a layout id, sizes its window to 90% of the display width, and
 * does not close on outside touches. The two constructors differ only in gravity: one centres the
 * window, the other takes the gravity from the caller. show skips displaying the dialog when its
 * context is an activity that is already finishing.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class FullWidthDialog extends Dialog {

	private Context mContext;

	public FullWidthDialog(Context context, int layout, int style) {
		super(context, style);
		mContext = context;
		setContentView(layout);
		Window w = getWindow();
		Display defaultDisplay = w.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The width is truncated to an int, so a 1080-pixel display gives 972.
		attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
		w.setAttributes(attributes);
		w.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(false);
	}

	public FullWidthDialog(Context context, int layout, int style, int gravity) {
		super(context, style);
		mContext = context;
		setContentView(layout);
		Window w = getWindow();
		Display defaultDisplay = w.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
		w.setAttributes(attributes);
		w.setGravity(gravity);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// Showing a dialog for a finishing activity can fail with a bad window token, so that case
		// is skipped. Non-activity contexts always show.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				super.show();
			}
		} else {
			super.show();
		}
	}
}
