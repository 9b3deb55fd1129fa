/*
 * ShelfItemAdapter that MemberCardShelfView.refreshAdapter builds from the view's data source,
 * click and delete handlers, section lists and list view; its only addition is the owner reference
 * back to that view.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

class BookListAdapter extends ShelfItemAdapter {
    final MemberCardShelfView owner;
    
    BookListAdapter(MemberCardShelfView owner,Context context, ShelfDataSource loadHelper, BookClickHandler filterHelper,
            BookDeleter sortHelper, List<String> sections, List<Integer> sectionIndexes, ListView listView,
            int shelfType) {
        super(context, loadHelper, filterHelper, sortHelper, sections, sectionIndexes,
                listView, shelfType);
        this.owner = owner;
    }

}
