/*
 * Runs on the UI thread after GroupByDirThread has filled owner.pathList and owner.sectionLists,
 * and swaps the flat list for an expandable list grouped by directory.
 */
package cn.velvinor.fileimport;

import android.view.View;

class DirGroupRunnable implements Runnable {
    final GroupByDirThread parent;

    DirGroupRunnable(GroupByDirThread groupByDirThread) {
        parent = groupByDirThread;
    }

    @Override
    public void run() {
        parent.owner.mListView.setVisibility(View.GONE);
        parent.owner.expandableList.setVisibility(View.VISIBLE);
        // pathList supplies the group headers and sectionLists the child rows. Both come from
        // GroupByDirThread in the same order and with the same length.
        parent.owner.searchAdapter = new DirGroupAdapter(this, parent.owner.pathList, parent.owner.sectionLists, parent.owner.getHostActivity());
        parent.owner.expandableList.setAdapter(parent.owner.searchAdapter);
        // Every group is expanded so all matched files show at once.
        for (int i = 0; i < parent.owner.pathList.size(); i++) {
            parent.owner.expandableList.expandGroup(i);
        }
        parent.owner.expandableList.setOnGroupClickListener(new GroupClickListener(this));
        parent.owner.expandableList.setGroupIndicator(null);
        // The loading dialog may be null or already closed, so it is checked before being
        // dismissed.
        if (parent.owner.loadingDialog != null && parent.owner.loadingDialog.isShowing()) {
            parent.owner.loadingDialog.dismiss();
        }
    }
}
