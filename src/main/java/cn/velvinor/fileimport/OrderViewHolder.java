/*
 * Caches one sort row's text and mark views so that recycled rows skip the lookups.
 */
package cn.velvinor.fileimport;

import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder {

    TextView nameView;
    ImageView iconView;

    final OrderListAdapter owner;

    OrderViewHolder(OrderListAdapter owner) {
        this.owner = owner;
    }
}
