package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.KeywordListener;

class GridSectionScrollListener implements KeywordListener {
	
	final MemberGridViewShelf shelf;
	
	GridSectionScrollListener(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
			
	/**
	 * keyword must be non-empty, since its first char selects the section, and -1 means no match.
	 * Grid rows hold 3 books, so the row is position / 3, after the list's header rows. For
	 * example, position 7 with one header selects list row 3.
	 */
	@Override
	public void onKeywordChanged(String keyword) {
		
		int position = shelf.adapter.getPositionForSection(keyword.charAt(0));

		if (position != -1) {
			shelf.mListView.setSelection(position / 3 + shelf.mListView.getHeaderViewsCount());
		}
	}
	
}
