/*
 * Copies a grid checkbox's state into its list item and keeps the shelf's select-all label in
 * step: unchecking any item restores the check-all text, and checking switches it to cancel-all
 * only once every selectable item is selected.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.CheckBox;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class CheckBoxClickListener implements View.OnClickListener {
	final MemberGridAdapter owner;
	private final int position;
	private final CheckBox checkBox;

	CheckBoxClickListener(MemberGridAdapter context, int position, CheckBox checkBox){
		owner = context;
		this.position = position;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		owner.list.get(position).selected = checkBox.isChecked();
		// Without a live MemberShelfView.instance only the item's flag changes and no label is
		// touched.
		if(!owner.list.get(position).selected && MemberShelfView.instance != null){
			MemberShelfView.instance.setSelectAllText(owner.mContext.getText(R.string.str_shelf_check_all).toString());
		}else if(MemberShelfView.instance != null && owner.isAllSelected()){
			MemberShelfView.instance.setSelectAllText(owner.mContext.getText(
					R.string.str_common_cancel_all).toString());
		}
	}
}
