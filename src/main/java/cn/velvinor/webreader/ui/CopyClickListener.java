/*
 * Copies the activity's selected note text to the system clipboard and shows a confirmation toast;
 * with no note text it shows the activity's prompt dialog instead.
 */
package cn.velvinor.webreader.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** Note toolbar: copy the selected note's text. */
class CopyClickListener implements View.OnClickListener {
	private final WebReaderActivity activity;

	CopyClickListener(WebReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.getSelectedNoteText();
		// Null means there is no note text, so nothing is copied.
		if (text == null) {
			activity.showPromptDialog();
			return;
		}
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// "note" is only the clip's label; the text is what gets pasted.
		cm.setPrimaryClip(ClipData.newPlainText("note", text));
		ToastUtil.createFromResource(R.string.str_reader_copy_ok, Toast.LENGTH_SHORT).show();
	}
}
