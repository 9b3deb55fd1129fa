package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.KeywordListener;

class SectionScrollListener implements KeywordListener {
	
	final MemberGridViewShelf shelf;
	
	SectionScrollListener(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
			
	/**
	 * keyword must be non-empty, since its first char selects the section, and -1 means no match.
	 * Grid rows hold 3 books, so the row is position / 3, plus one when the book count is not a
	 * multiple of 3. For example, position 7 with 10 books selects row 3.
	 */
	@Override
	public void onKeywordChanged(String keyword) {
		
		int position = shelf.adapter.getPositionForSection(keyword.charAt(0));

		if (position != -1) {
			if (shelf.books.size() % 3 == 0)
				shelf.mListView.setSelection(position / 3);
			else
				shelf.mListView.setSelection(position / 3 + 1);
		}
	}
	
}
