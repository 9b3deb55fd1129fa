package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.user.UserManager;

class GridLastReadTagClickListener implements View.OnClickListener {
	
	final MemberGridViewShelf shelf;
	private final Context context;
	
	GridLastReadTagClickListener(MemberGridViewShelf shelf, Context context) {
		
		this.shelf = shelf;
		this.context = context;
	}
			
	/**
	 * Acts only when UserManager.getShelfTag() differs from the last-read label. It shows the wait dialog,
	 * highlights the tab and passes the label to UserManager.setShelfTag, then reloads. The tab layout is
	 * hidden on every click, including one on the current tag.
	 */
	@Override
	public void onClick(View v) {
		
		String tag = UserManager.getShelfTag();

		if (!context.getString(R.string.str_shelf_tag_last_read).equals(tag)) {
			
			MemberShelfView.instance.showWaitDialog();
			shelf.highlightTab(context, shelf.lastReadTab);
			UserManager.setShelfTag(context.getString(R.string.str_shelf_tag_last_read));
		
			if (shelf.headerView != null)
				shelf.headerView.refreshTitle();
			
			MemberShelfView.instance.refreshShelf(true);
		}

		shelf.tabLayout.setVisibility(View.GONE);
	}
	
	
}
