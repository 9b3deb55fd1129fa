/*
 * Passes the tapped position to the fragment tagged disk_file_list_fragment as the sort choice,
 * then dismisses the sort popup. If no such fragment exists, only the dismissal happens.
 * menu.mContext must be an IydBaseActivity for the cast to succeed.
 */
package cn.velvinor.disk;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class SortItemClickListener implements AdapterView.OnItemClickListener {
    final SortPopup menu;

    SortItemClickListener(SortPopup menu){
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiskFileListFragment fragment = (DiskFileListFragment)
                ((IydBaseActivity) this.menu.mContext).getFragment("disk_file_list_fragment");
        if (fragment != null) fragment.onSortSelected(position);
        this.menu.popupWindow.dismiss();
    }
}
