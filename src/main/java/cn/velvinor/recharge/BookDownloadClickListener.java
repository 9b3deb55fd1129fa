/*
 * On click, broadcasts the book-download action to this app's own package, carrying the pay info's
 * book id (null when there is no pay info) and status 11. It then either reopens order
 * confirmation for the selected order, when a result is shown, or closes the activity.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.view.View;

/**
 * 点击下载按钮
 */
class BookDownloadClickListener implements android.view.View.OnClickListener {
	final RechargeActivityQuick activity;

	BookDownloadClickListener(RechargeActivityQuick activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setPackage(activity.getPackageName());
		intent.putExtra("bookId", activity.bookDownloadPayInfo == null ? null : activity.bookDownloadPayInfo.bookId);
		intent.putExtra("status", 11);
		intent.setAction("action.cn.iyd.swsw.book.download");
		activity.sendBroadcast(intent);

		activity.serverMsgText.setVisibility(View.VISIBLE);
		if(activity.resultShown){
			 activity.showOrderConfirm(activity.selectedOrderIndex);
		}else{
			activity.close();
		}
	}

}
