package cn.velvinor.catalog;

import android.widget.Toast;

import cn.velvinor.ui.ToastUtil;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

/** The chapter list could not be had: ends the loading and says so. */
class ChapterListFailTask implements Runnable {
	private final CatalogView owner;

	ChapterListFailTask(CatalogView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.hideLoading();
		owner.stopRefresh();
		ToastUtil.createFromResource(R.string.str_catalog_update_fail, Toast.LENGTH_SHORT).show();
	}
}
