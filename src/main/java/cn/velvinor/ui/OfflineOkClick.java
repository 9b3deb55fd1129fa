/*
 * Handles the offline cache popup's OK button by running refreshData first and only then
 * dismissing the popup.
 */
package cn.velvinor.ui;

import android.view.View;

class OfflineOkClick
    implements android.view.View.OnClickListener
{

    final OfflineCachePopup outer;

    OfflineOkClick(OfflineCachePopup popup)
    {
        super();
        outer = popup;
    }

    public void onClick(View view)
    {
        outer.refreshData();
        outer.popup.dismiss();
    }
}
