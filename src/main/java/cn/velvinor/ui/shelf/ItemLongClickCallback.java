/*
 * Long-click callback taking view, position and id, returning a boolean.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemLongClickCallback {

    boolean onItemLongClick(View view, int position, long id);
}
