/*
 * Handles taps on the PDF outline list. It maps the tapped row to an outline entry, sets that
 * entry's page as the activity result code and pops the table-of-contents fragment.
 */
package cn.velvinor.catalog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final CatalogView owner;

	ChapterItemClickListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
            int itemIndex;
            // Position 0 is the header row, so row 1 maps to entry 0, and a header tap also opens
            // entry 0.
            itemIndex = (position < 1) ? 0 : position - 1;
            if (owner.mItems != null) {
                ((Activity) owner.context).setResult(
                        owner.mItems[itemIndex].page);
                ((IydBaseActivity) owner.context)
                        .popFg("fragment_toc");
            }
	}
}
