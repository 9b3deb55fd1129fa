/*
 * Scrolls the shelf list to the section that matches a keyword's first character.
 */
package cn.velvinor.ui.shelf;

class SectionScrollListener implements KeywordListener {
    final CombinedGridViewShelf shelf;

    SectionScrollListener(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // keyword must be non-empty, since charAt(0) throws otherwise. A result of -1 means no
        // matching section and leaves the list where it is.
        int positionForSection = this.shelf.gridAdapter.getPositionForSection(keyword.charAt(0));
        if (positionForSection != -1) {
            if (this.shelf.books.size() % 3 == 0) {
                // Dividing the item position by 3 gives the list row to select, so item 7 selects
                // row 2.
                this.shelf.mListView.setSelection(positionForSection / 3);
            } else {
                this.shelf.mListView.setSelection(positionForSection / 3);
            }
        }
    }
}
