/*
 * Handles a tap on a sort row. The page closes first, then the tapped position is handed to a
 * newly started OrderSelectThread.
 */
package cn.velvinor.fileimport;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {

    final ImportOrderDialog dialog;

    OrderItemClickListener(ImportOrderDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {
        dialog.dismiss();
        OrderSelectThread st = new OrderSelectThread(this, pos);
        st.start();
    }
}
