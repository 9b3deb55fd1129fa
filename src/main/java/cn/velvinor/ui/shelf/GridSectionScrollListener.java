package cn.velvinor.ui.shelf;

class GridSectionScrollListener implements KeywordListener {
    final GridViewShelf shelf;

    GridSectionScrollListener(GridViewShelf gridViewShelf) {
        this.shelf = gridViewShelf;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // The keyword must be non-empty, or charAt throws. -1 means no match and nothing scrolls.
        int section = shelf.adapter.getPositionForSection(keyword.charAt(0));
        if (section != -1) {
            // Three books per row: a position is divided by three to get a row index; the list's
            // header row comes first.
            shelf.mListView.setSelection(section / 3 + 1);
        }
    }
}
