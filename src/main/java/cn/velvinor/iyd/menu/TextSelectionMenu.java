/*
 * Builds the popup menu shown for a text selection in the reader. It has five buttons, and each
 * button's listener receives this menu. The constructor inflates the popup layout once and wraps
 * it in a focusable PopupWindow. showAtPosition records the id it will act on, restyles the
 * buttons for the current read mode, and opens the window below or above the touch point depending
 * on which half of the screen that point is in. shareNote and showEndorseDialog read book and note
 * data from the BookView. showEndorseDialog also turns a live selection into a note before loading
 * its text from one of two stores, chosen by getReadMode.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.FontSizeStore;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.share.ShareFragment;

import com.iyd.reader.ReadingJoySWSW.junbo.R;
import com.iyd.readeriyd.BookView;

/**
 * 文本模式选中菜单
 */

public class TextSelectionMenu {

	ReaderActivity readerActivity;

	private final Button annotateButton;

	private final Button twitterButton;

	private final Button smsButton;

	private final Button copyButton;

	private final Button deleteLineButton;

	/**
	 * Display density of the activity, used to turn dp offsets into pixels.
	 */
	private float scale;

	/**
	 * Selection or note id the buttons act on; the constructor or showAtPosition sets it, and
	 * showEndorseDialog replaces it with the id of a newly added note.
	 */
	int id;

	private PopupWindow popupWindow = null;

	BookView bookView;

	private final int codeAnnotate = 101;// 点评

	private final int codeTwitter = 102;// 微博分享

	private final int codeSms = 103;

	private final int codeCopy = 104;

	private final int codeDeleteLine = 105;

	/**
	 * Built at field initialisation around this menu.
	 */
	Handler mHandler = new MenuMessageHandler(this);

	public TextSelectionMenu(ReaderActivity readerActivity, int id) {
		this(readerActivity);
		// Overrides the id only after the main constructor has built the popup.
		this.id = id;
	}

	@SuppressWarnings("deprecation")
	public TextSelectionMenu(ReaderActivity readerActivity) {
		this.readerActivity = readerActivity;
		bookView = this.readerActivity.getBookView();
		LayoutInflater inflater = (LayoutInflater)this.readerActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popsub, null);
		scale = this.readerActivity.getResources().getDisplayMetrics().density;
		annotateButton = (Button) popupView.findViewById(R.id.button_annotate);
		twitterButton = (Button) popupView.findViewById(R.id.button_twitter);
		smsButton = (Button) popupView.findViewById(R.id.button_sms);
		copyButton = (Button) popupView.findViewById(R.id.button_copy);
		deleteLineButton = (Button) popupView.findViewById(R.id.button_deleteline);
		annotateButton.setOnClickListener(new StartThreadListener(this));
		twitterButton.setOnClickListener(new TwitterShareListener(this));
		smsButton.setOnClickListener(new SmsShareListener(this));
		copyButton.setOnClickListener(new CopyTextListener(this));
		deleteLineButton.setOnClickListener(new DeleteLineListener(this));
		// The popup is focusable and sized to its content.
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable to dismiss on outside touches on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(popupWindow.getContentView().getResources()));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animation_menuAnim);
	}

	final void shareNote(int type) {
		String id = null;
		String name = null;
		boolean isBookCity = bookView.isBookCity();
		String content = null;

		id = bookView.getBookId();
		name = bookView.getBookName();
		// The note text depends on the type passed in; the book's id and name come from the same
		// BookView.
		content = bookView.getNoteText(type);

		if (readerActivity != null) {
			// Keys read by ShareFragment. The message text embeds the book name, and subject marks
			// the share as a book note.
			final Bundle arguments = new Bundle();
			arguments.putString("msg", "#阅读笔记#摘自#" + name + "#@阅读助手");
			arguments.putString("id", id);
			arguments.putString("bookName", name);
			arguments.putString("body", content);
			arguments.putBoolean("isbookcity", isBookCity);
			arguments.putString("subject", "book_note");
			readerActivity.showIydFragment(ShareFragment.class, ShareFragment.class.getName(), true, arguments);
		}

	}

	final int getReadMode() {
		// Returns the activity's workDir, or 0 when there is no activity; showEndorseDialog treats
		// 1 as the bookmark store.
		return readerActivity != null ? readerActivity.workDir : 0;
	}

	/**
	 * show at position,idx is textview idx
	 * 
	 * @param idx
	 * @param x
	 * @param y
	 */
	public void showAtPosition(int idx, int x, int y) {
		// The id is recorded even when the popup is already showing; in that case nothing else
		// changes.
		this.id = idx;

		if (popupWindow != null && !popupWindow.isShowing()) {

			int style = FontSizeStore.getReadMode(readerActivity);
			// Read mode 1 gets the dark text colour and night drawables; every other mode gets the
			// day set.
			if (style == 1) {
				annotateButton.setTextColor(0xff6a707e);
				annotateButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools1_night, 0, 0);
				annotateButton.setBackgroundResource(R.drawable.reader_pop_sub_night_left);

				twitterButton.setTextColor(0xff6a707e);
				twitterButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools2_night, 0, 0);
				twitterButton.setBackgroundResource(R.drawable.reader_pop_sub_night_middle);

				smsButton.setTextColor(0xff6a707e);
				smsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools3_night, 0, 0);
				smsButton.setBackgroundResource(R.drawable.reader_pop_sub_night_middle1);

				copyButton.setTextColor(0xff6a707e);
				copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools4_night, 0, 0);
				copyButton.setBackgroundResource(R.drawable.reader_pop_sub_night_middle);

				deleteLineButton.setTextColor(0xff6a707e);
				deleteLineButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools5_night, 0, 0);
				deleteLineButton.setBackgroundResource(R.drawable.reader_pop_sub_night_right);

			} else {

				annotateButton.setTextColor(0xffdce3e5);
				annotateButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools1, 0, 0);
				annotateButton.setBackgroundResource(R.drawable.reader_pop_sub_day_left);

				twitterButton.setTextColor(0xffdce3e5);
				twitterButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools2, 0, 0);
				twitterButton.setBackgroundResource(R.drawable.reader_pop_sub_day_middle);

				smsButton.setTextColor(0xffdce3e5);
				smsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools3, 0, 0);
				smsButton.setBackgroundResource(R.drawable.reader_pop_sub_day_middle1);

				copyButton.setTextColor(0xffdce3e5);
				copyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools4, 0, 0);
				copyButton.setBackgroundResource(R.drawable.reader_pop_sub_day_middle);

				deleteLineButton.setTextColor(0xffdce3e5);
				deleteLineButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.reader_selettools5, 0, 0);
				deleteLineButton.setBackgroundResource(R.drawable.reader_pop_sub_day_right);

			}

			// Padding is set after the backgrounds, because setting a background resource replaces
			// the view's padding with the drawable's own. With scale 1.5, the gap is -(15 + 0.5) =
			// -15.5, which is truncated to -15, and the top padding is 30.
			annotateButton.setCompoundDrawablePadding((int) -(10 * scale + 0.5));
			annotateButton.setPadding(0, (int) (20 * scale + 0.5), 0, 0);

			twitterButton.setCompoundDrawablePadding((int) -(10 * scale + 0.5));
			twitterButton.setPadding(0, (int) (20 * scale + 0.5), 0, 0);

			smsButton.setCompoundDrawablePadding((int) -(10 * scale + 0.5));
			smsButton.setPadding(0, (int) (20 * scale + 0.5), 0, 0);

			copyButton.setCompoundDrawablePadding((int) -(10 * scale + 0.5));
			copyButton.setPadding(0, (int) (20 * scale + 0.5), 0, 0);

			deleteLineButton.setCompoundDrawablePadding((int) -(10 * scale + 0.5));
			deleteLineButton.setPadding(0, (int) (20 * scale + 0.5), 0, 0);

			popupWindow.update();

			// check if we should open popupWindow up, or down
			int screenHeight = readerActivity.getWindowManager().getDefaultDisplay().getHeight();
			int orientation = 0;
			// A touch in the upper half opens the menu downward, 15 px below the point. In the
			// lower half, y becomes a distance from the bottom edge: on a 1280 px screen, y 900
			// gives 1280 - 900 + 40 = 420.
			if (y < screenHeight / 2) {
				orientation = Gravity.TOP | Gravity.LEFT;
				y += 15;
			} else {
				orientation = Gravity.BOTTOM | Gravity.LEFT;
				// 15 and 40 are arbitrary numbers
				// they are just big enough to bring popupWindow on screen
				y = screenHeight - y + 40;
			}

			// A fixed 90 px shift to the left, not scaled by density.
			x = x - 90;

			// check if user is running on large density screen
			float density = ReadingJoyApp.appInstance.getResources().getDisplayMetrics().density;

			// the middle button's background depends on whether the menu opens down or up
			if (orientation == (Gravity.LEFT | Gravity.TOP)) {
				// The middle button has a separate background for each direction and mode.
				if (style == 1) {
					smsButton.setBackgroundResource(R.drawable.reader_pop_sub_night_middle1);
				} else {
					smsButton.setBackgroundResource(R.drawable.reader_pop_sub_day_middle1);
				}
			} else {
				if (style == 1) {
					smsButton.setBackgroundResource(R.drawable.reader_pop_sub_night_middle1_to_down);
				} else {
					smsButton.setBackgroundResource(R.drawable.reader_pop_sub_day_middle1_to_down);
				}
			}

			// Padding is reapplied because the background was just replaced, using the
			// application's density this time.
			smsButton.setPadding(0, (int) (20 * density + 0.5), 0, 0);
			smsButton.setCompoundDrawablePadding((int) -(10 * density + 0.5));

			// show popupWindow
			if (popupWindow != null && bookView != null && !readerActivity.isFinishing()) {
				popupWindow.showAtLocation(bookView, orientation, x, y);
			}
		}
	}

	// 点评
	public final void showEndorseDialog() {
		// A live selection is first saved as a note, and the field keeps the new note id so the
		// save listener acts on that note.
		if (id == BookView.SELECTION_ID) {
			id = bookView.addNote(id);
		}

		final cn.velvinor.ui.FullWidthDialog dialog = new cn.velvinor.ui.FullWidthDialog(readerActivity, R.layout.customdialog, R.style.CustomDialog);
		((LinearLayout) dialog.findViewById(R.id.layout_bg)).setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop));
		dialog.findViewById(R.id.menu_line).setBackgroundColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_bg_pop_division_line));
		TextView tvTitle = ((TextView) dialog.findViewById(R.id.tv_title));
		tvTitle.setText(R.string.str_reader_endorse);
		tvTitle.setTextColor(ReadingJoyApp.appInstance.getResources().getColor(R.color.theme_text_pop));
		((TextView) dialog.findViewById(R.id.tv_message)).setVisibility(View.GONE);

		Button btnright = (Button) dialog.findViewById(R.id.btn_ok);
		Button btnleft = (Button) dialog.findViewById(R.id.btn_cancel);
		btnright.setText(R.string.str_common_util_baocun);
		btnright.setBackgroundResource(R.drawable.btn_base_background_opposite);
		btnleft.setBackgroundResource(R.drawable.btn_base_background);
		final EditText et = (EditText) dialog.findViewById(R.id.et01);
		String note = null;
		// Mode 1 reads the note from BookmarkProvider; any other mode reads it from BookUrlStore.
		if (this.getReadMode() == 1) {
			note = BookmarkProvider.getInstance().getNote(id);
		} else {
			note = BookUrlStore.getInstance().getNote(id);
		}
		// Existing text is prefilled with the cursor at its end; an empty or missing note shows
		// the hint instead.
		if (note != null && note.length() > 0) {
			et.setText(note);
			et.setSelection(note.length());
		} else {
			et.setHint(R.string.str_reader_inputendor);
		}
		et.setVisibility(View.VISIBLE);
		// The save and cancel listeners get the edit field and the dialog, so they can read the
		// text and close it.
		btnright.setOnClickListener(new EndorseSaveListener(this, et, dialog));
		btnleft.setOnClickListener(new EndorseCancelListener(this, dialog));

		dialog.show();
	}

	public void hide() {
		// Dismisses only a popup that is currently showing; otherwise the call does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
