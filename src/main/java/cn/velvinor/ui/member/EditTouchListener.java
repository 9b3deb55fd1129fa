/*
 * Switches a tag row into rename mode when its edit box is touched: the done button shows, the
 * delete button hides and the box takes focus.
 */
package cn.velvinor.ui.member;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class EditTouchListener implements View.OnTouchListener
{
	final SortTagAdapter adapter;
	private final Button deleteButton;
	private final Button doneButton;
	private final EditText editText;
	
	EditTouchListener(SortTagAdapter sortTagAdapter, Button deleteButton, Button doneButton, EditText editText)
	{
		this.adapter = sortTagAdapter;
		this.deleteButton = deleteButton;
		this.doneButton = doneButton;
		this.editText = editText;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		deleteButton.setVisibility(View.GONE);
		doneButton.setVisibility(View.VISIBLE);	
		editText.requestFocus();
		// Returning false lets the EditText still handle the touch itself.
		return false;
	}

}
