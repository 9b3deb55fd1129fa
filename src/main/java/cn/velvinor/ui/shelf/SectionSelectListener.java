/*
 * Jumps the shelf list to a letter section: the keyword's first character, which must exist, picks
 * the section, and -1 means no match.
 */
package cn.velvinor.ui.shelf;

class SectionSelectListener implements KeywordListener {
    final CombinedListViewShelf shelf;

    SectionSelectListener(CombinedListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        int position = shelf.adapter.getPositionForSection(keyword.charAt(0));
        if (position != -1) {
            shelf.mListView.setSelection(position + shelf.mListView.getHeaderViewsCount());
        }
    }
}
