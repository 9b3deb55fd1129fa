/*
 * Binds the folder list shown in the sort popup. Each row shows a folder name, a check mark when
 * it is the current folder, and, for the row marked selected, an inline rename field with delete
 * and done buttons. The adapter keeps its own copy of the items: SortItemLongClickListener sets
 * the selected flags, and updateItems replaces the copy after storage changes. Every bind attaches
 * new listeners that carry that row's SortItem and views, so a recycled row never acts on the item
 * it showed before.
 */
package cn.velvinor.ui;

import android.graphics.drawable.StateListDrawable;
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

class SortAdapter extends BaseAdapter {
	final SortPopupController sortPopupController;
	/**
	 * Filled by copying, so later changes to the controller's sortItems list reach the adapter
	 * only through updateItems.
	 */
	private ArrayList<SortItem> mList = new ArrayList<SortItem>();

	public SortAdapter(SortPopupController sortPopupController,ArrayList list) {
		super();
		this.sortPopupController=sortPopupController;
		mList.clear();
		mList.addAll(list);
	}

	/**
	 * Out-of-range positions are ignored, and the caller must call notifyDataSetChanged for the
	 * change to show.
	 */
	public void setItemSelected(int position, boolean selected) {
		if(mList != null && position < mList.size()){
			mList.get(position).selected = selected;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is reset on each bind and not only after
		// inflation.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(sortPopupController.mContext);
			convertView = inflater.inflate(R.layout.folder_list_item, null);
		}
		TextView nameView = (TextView) convertView
				.findViewById(R.id.simple_item_text_view);
		RelativeLayout sortItemLayout = (RelativeLayout) convertView
				.findViewById(R.id.sortItemLayout);
		LinearLayout editSortItemLayout = (LinearLayout) convertView
				.findViewById(R.id.editSortItemLayout);
		EditText sortNameEdittext = (EditText) convertView
				.findViewById(R.id.sortNameEdittext);
		Button operateDoneButton = (Button) convertView
				.findViewById(R.id.operateDoneButton);
		Button operateDelButton = (Button) convertView
				.findViewById(R.id.operateDelButton);
		/* 字体颜色选择器 */
		nameView.setTextColor(sortPopupController
				.createTextColorStates(
						sortPopupController.mContext,

						sortPopupController.mContext
								.getResources()
								.getColor(R.color.theme_text_sort_down),

						sortPopupController.mContext
								.getResources()
								.getColor(R.color.theme_text_sort_up),

						sortPopupController.mContext
								.getResources()
								.getColor(R.color.theme_text_sort_down),

						sortPopupController.mContext
								.getResources()
								.getColor(R.color.theme_text_sort_down),

						sortPopupController.mContext
								.getResources()
								.getColor(R.color.theme_text_sort_down)));
		CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.sort_checkbox);
		String curTag = sortPopupController.getCurrentSortTag();

		checkBox.setVisibility(View.GONE);

		StateListDrawable sld = sortPopupController
				.createCheckDrawable();
		checkBox.setButtonDrawable(sld);

		SortItem item = (SortItem) getItem(position);
		// Only the trimmed current tag is compared, against the exact item tag; the matching row
		// gets a visible checked box and every other row hides it.
		if (curTag.trim().equals(item.tag)) {
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(true);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		nameView.setText(item.tag);
		sortNameEdittext.setText(item.tag);

		// Together these two make a touch swap the buttons, and the focus that follows put the
		// cursor at the end of the name.
		sortNameEdittext.setOnTouchListener(new EditNameTouchListener(this,
				operateDelButton, operateDoneButton));
		sortNameEdittext.setOnFocusChangeListener(new SortNameFocusListener(
				this, sortNameEdittext));
		convertView.setOnLongClickListener(new ToggleButtonLongClickListener(
				this, operateDelButton, operateDoneButton));
		convertView.setOnClickListener(new ShelfSortConfirmListener(this, item));
		operateDelButton.setOnClickListener(new CategoryDeleteClickListener(
				this, item));
		operateDoneButton.setOnClickListener(new TagNameConfirmListener(this,
				sortNameEdittext, item));

		// A selected row swaps its plain layout for the edit layout. Focus is requested only once
		// the done button is visible, that is after the user has touched the field, so a rebind
		// after notifyDataSetChanged keeps focus in the field being edited.
		if (item.selected) {
			sortItemLayout.setVisibility(View.GONE);
			editSortItemLayout.setVisibility(View.VISIBLE);
			if (operateDoneButton.getVisibility() == View.VISIBLE) {
				sortNameEdittext.requestFocus();
			}
		} else {
			sortItemLayout.setVisibility(View.VISIBLE);
			editSortItemLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the whole copy, so the selected flags come from the new items, and then redraws the
	 * list.
	 */
	public void updateItems(ArrayList<SortItem> items) {
		mList.clear();
		mList.addAll(items);
		notifyDataSetChanged();
	}
}
