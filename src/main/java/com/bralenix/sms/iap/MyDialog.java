/*
 * Wraps an Android AlertDialog or ProgressDialog and sends button presses to a Handler supplied by
 * the caller. It does this through listener classes, each of which posts a fixed message code. The
 * constructor chosen decides the dialog. The icon and title constructors pick a listener set by
 * buttonIndex. The span constructor adds a red text line and dismisses itself after ten seconds
 * through a Timer. The message-only constructor shows a progress dialog. Every constructor shows
 * its dialog before returning, and the listeners read the handler field only when a button is
 * clicked.
 */
package com.bralenix.sms.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class MyDialog {
	/**
	 * Read by the button listeners at click time. It stays null for the progress-only constructor,
	 * which builds no buttons.
	 */
	Handler handler = null;
	/**
	 * Stays null when only progressDialog is built, or when buttonIndex matches no case. In those
	 * cases stopShowDialog does nothing.
	 */
	Dialog dialog = null;
	public ProgressDialog progressDialog;
	
	/**
	 * Created only by the span constructor. DismissTask cancels it after dismissing the dialog.
	 */
	Timer timer;
	
	class DismissTask extends TimerTask{
		
		MyDialog myDialog;

		public DismissTask(MyDialog myDialog) {
			super();
			this.myDialog = myDialog;
		}

		@Override
		public void run() {		

			if (myDialog.dialog!=null) {
				myDialog.dialog.dismiss();
				// Cancelling ends the Timer's background thread once the single scheduled
				// dismissal has run.
				timer.cancel();//退出计时器
			}	
		}
		
	}
	
	public static int convertDIP2PX(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds half away from zero. At density 1.5, 3 dip gives 4.5+0.5=5.0, so 5, and -3 dip
		// gives -4.5-0.5=-5.0, so -5.
		int px = (int)(dip * density + 0.5F * (dip >= 0 ? 1 : -1));
		
		return px;
	}
	
	public static int pxToDip(Context context, float pxValue) {
		
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest value for non-negative results. At
		// density 1.5, 46 px gives 30.67+0.5=31.17, so 31.
		return (int) (pxValue / scale + 0.5f);		
	}
	
	//默认对话框
	public MyDialog(Context context, Handler handler, String message, Drawable icon, int buttonIndex) {
		this.handler = handler;
		// Only the values 0, 1, 2, 3 and 5 build a dialog. Any other buttonIndex leaves dialog
		// null and shows nothing.
		switch (buttonIndex) {
		case 0:
            dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setIcon(icon)
                .setTitle("提示：")
                .setCancelable(false)
                .setPositiveButton("确定", new CloseDialogClickListener(this))
                .create();
			dialog.show();
			break;
		case 1:{
			dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setIcon(icon)
            .setTitle("提示：")
            .setCancelable(false)
            .setPositiveButton("确定", new ConfirmClickListener(this))
            .create();
			dialog.show();
			break;
		}
		case 2: {
			dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setIcon(icon)
            .setTitle("提示：")
            .setCancelable(false)
            .setPositiveButton("确定", new RetryClickListener(this))
            .create();
			dialog.show();
			break;
		}
		case 3: {
			dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setIcon(icon)
            .setTitle("提示：")
            .setCancelable(false)
            .setPositiveButton("确定", new ReturnClickListener(this))
            .create();
			dialog.show();
			break;
		}
		// Puts the 确定 label on the negative button (NegativeClickListener, message 17) and 取消 on
		// the positive one (ExitClickListener, message 6).
		case 5: {
			dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setIcon(icon)
            .setTitle("提示：")
            .setCancelable(false)
            .setNegativeButton("确定", new NegativeClickListener(this))
            .setPositiveButton("取消", new ExitClickListener(this))
            .create();
			dialog.show();
			break;
		}
		
		}
	}
	
	//默认对话框
	public MyDialog(Context context, Handler handler, String title, String message, int buttonIndex) {
		this.handler = handler;
		// Only 0 and 1 build a dialog here. Case 0 pairs PayConfirmClickListener on 确定 with
		// PayCancelClickListener on 取消.
		switch (buttonIndex) {
		case 0:
            dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setTitle(title)
            .setCancelable(false)
            .setNegativeButton("确定", new PayConfirmClickListener(this))
            .setPositiveButton("取消", new PayCancelClickListener(this))
            .create();
			dialog.show();
			break;
		case 1:{
            dialog = new AlertDialog.Builder(context)
            .setMessage(message)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton("确定", new ReconfirmClickListener(this))
            .create();
			dialog.show();
			break;
		}

		}
	}
	
	public MyDialog(Context context, Handler handler, String message, String span, Drawable icon) {
		this.handler = handler;
		
		LinearLayout layout = new LinearLayout(context);//创建LinearLayout对象
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView textSpan = new TextView(context);
		LinearLayout.LayoutParams spanPrams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		textSpan.setTextColor(0xffff0000);
		textSpan.setText(span);
		
		// Margins are given in dip and converted to pixels: 10 on the left and right, 5 at the
		// bottom.
		spanPrams.setMargins(convertDIP2PX(context,10), 0, convertDIP2PX(context,10),convertDIP2PX(context,5));
		layout.addView(textSpan, spanPrams);
		
		timer = new Timer();
		// Runs DismissTask once, 10000 ms later, on the Timer's own thread. The countdown starts
		// before the dialog below is shown.
		timer.schedule(new DismissTask(this), 10000); 
        // The later setIcon(icon) replaces the btn_dialog icon set just before it, because the
        // builder keeps the last value given.
        dialog = new AlertDialog.Builder(context)            			
           .setIcon(android.R.drawable.btn_dialog)
            .setMessage(message)
            .setIcon(icon)
            .setTitle("提示：")
            .setView(layout)
            .setCancelable(false)
            .setPositiveButton("确定", new OkClickListener(this))
            .create();
            dialog.show();
	}
	
	public MyDialog(Context context, String message) {

		// This constructor leaves handler and dialog null, so only the progress methods below act
		// on this instance.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);//设置会话框显示消息
		progressDialog.setCancelable(false);//设置为不能通过返回键取消
		progressDialog.show();
		
	}
	
	//设置ProgressDialog显示内容
	public void setProgressText(String message) {
		// Does nothing when this instance has no progress dialog or when the text is null.
		// Otherwise show() brings the dialog back if it was dismissed.
		if (progressDialog == null || message == null) {
			return;
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	//显示对话框
	public void startDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}		
	}
	//停止ProgressDialog对话框显示
	public void stopMyDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}		
	}
	//关闭AlertDialog对话框
	public void stopShowDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
