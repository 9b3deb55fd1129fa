/*
 * Shares the note for the current comment id through the activity, or shows the prompt dialog when
 * getCurrentCommentId returns -1.
 */
package cn.velvinor.iyd;

import android.view.View;

class SelectionActionClickListener implements View.OnClickListener{
	
	final ReaderActivity activity;
	
	SelectionActionClickListener(ReaderActivity act){activity=act;}
	
	@Override
	public void onClick(View v) {
		int commentId = activity.getCurrentCommentId();
		if (commentId == -1){
			activity.showPromptDialog();
		}else{
			activity.shareNote(commentId);
		}
	}

}
