/*
 * Caches a menu cell's views and display density so MenuAdapter.getView can rebind recycled cells
 * without repeated view lookups.
 */
package cn.velvinor.webreader.menu;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
    ImageView icon;
    LinearLayout body;
    TextView text;
    float scale;
    final MenuAdapter adapter;

    public ViewHolder(MenuAdapter menuAdapter) {
        adapter = menuAdapter;
    }
}
