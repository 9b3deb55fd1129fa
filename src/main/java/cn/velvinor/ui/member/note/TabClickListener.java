/*
 * Click listener for one bottom tab; it forwards its fixed index to BottomTabFragment.setSelector,
 * which highlights, switches pages or closes.
 */
package cn.velvinor.ui.member.note;

import android.view.View;
import android.view.View.OnClickListener;

class TabClickListener implements OnClickListener
{
    private final int id;

    final BottomTabFragment host;

    TabClickListener( BottomTabFragment host, int id) {
        this.host = host;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        host.setSelector(id);
    }
}
