/*
 * Group-click listener for the directory-grouped list. It returns false, so the expandable list
 * applies its default expand or collapse handling.
 */
package cn.velvinor.fileimport;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DirGroupRunnable parent;

    GroupClickListener(DirGroupRunnable dirGroupRunnable) {
        parent = dirGroupRunnable;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return false;
    }
}
