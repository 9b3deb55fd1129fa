/*
 * Caches the text view of one error-list row, so MenuItemAdapter can reuse inflated rows.
 */
package cn.velvinor.webreader.menu;

import android.widget.TextView;

/**
 * 保存列表项相关信息
 */
class ItemViewHolder
{

    final MenuItemAdapter adapter;
    TextView itemText;

    ItemViewHolder(MenuItemAdapter menuitemadapter)
    {
        super();
        adapter = menuitemadapter;
    }
}
