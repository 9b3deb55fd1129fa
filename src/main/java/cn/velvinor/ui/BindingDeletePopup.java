/*
 * Builds a confirmation popup for cancelling a binding to one of four sources, naming the source
 * picked by the constructor's type code in the prompt. The constructor inflates and styles the
 * delete_book_popup layout once, hides its checkbox, and wires the OK and cancel buttons to
 * listener classes that reach back into the package-visible popupWindow field. Confirming runs the
 * subclass's refreshData and then dismisses the popup; cancelling only dismisses it. After
 * construction, show displays the popup anchored to the bottom of a parent view.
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

import com.iyd.reader.ReadingJoySWSW.junbo.R;

public abstract class BindingDeletePopup {
	private Context mContext;
	/**
	 * Package-visible so that ConfirmClickListener and CancelClickListener can dismiss it.
	 */
	PopupWindow popupWindow;
	private TextView titleView;
	private TextView messageView;
	private CheckBox checkBox;
	private Button okButton;
	private Button cancelButton;
	/**
	 * sourceNames and sourceIds are parallel arrays: the id at index i selects the name at index
	 * i.
	 */
	private String[] sourceNames = new String[]{"人人网","新浪微博","腾讯微博","微信"};
	private int[] sourceIds = new int[]{3,1,2,0};
	private int sourceType;

	public BindingDeletePopup(Context context,int sourceType) {
		this.mContext = context;
		this.sourceType = sourceType;
		this.init();
	}
	
	/**
	 * Scans sourceIds in order. For example, type 1 matches index 1 and returns the second name.
	 * An unknown type returns an empty string, so the prompt is formatted with no source name.
	 */
	private String getSourceName(int type){
		for(int i = 0;i < sourceIds.length; i++) {
			if (sourceIds[i] == type)
				return sourceNames[i];
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupcView = layoutInflater.inflate(R.layout.delete_book_popup, null);
		popupcView.setBackgroundColor(mContext.getResources().getColor(R.color.theme_bg_pop));
		this.titleView = (TextView) popupcView.findViewById(R.id.delete_title_textview);
		this.titleView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));
		this.titleView.setText(this.mContext.getResources().getString(R.string.str_iydsetting_cancel_binding));

		this.messageView = (TextView) popupcView.findViewById(R.id.delete_msg_textview);
		this.messageView.setTextColor(this.mContext.getResources().getColor(R.color.theme_text_pop));
		String promptTxt = this.mContext.getResources().getString(R.string.str_iydsetting_cancel_binding_prompt);
		// The prompt resource is used as a format string, with the source name as its only
		// argument.
		promptTxt = String.format(promptTxt, this.getSourceName(this.sourceType));
		this.messageView.setText(promptTxt);

		this.checkBox = (CheckBox) popupcView.findViewById(R.id.delete_file_checkbox);
		// Hidden because nothing in this popup reads the checkbox.
		this.checkBox.setVisibility(View.GONE);

		this.okButton = (Button) popupcView.findViewById(R.id.delete_ok);
		this.cancelButton = (Button) popupcView.findViewById(R.id.delete_cancel);
		
		popupcView.findViewById(R.id.titleBodySpliteLine).setBackgroundColor(mContext.getResources().getColor(R.color.theme_text_common_up));
		okButton.setBackgroundResource(R.drawable.btn_base_background_opposite);
		cancelButton.setBackgroundResource(R.drawable.btn_base_background);
		this.okButton.setOnClickListener(new ConfirmClickListener(this));
		this.cancelButton.setOnClickListener(new CancelClickListener(this));

		// Full width and content height. The last argument makes the window focusable, so it takes
		// input while it is shown.
		popupWindow = new PopupWindow(popupcView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationCustomMenuAnim);
		popupWindow.setOutsideTouchable(true);
		// A non-null background is needed for outside touches to dismiss the window on older
		// platforms. Colour 0 keeps the background transparent.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
	}
	
	/**
	 * ConfirmClickListener calls this before the popup closes, so subclasses put the confirm
	 * action here.
	 */
	public abstract void refreshData();

	/**
	 * distanceY moves the popup up from the bottom edge. A null parent makes the call do nothing.
	 */
	public void show(View parent,int distanceY) {
		if (parent != null)
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, distanceY);
	}

}
