/*
 * Callback for a tapped item, given its view, position and id.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

public interface ItemClickCallback {

    void onItemClick(View v, int position, long id);
}
