/*
 * Maps a click in the outline list to an outline item, returns that item's page as the activity
 * result code and pops the fragment tagged meber_fragment_toc.
 */
package cn.velvinor.ui.member.note;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class OutlineItemClickListener implements AdapterView.OnItemClickListener {
    final CatalogPanel owner;

    OutlineItemClickListener(CatalogPanel catalogPanel) {
        this.owner = catalogPanel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        //1. 去掉列表头部的位置
        int pos = position;
        // Row 0 is the header. Rows 0 and 1 both pick mItems[0], and row 5 picks mItems[4].
        if (pos < 1) {
            pos = 0;
        } else {
            pos -= 1;
        }

        //2. go to chapter
        if (owner.mItems != null) {
            ((Activity)owner.context).setResult(owner.mItems[pos].page);
            ((IydBaseActivity)owner.context).popFg("meber_fragment_toc");
        }
    }
}
