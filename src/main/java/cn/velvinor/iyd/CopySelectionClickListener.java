/*
 * Copies the reader's current selection to the clipboard and confirms with a toast, or shows the
 * prompt dialog when getCurrentCommentId returns -1.
 */
package cn.velvinor.iyd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CopySelectionClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	CopySelectionClickListener(ReaderActivity act){activity = act;}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int commentId = activity.getCurrentCommentId();
		if (commentId == -1){
			activity.showPromptDialog();
		}else{
			// Uses android.text.ClipboardManager, whose setText takes plain text; the comment id
			// picks which selected text bookView returns.
			ClipboardManager cmb = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(activity.bookView.getSelectedText(commentId));
			ToastUtil.createFromResource(R.string.str_reader_copysucc,Toast.LENGTH_SHORT)
					.show();

		}
	}

}
