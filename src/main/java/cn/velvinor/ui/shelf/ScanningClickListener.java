package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.fileimport.FileImportFragment;

/**
 * Header row "扫描": opens the file importer in search mode over the storage root, to find
 * .pdf/.txt/.epub/.umd books.
 */
class ScanningClickListener implements View.OnClickListener {
	final NewShelf shelf;

	ScanningClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("filter", ".pdf,.txt,.epub,.umd");
		bundle.putString("pathRoot", AppConfig.defaultPath);
		bundle.putString("search", "true");
		((IydBaseActivity) shelf.mContext).showIydFragment(FileImportFragment.class, "file_selector", true, bundle);
	}
}
