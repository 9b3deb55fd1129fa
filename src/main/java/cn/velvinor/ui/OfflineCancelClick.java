/*
 * Dismisses the offline cache popup when cancel is clicked, without calling refreshData.
 */
package cn.velvinor.ui;

import android.view.View;

class OfflineCancelClick
    implements android.view.View.OnClickListener
{

    final OfflineCachePopup outer;

    OfflineCancelClick(OfflineCachePopup popup)
    {
        super();
        outer = popup;
    }

    public void onClick(View view)
    {
        outer.popup.dismiss();
    }
}
