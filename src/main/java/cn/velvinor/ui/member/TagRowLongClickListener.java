/*
 * Switches a tag row to show its delete button and hide done when the row is long-pressed.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.Button;

class TagRowLongClickListener implements View.OnLongClickListener
{
	final SortTagAdapter adapter;
	private final Button deleteButton;
	private final Button doneButton;
	
	TagRowLongClickListener(SortTagAdapter sortTagAdapter, Button deleteButton, Button doneButton)
	{
		this.adapter = sortTagAdapter;
		this.deleteButton = deleteButton;
		this.doneButton = doneButton;
	}
	
	@Override
	public boolean onLongClick(View v) 
	{
		deleteButton.setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);							
		// Returning false reports the long press as not handled.
		return false;
	}

}
