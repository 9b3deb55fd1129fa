/*
 * Forwards a tap on the catalogue's right button to startDownload, which acts on the catalogue's
 * current bookId.
 */
package cn.velvinor.ui;

import android.view.View;

/**
 * 点击时调用目录页的startDownload方法.
 */
class CatalogueDownloadClickListener implements View.OnClickListener {
	final CatalogueFragment catalogue;

	CatalogueDownloadClickListener(CatalogueFragment catalogue) {
        this.catalogue = catalogue;
    }

	@Override
	public void onClick(View v) {
		catalogue.startDownload(); 
	}
}
