/*
 * Saves the text typed in a note dialog against the current comment id, choosing the store by the
 * activity's workDir, then refreshes the book view. An empty entry shows a toast and leaves the
 * dialog open.
 */
package cn.velvinor.iyd;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.velvinor.provider.book.BookmarkProvider;
import cn.velvinor.provider.book.BookUrlStore;
import cn.velvinor.ui.FullWidthDialog;
import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class NoteSaveClickListener implements View.OnClickListener {
	private final EditText editText;

	private final FullWidthDialog dialog;

	final ReaderActivity activity;
	
	NoteSaveClickListener(ReaderActivity act, EditText view,
			FullWidthDialog dialog) {
		activity = act;
		editText = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A null text or an empty string both count as empty; whitespace-only text passes.
		if (editText.getText()==null ||"".equals(editText.getText().toString())) {
			ToastUtil.createFromResource(R.string.str_reader_line_null,Toast.LENGTH_SHORT).show();
		} else {
			dialog.dismiss();
			int commentId = activity.getCurrentCommentId();
			// workDir 1 writes through BookmarkProvider; any other value goes to BookUrlStore.
			if (activity.workDir == 1)
				BookmarkProvider.getInstance().saveNote(
						commentId, editText.getText().toString());
			else
				BookUrlStore.getInstance().saveNote(commentId, editText.getText().toString());
			if (activity.bookView != null) {
				activity.bookView.setNeedsRefresh(true);
				// postInvalidate requests the redraw without needing to be on the UI thread.
				activity.bookView.postInvalidate();
			}
		}
	}
}
