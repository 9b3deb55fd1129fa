/*
 * Starts a note on the current selection through bookView.addNote, or shows the prompt dialog when
 * getCurrentCommentId returns -1. Nothing happens while bookView is null.
 */
package cn.velvinor.iyd;

import android.view.View;

class NoteSelectionClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	NoteSelectionClickListener(ReaderActivity act){activity = act;}

	@Override
	public void onClick(View v) {
		int commentId = activity.getCurrentCommentId();
		if (commentId == -1){
			activity.showPromptDialog();
		}else{
			if (activity.bookView != null){
				activity.bookView.addNote(commentId);
			}
		}
	}

}
