/*
 * Toasts built from the app's own layout, with white text on black, pinned to the top of the
 * screen and stretched to full width. Three static factories build them the same way from the
 * application context ReadingJoyApp.appInstance, so no Activity is needed. They differ only in the
 * text source: a string resource id or a CharSequence.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public class ToastUtil extends Toast {
	private TextView textView;

	// 自定义样式的Toast，只能通过静态工厂方法创建
	private ToastUtil(Context context) {
		super(context);
	}

	/**
	 * The id goes through TextView.setText(int), so an unknown resource id throws
	 * Resources.NotFoundException.
	 */
	public static ToastUtil createFromResource(int textId, int duration) {

		// ReadingJoyApp.appInstance must already be set before any factory is called.
		ToastUtil toast = new ToastUtil(ReadingJoyApp.appInstance);
		LayoutInflater factory = (LayoutInflater) ReadingJoyApp.appInstance.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View toastView = factory.inflate(R.layout.iyd_toast, null);
		toast.textView = (TextView) toastView.findViewById(R.id.showText);
		toast.textView.setText(textId);
		toast.textView.setTextColor(Color.WHITE);
		toast.textView.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.black));
		toast.setDuration(duration);
		toast.setView(toastView);
		// TOP together with FILL_HORIZONTAL and zero offsets places the toast at the top edge
		// across the full width.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	public static ToastUtil createFromText(CharSequence text, int duration) {

		ToastUtil toast = new ToastUtil(ReadingJoyApp.appInstance);
		LayoutInflater factory = (LayoutInflater) ReadingJoyApp.appInstance.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View toastView = factory.inflate(R.layout.iyd_toast, null);
		toast.textView = (TextView) toastView.findViewById(R.id.showText);
		toast.textView.setText(text);
		toast.textView.setTextColor(Color.WHITE);
		toast.textView.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.black));
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

	/**
	 * Builds exactly what createFromText builds for the same text and duration.
	 */
	public static ToastUtil createFromCharSequence(CharSequence s, int duration) {
		ToastUtil toast = new ToastUtil(ReadingJoyApp.appInstance);
		LayoutInflater factory = (LayoutInflater) ReadingJoyApp.appInstance.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View toastView = factory.inflate(R.layout.iyd_toast, null);
		toast.textView = (TextView) toastView.findViewById(R.id.showText);
		toast.textView.setText(s);
		toast.textView.setTextColor(Color.WHITE);
		toast.textView.setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.black));
		toast.setDuration(duration);
		toast.setView(toastView);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		return toast;
	}

}
