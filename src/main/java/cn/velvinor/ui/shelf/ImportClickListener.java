/*
 * ImportHeaderView.initView attaches this handler to its import-book frame. The popup is read from
 * the header on each click rather than kept here.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ImportClickListener implements View.OnClickListener{
    final ImportHeaderView headerView;

    ImportClickListener(ImportHeaderView importHeaderView) {
        this.headerView = importHeaderView;
    }

    @Override
    public void onClick(View view) {
        // Delegates the import to the header's AddBooksPopup.
        headerView.addBooksPopup.startImport();
    }
}
