/*
 * Supplies the popup's group rows, each showing either a plain name with a check mark or an inline
 * editor with done and delete buttons. Rows come from a private copy of the tag list;
 * SortItemLongClickListener's editing flags still apply because both lists hold the same SortTag
 * objects. Touching the edit box brings up done, and a long press on the row brings up delete.
 */
package cn.velvinor.ui.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;

class SortTagAdapter extends BaseAdapter
{
	final ShelfSortPopup popup;
	
	/**
	 * Filled only by copying; replace it through setList so the view refreshes.
	 */
	private ArrayList<SortTag> mList = new ArrayList<SortTag>();	
	
	public SortTagAdapter(ShelfSortPopup shelfSortPopup,ArrayList list)
	{
		this.popup = shelfSortPopup;
		
		mList.clear();
		mList.addAll(list);
	}

	public void setItemEditing(int position, boolean value)
	{
		// Positions past the end are ignored; negative ones are not checked.
		if(mList!= null && position < mList.size())
			mList.get(position).editing = value;
	}
		
	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A fresh row is inflated on every call and convertView is ignored, so every listener and
		// visibility below is set anew each time.
		View row = null;
			
		final LayoutInflater inflater = LayoutInflater.from(popup.mContext);
		row = inflater.inflate(R.layout.folder_list_item, null);
		TextView textView;
			
		RelativeLayout sortLayout;
		LinearLayout editSortLayout;
		EditText editText;
		Button doneButton;
		Button deleteButton;
		CheckBox checkBox;
		
		//normal
		textView = (TextView)row.findViewById(R.id.simple_item_text_view);
		sortLayout = (RelativeLayout)row.findViewById(R.id.sortItemLayout);
		//edit
		editSortLayout=(LinearLayout)row.findViewById(R.id.editSortItemLayout);
		editText=(EditText)row.findViewById(R.id.sortNameEdittext);
		doneButton=(Button)row.findViewById(R.id.operateDoneButton);
		deleteButton=(Button)row.findViewById(R.id.operateDelButton);
					
		textView.setTextColor(popup.createTagColorList(popup.mContext, popup.mContext.getResources().getColor(R.color.theme_text_sort_down), popup.mContext.getResources().getColor(R.color.theme_text_sort_up), 
										popup.mContext.getResources().getColor(R.color.theme_text_sort_down), popup.mContext.getResources().getColor(R.color.theme_text_sort_down), 
											popup.mContext.getResources().getColor(R.color.theme_text_sort_down)));
			
		checkBox = (CheckBox)row.findViewById(R.id.sort_checkbox);
			
		// getCurrentTag may run a database lookup, and it runs once per row built.
		String currentBookTag = popup.getCurrentTag();
		checkBox.setVisibility(View.GONE);
		checkBox.setButtonDrawable(popup.createCheckBoxDrawable());
			
		final SortTag tag = (SortTag)getItem(position);
		// A null current tag becomes empty, so no row gets the check mark; e.g. a current tag of "
		// Novels " marks only the row named "Novels".
		String currentTag = (currentBookTag == null)?"":currentBookTag.trim();
		if(currentTag.equals(tag.tag) == true)
		{
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
		}
		else
			checkBox.setVisibility(View.GONE);

		//set tag name for item view.
		textView.setText(tag.tag);
		editText.setText(tag.tag);
		
		editText.setOnTouchListener(new EditTouchListener(this, deleteButton, doneButton, editText));
		
		//为Edittext添加焦点监听器
		editText.setOnFocusChangeListener(new EditFocusListener(this, editText));
			
		// The click, delete and done handlers each get this row's SortTag, so they act on the
		// row's group rather than on a position.
		row.setOnLongClickListener(new TagRowLongClickListener(this, deleteButton, doneButton));
		
		row.setOnClickListener(new TagItemClickListener(this, tag));
		
		deleteButton.setOnClickListener(new TagDeleteClickListener(this, tag));
		
		doneButton.setOnClickListener(new TagRenameClickListener(this, tag,editText));
			
		if(tag.editing)
		{
			sortLayout.setVisibility(View.GONE);
			editSortLayout.setVisibility(View.VISIBLE);	
			// Since the row is new, done's visibility here is the one from the inflated layout.
			if(doneButton.getVisibility() == View.VISIBLE)
				editText.requestFocus();
		}
		else
		{
			sortLayout.setVisibility(View.VISIBLE);
			editSortLayout.setVisibility(View.GONE);
		}
			
		return row;
	}
		
	public void setList(ArrayList<SortTag> list) 
	{
		// Copies references, not tags, so changes to SortTag fields are seen through both lists.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}	
	
}
