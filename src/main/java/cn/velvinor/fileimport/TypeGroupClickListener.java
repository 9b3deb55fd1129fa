package cn.velvinor.fileimport;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Returns false so the expandable list applies its default handling to taps on extension group
 * headers.
 */
class TypeGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final TypeGroupRunnable parent;

    TypeGroupClickListener(TypeGroupRunnable typeGroupRunnable) {
        parent = typeGroupRunnable;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return false;
    }
}
