/*
 * Handles taps on grid shelf items. In edit mode, a tap toggles the position in the adapter's
 * selection map, updates the select-all button label and redraws the grid; otherwise it opens the
 * book. On the "最近阅读" tag, position 0 is the folded notes entry: it is ignored in edit mode and
 * opens NoteFragment otherwise. A true result from checkSubscription ends either path early.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.member.note.NoteFragment;
import cn.velvinor.ui.shelf.ItemClickCallback;
import cn.velvinor.user.UserManager;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class GridItemClickListener implements ItemClickCallback {
	
	final MemberGridViewShelf shelf;
	
	GridItemClickListener(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
			
	@Override
	public void onItemClick(View v, int position, long id) {
		
		String tag = UserManager.getShelfTag();

		if (MemberShelfView.instance.editMode) {
			
			// 最近阅读页面中折叠笔记点击事件不处理
			if ("最近阅读".equalsIgnoreCase(tag)
					&& position == 0)
				return;

			if (shelf.checkSubscription())
				return;

			// An absent key means unselected, so a second tap on the same item removes it again.
			if (shelf.adapter.getSelectedMap().get(position) == null)
				shelf.adapter.getSelectedMap().put(position, true);
			else
				shelf.adapter.getSelectedMap().remove(Integer.valueOf(position));

			// The button offers check-all until every item is selected, then switches to
			// cancel-all.
			if (MemberShelfView.instance != null && !shelf.adapter.isAllSelected())
				MemberShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_shelf_check_all).toString());
			else if (MemberShelfView.instance != null && shelf.adapter.isAllSelected())
				MemberShelfView.instance.setSelectAllText(shelf.mContext.getText(R.string.str_common_cancel_all).toString());

			shelf.refresh();
			
		} else {
			
			// 最近阅读页面中折叠笔记点击事件
			if ("最近阅读".equalsIgnoreCase(tag)
					&& position == 0) {
				((IydBaseActivity) shelf.getContext())
						.showIydFragment(NoteFragment.class, "fragment_member_note_list", true, null);
				
				return;
			}

			if (shelf.checkSubscription())
				return;

			// 点击阅读
			shelf.onBookClick(position);
		}
	}

}
