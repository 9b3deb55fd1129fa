/*
 * Scrolls the shelf list to the first book whose sort letter matches the keyword's first
 * character, ignoring case. It leaves the list where it is when nothing matches, and the keyword
 * must not be empty.
 */
package cn.velvinor.ui.member;

import cn.velvinor.ui.shelf.KeywordListener;

class ListSectionScrollListener implements KeywordListener {
    final MemberListViewShelf shelf;
    ListSectionScrollListener(MemberListViewShelf shelf) {
        this.shelf = shelf;
    }
    @Override
    public void onKeywordChanged(String keyword) {
        int pos = shelf.adapter.getPositionForSection(keyword.charAt(0));
        if (pos != -1) {
            shelf.mListView.setSelection(pos);
        }
    }
}
