/*
 * Moves the caret to the end of a row's edit box whenever that box gains focus, so typing appends
 * to the shown name.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.EditText;

class EditFocusListener implements View.OnFocusChangeListener

{
	final SortTagAdapter adapter;
	private final EditText editText;
	
	EditFocusListener(SortTagAdapter sortTagAdapter, EditText editText)
	{
		this.adapter = sortTagAdapter;
		this.editText = editText;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(hasFocus)
		{
			int index = (editText.getText().toString() == null)?0:editText.getText().toString().length();
			editText.setSelection(index);
		}	
	}

}
