/*
 * Runs on the UI thread after GroupByTypeThread. It hides the flat list and shows the expandable
 * list with one expanded group per extension that has files.
 */
package cn.velvinor.fileimport;

import android.view.View;

class TypeGroupRunnable implements Runnable {
    final GroupByTypeThread parent;

    TypeGroupRunnable(GroupByTypeThread groupByTypeThread) {
        parent = groupByTypeThread;
    }

    @Override
    public void run() {
        parent.owner.mListView.setVisibility(View.GONE);
        parent.owner.expandableList.setVisibility(View.VISIBLE);
        // pathList supplies the group names and sectionLists the children, both filled by
        // GroupByTypeThread.
        parent.owner.searchAdapter = new TypeGroupAdapter(this, parent.owner.pathList, parent.owner.sectionLists, parent.owner.getHostActivity());
        parent.owner.expandableList.setAdapter(parent.owner.searchAdapter);
        for (int i = 0; i < parent.owner.pathList.size(); i++) {
            parent.owner.expandableList.expandGroup(i);
        }
        parent.owner.expandableList.setOnGroupClickListener(new TypeGroupClickListener(this));
        parent.owner.expandableList.setGroupIndicator(null);
        // The loading dialog may be null or already closed, so it is checked before being
        // dismissed.
        if (parent.owner.loadingDialog != null && parent.owner.loadingDialog.isShowing()) {
            parent.owner.loadingDialog.dismiss();
        }
    }
}
