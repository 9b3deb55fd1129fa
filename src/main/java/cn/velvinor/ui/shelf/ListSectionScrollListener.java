/*
 * Scrolls the shelf list to the first book matching the chosen letter, adding one because list
 * positions run one ahead of adapter indices.
 */
package cn.velvinor.ui.shelf;

class ListSectionScrollListener implements KeywordListener {

    final ListViewShelf shelf;

    ListSectionScrollListener(ListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void onKeywordChanged(String letter) {
        int position = shelf.adapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            shelf.mListView.setSelection(position + 1);
        }
    }
}
