/*
 * Forwards a click on the download-all button to the catalogue view's onDownloadClick.
 */
package cn.velvinor.catalog;

import android.view.View;

/** "Download all chapters" button. */
class DownloadAllClickListener implements View.OnClickListener {
	private final CatalogView owner;

	DownloadAllClickListener(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onDownloadClick();
	}
}
