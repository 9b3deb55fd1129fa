package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import cn.velvinor.user.UserManager;

class GridTotalTagClickListener implements View.OnClickListener {
	
	final MemberGridViewShelf shelf;
	private final Context context;
	
	GridTotalTagClickListener(MemberGridViewShelf shelf, Context context) {
		
		this.shelf = shelf;
		this.context = context;
	}
			
	/**
	 * Same flow as the last-read tab but with the total label, plus a call to MemberShelfView.showLoadingMessage,
	 * which is empty there. A click on the tag that is already current only hides the tab layout.
	 */
	@Override
	public void onClick(View v) {
		
		String tag = UserManager.getShelfTag();

		if (!context.getString(R.string.books_tag_total).equals(tag)) {
			
			MemberShelfView.instance.showWaitDialog();
			shelf.highlightTab(context, shelf.totalTab);
			UserManager.setShelfTag(context.getString(R.string.books_tag_total));
			MemberShelfView.instance.showLoadingMessage(context.getString(R.string.books_tag_total));
			
			if (shelf.headerView != null)
				shelf.headerView.refreshTitle();
			
			MemberShelfView.instance.refreshShelf(true);
		}

		shelf.tabLayout.setVisibility(View.GONE);
	}

}
