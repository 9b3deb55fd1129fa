/*
 * Bottom confirmation popup for deleting a book. The constructor inflates and themes the layout
 * once and wires OK and Cancel to listener objects that hold this popup. All three
 * BookActionCallback methods forward to the listener given at construction, so the book id, the
 * anchor and the delete itself all come from that listener. On the OK path, deleteCurrent asks the
 * listener for the book id and hands it back to the same listener's onDelete.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 删除操作的弹窗 
 *  
 */
public class DeleteBookPopup implements BookActionCallback {

	private Context mContext;

	/**
	 * Package-private so the OK and Cancel listeners can dismiss it.
	 */
	PopupWindow popupWindow;

	private CheckBox  deleteFileCheckBox;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;


	/**
	 * Source of the book id and anchor, and receiver of the delete; a null here throws
	 * NullPointerException on the first forwarded call.
	 */
	private BookActionCallback listener;

	public DeleteBookPopup(Context context, BookActionCallback listener) {
		mContext = context;
		this.listener = listener;
		init();
	}

	private void init() {
		// Each id must exist in the inflated layout, or the casts and setter calls below fail
		// during construction.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(com.iyd.reader.ReadingJoySWSW.junbo.R.layout.delete_book_popup, null);
		view.setBackgroundColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_bg_pop));
		view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_bg_pop_division_line));
		okButton = (Button) view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.delete_ok);
		cancelButton = (Button) view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.delete_cancel);
		titleView = (TextView)view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.delete_title_textview);
		messageView = (TextView)view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.delete_msg_textview);
		deleteFileCheckBox = (CheckBox)view.findViewById(com.iyd.reader.ReadingJoySWSW.junbo.R.id.delete_file_checkbox);

		titleView.setText(mContext.getResources().getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_social_recommended_del_title));
		messageView.setText(mContext.getResources().getString(com.iyd.reader.ReadingJoySWSW.junbo.R.string.str_social_recommended_del_msg));
		titleView.setTextColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_text_pop));
		messageView.setTextColor(mContext.getResources().getColor(com.iyd.reader.ReadingJoySWSW.junbo.R.color.theme_text_pop));
		okButton.setBackgroundResource(com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.btn_base_background_opposite);
		cancelButton.setBackgroundResource(com.iyd.reader.ReadingJoySWSW.junbo.R.drawable.btn_base_background);

		// The listeners keep a reference to this popup so they can reach popupWindow and
		// deleteCurrent.
		okButton.setOnClickListener(new DeleteOkClickListener(this));
		cancelButton.setOnClickListener(new DeleteCancelClickListener(this));

		// Full width, content height and focusable, so the window takes key input while it is
		// shown.
		this.popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(com.iyd.reader.ReadingJoySWSW.junbo.R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		// A non-null background, here a transparent PaintDrawable, lets outside touches and the
		// back key close the window on older platforms.
		this.popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}

	/**
	 * Deletes whatever book the listener reports at the moment of the call, not at construction
	 * time.
	 */
	final void deleteCurrent() {
		onDelete(this.getBookId());
	}

	@Override
	public void onDelete(String bookId) {
		listener.onDelete(bookId);
	}

	@Override
	public String getBookId() {
		return listener.getBookId();
	}

	@Override
	public View getAnchorView() {
		return listener.getAnchorView();
	}

	/**
	 * With Gravity.BOTTOM, y lifts the popup that many pixels above the bottom of the anchor's
	 * window; nothing is shown when the listener has no anchor.
	 */
	public void show(int y) {
		if (popupWindow != null && this.getAnchorView() != null) {
			popupWindow.showAtLocation(this.getAnchorView(), Gravity.BOTTOM, 0, y);
		}
	}

}
