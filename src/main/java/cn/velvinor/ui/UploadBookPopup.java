/*
 * Shows a bottom popup asking to confirm the upload of one book, with a message formatted around
 * the book's url. The constructor inflates and themes the layout and attaches the button
 * listeners, and show places the window. OK hands the stored book to the bookshelf view's
 * uploadBook and closes; Cancel only closes. Being abstract, it can only be created through a
 * subclass.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.bookcity.BookEntry;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public abstract class UploadBookPopup {
	private Context mContext;
	private LinearLayout uploadLayout;
	private TextView titleTextView;
	private TextView msgTextView;
	private Button okButton;
	private Button cancelButton;
	private View titleLine;
	PopupWindow popupWindow;
	BookEntry book;

	/**
	 * book must be non-null, because init reads book.url during construction.
	 */
	public UploadBookPopup(Context mContext,BookEntry book) {
		this.mContext = mContext;
		this.book = book;
		init();

	}

	private void init() {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.upload_book_popup, null);
		
		titleLine = layout.findViewById(R.id.title_line);
		
		titleTextView = (TextView) layout.findViewById(R.id.upload_title_textview);
		uploadLayout = (LinearLayout)layout.findViewById(R.id.upload_layout);
		msgTextView  = (TextView) layout.findViewById(R.id.upload_msg_textview);
		
		uploadLayout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		titleLine.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop_division_line));
		// The resource string is a format pattern that takes book.url as its only argument.
		String msg = mContext.getResources().getString(R.string.str_shelf_upload_msg);
		msgTextView.setText(String.format(msg,book.url));
		
		okButton = (Button)layout.findViewById(R.id.upload_ok);
		cancelButton = (Button)layout.findViewById(R.id.upload_cancel);
		//设置颜色
		titleTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
		msgTextView.setTextColor(mContext.getResources().getColor(R.color.theme_text_pop));
		okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancelButton.setBackgroundResource(R.drawable.btn_base_background);
		
		// Both listeners read popupWindow, and the OK listener reads book, straight from this
		// instance.
		okButton.setOnClickListener(new UploadOkClickListener(this));
		cancelButton.setOnClickListener(new UploadCancelClickListener(this));
		
		popupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}

	/**
	 * The offset is measured up from the bottom of the parent's window; a null parent is ignored.
	 */
	public void show(View parent, int offset) {

		if (popupWindow != null && parent != null) {
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, offset);
		}
	}
	
}
